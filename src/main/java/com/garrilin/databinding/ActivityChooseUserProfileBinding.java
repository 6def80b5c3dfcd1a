/*
 * Inflates activity_choose_user_profile and resolves its two required children into final fields,
 * so callers reach them without lookups or casts. Both inflate overloads end in bind, which is
 * also the entry point for an already inflated view. bind either returns a complete binding or
 * throws, never a partial one.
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

/**
 * Typed view references for the activity_choose_user_profile layout; bind fails if a required id is missing.
 */
public final class ActivityChooseUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chooseUserProfileWrapper;

  @NonNull
  public final FragmentContainerView userProfileFragmentContainerView;

  /**
   * Private, so bind is the only way to build one, and every field is checked for null first.
   */
  private ActivityChooseUserProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chooseUserProfileWrapper, @NonNull FragmentContainerView userProfileFragmentContainerView) {
    this.rootView = rootView;
    this.chooseUserProfileWrapper = chooseUserProfileWrapper;
    this.userProfileFragmentContainerView = userProfileFragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, because inflate would otherwise return
    // the parent, and bind needs the layout's own root. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_choose_user_profile, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseUserProfileBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.choose_user_profile_wrapper;
      LinearLayout chooseUserProfileWrapper = ViewBindings.findChildViewById(rootView, id);
      if (chooseUserProfileWrapper == null) {
        break missingId;
      }

      id = R.id.user_profile_fragment_container_view;
      FragmentContainerView userProfileFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFragmentContainerView == null) {
        break missingId;
      }

      return new ActivityChooseUserProfileBinding((LinearLayout) rootView, chooseUserProfileWrapper, userProfileFragmentContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
