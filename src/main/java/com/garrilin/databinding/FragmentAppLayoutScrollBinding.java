/*
 * Inflates fragment_app_layout_scroll and binds a FrameLayout content container and a RecyclerView
 * next to the LinearLayout root. bind checks the container before the list and throws on the first
 * one absent. The binding only holds references and sets no adapter or content itself.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_app_layout_scroll layout; bind fails if a required id is missing.
 */
public final class FragmentAppLayoutScrollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout appLayoutContentContainer;

  @NonNull
  public final RecyclerView appLayoutScrollRv;

  private FragmentAppLayoutScrollBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout appLayoutContentContainer, @NonNull RecyclerView appLayoutScrollRv) {
    this.rootView = rootView;
    this.appLayoutContentContainer = appLayoutContentContainer;
    this.appLayoutScrollRv = appLayoutScrollRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching happens below so that inflate returns the
    // layout root.
    View root = inflater.inflate(R.layout.fragment_app_layout_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutScrollBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view the block is left by break, with id still holding the failed lookup.
    missingId: {
      id = R.id.app_layout_content_container;
      FrameLayout appLayoutContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (appLayoutContentContainer == null) {
        break missingId;
      }

      id = R.id.app_layout_scroll_rv;
      RecyclerView appLayoutScrollRv = ViewBindings.findChildViewById(rootView, id);
      if (appLayoutScrollRv == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayout for this cast.
      return new FragmentAppLayoutScrollBinding((LinearLayout) rootView, appLayoutContentContainer, appLayoutScrollRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required id, naming it in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
