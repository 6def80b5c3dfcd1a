/*
 * Holds typed references for the activity_register layout: its root ConstraintLayout and the one
 * FragmentContainerView inside it. bind checks only that single child id and reuses the root
 * itself as registerWrapper, so getRoot and registerWrapper return the same object.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView registerFragmentContainerView;

  @NonNull
  public final ConstraintLayout registerWrapper;

  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView registerFragmentContainerView,
      @NonNull ConstraintLayout registerWrapper) {
    this.rootView = rootView;
    this.registerFragmentContainerView = registerFragmentContainerView;
    this.registerWrapper = registerWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent by hand when asked, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the container id is missing, the block is left with id set to it, and its resource name
    // is reported in a NullPointerException below.
    missingId: {
      id = R.id.register_fragment_container_view;
      FragmentContainerView registerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (registerFragmentContainerView == null) {
        break missingId;
      }

      // The wrapper is the root cast, not a lookup, so it cannot be missing. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout registerWrapper = (ConstraintLayout) rootView;

      return new ActivityRegisterBinding((ConstraintLayout) rootView,
          registerFragmentContainerView, registerWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
