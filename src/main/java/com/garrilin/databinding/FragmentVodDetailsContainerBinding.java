/*
 * Wraps the fragment_vod_details_container layout the same way. inflate builds the tree and passes
 * its root to bind, which checks five child ids in a fixed order and either returns a binding with
 * every field set or throws naming the first missing id. The root view itself fills both rootView
 * and bottomSheet.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentVodDetailsContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView. bind takes it from the root by cast, not by lookup, because the
   * lookup helper searches only beneath the root and could never return the root itself.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageView detailsInsideIqButton;

  @NonNull
  public final FrameLayout detailsInsideIqButtonWrapper;

  @NonNull
  public final ImageView vodDetailsBackBtn;

  @NonNull
  public final ImageView vodDetailsCloseBtn;

  /**
   * Only the container view is held. Nothing here adds a fragment to it.
   */
  @NonNull
  public final FragmentContainerView vodDetailsFragmentContainerView;

  private FragmentVodDetailsContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull ImageView detailsInsideIqButton,
      @NonNull FrameLayout detailsInsideIqButtonWrapper, @NonNull ImageView vodDetailsBackBtn,
      @NonNull ImageView vodDetailsCloseBtn,
      @NonNull FragmentContainerView vodDetailsFragmentContainerView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.detailsInsideIqButton = detailsInsideIqButton;
    this.detailsInsideIqButtonWrapper = detailsInsideIqButtonWrapper;
    this.vodDetailsBackBtn = vodDetailsBackBtn;
    this.vodDetailsCloseBtn = vodDetailsCloseBtn;
    this.vodDetailsFragmentContainerView = vodDetailsFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVodDetailsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVodDetailsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand, so bind receives the layout root
    // rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_vod_details_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVodDetailsContainerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when child views are also missing. The later cast at the return
      // then always succeeds.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.details_inside_iq_button;
      ImageView detailsInsideIqButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsInsideIqButton == null) {
        break missingId;
      }

      id = R.id.details_inside_iq_button_wrapper;
      FrameLayout detailsInsideIqButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsInsideIqButtonWrapper == null) {
        break missingId;
      }

      id = R.id.vod_details_back_btn;
      ImageView vodDetailsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (vodDetailsBackBtn == null) {
        break missingId;
      }

      id = R.id.vod_details_close_btn;
      ImageView vodDetailsCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (vodDetailsCloseBtn == null) {
        break missingId;
      }

      id = R.id.vod_details_fragment_container_view;
      FragmentContainerView vodDetailsFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (vodDetailsFragmentContainerView == null) {
        break missingId;
      }

      return new FragmentVodDetailsContainerBinding((ConstraintLayout) rootView, bottomSheet,
          detailsInsideIqButton, detailsInsideIqButtonWrapper, vodDetailsBackBtn, vodDetailsCloseBtn,
          vodDetailsFragmentContainerView);
    }
    // Reports the id left from the failed lookup as its full resource name. bottomSheet can never
    // be the one reported, since it is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
