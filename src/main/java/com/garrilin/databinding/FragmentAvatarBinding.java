/*
 * Gives typed access to the fragment_avatar layout: a heading text and a list under a FrameLayout
 * root. The inflate overloads build the tree and hand its root to bind, which requires both
 * children and throws a NullPointerException naming the first absent one. The root is returned by
 * getRoot and also exposed as pickAvatarWrapper.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pickAvatarHeading;

  @NonNull
  public final RecyclerView pickAvatarRv;

  /**
   * The root view itself, cast inside bind, so the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout pickAvatarWrapper;

  private FragmentAvatarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView pickAvatarHeading, @NonNull RecyclerView pickAvatarRv,
      @NonNull FrameLayout pickAvatarWrapper) {
    this.rootView = rootView;
    this.pickAvatarHeading = pickAvatarHeading;
    this.pickAvatarRv = pickAvatarRv;
    this.pickAvatarWrapper = pickAvatarWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent, so no layout params come from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument limits parent to shaping layout params; addView below attaches only on
    // request and then requires parent non-null.
    View root = inflater.inflate(R.layout.fragment_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAvatarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // The heading is checked before the list; with both absent only pick_avatar_heading is
      // reported.
      id = R.id.pick_avatar_heading;
      TextView pickAvatarHeading = ViewBindings.findChildViewById(rootView, id);
      if (pickAvatarHeading == null) {
        break missingId;
      }

      id = R.id.pick_avatar_rv;
      RecyclerView pickAvatarRv = ViewBindings.findChildViewById(rootView, id);
      if (pickAvatarRv == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById does not match the view it starts from; a root
      // that is not a FrameLayout throws ClassCastException here.
      FrameLayout pickAvatarWrapper = (FrameLayout) rootView;

      return new FragmentAvatarBinding((FrameLayout) rootView, pickAvatarHeading, pickAvatarRv,
          pickAvatarWrapper);
    }
    // Reached only through a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
