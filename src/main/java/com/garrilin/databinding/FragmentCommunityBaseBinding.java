/*
 * Binds the community base layout: a root LinearLayout holding a fragment container and a top
 * navigation bar. bind casts the root first and then finds the container and the bar. It returns
 * an instance or throws for the first missing id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;

public final class FragmentCommunityBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout communityBaseRoot;

  @NonNull
  public final FragmentContainerView communityContainer;

  @NonNull
  public final MainTopNavigationView communityMainTopBar;

  private FragmentCommunityBaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout communityBaseRoot,
      @NonNull FragmentContainerView communityContainer,
      @NonNull MainTopNavigationView communityMainTopBar) {
    this.rootView = rootView;
    this.communityBaseRoot = communityBaseRoot;
    this.communityContainer = communityContainer;
    this.communityMainTopBar = communityMainTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params are built for the root and it is not attached; callers add
    // getRoot() themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root. Attaching is done by addView, which
    // throws NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_community_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBaseBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when both children exist. id is still assigned before every break,
      // so the error path below always has a value.
      LinearLayout communityBaseRoot = (LinearLayout) rootView;

      id = R.id.community_container;
      FragmentContainerView communityContainer = ViewBindings.findChildViewById(rootView, id);
      if (communityContainer == null) {
        break missingId;
      }

      id = R.id.community_main_top_bar;
      MainTopNavigationView communityMainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (communityMainTopBar == null) {
        break missingId;
      }

      return new FragmentCommunityBaseBinding((LinearLayout) rootView, communityBaseRoot,
          communityContainer, communityMainTopBar);
    }
    // If the container is found but the top bar is not, id holds R.id.community_main_top_bar and
    // its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
