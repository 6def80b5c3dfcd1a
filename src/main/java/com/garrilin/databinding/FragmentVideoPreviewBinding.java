/*
 * Binds the fragment_video_preview layout, whose root is a ConstraintLayout, to five typed child
 * views. inflate builds the tree from the layout and passes its root to bind. bind looks up each
 * child by id in declaration order and constructs the binding only when all five were found. At
 * the first absent child it throws a NullPointerException carrying that id's resource name, so
 * callers never receive a binding with a null field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;

public final class FragmentVideoPreviewBinding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot; no public field duplicates it in this layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout nested inside the root and found by its own id.
   */
  @NonNull
  public final ConstraintLayout videoPreviewBottomContainer;

  @NonNull
  public final ImageView videoPreviewCloseButton;

  @NonNull
  public final MaterialButton videoPreviewNextButton;

  @NonNull
  public final CardView videoPreviewVideoContainer;

  @NonNull
  public final VideoView videoPreviewVideoView;

  /**
   * Only bind calls this private constructor, and only after every argument has been checked for
   * null.
   */
  private FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout videoPreviewBottomContainer,
      @NonNull ImageView videoPreviewCloseButton,
      @NonNull MaterialButton videoPreviewNextButton,
      @NonNull CardView videoPreviewVideoContainer, @NonNull VideoView videoPreviewVideoView) {
    this.rootView = rootView;
    this.videoPreviewBottomContainer = videoPreviewBottomContainer;
    this.videoPreviewCloseButton = videoPreviewCloseButton;
    this.videoPreviewNextButton = videoPreviewNextButton;
    this.videoPreviewVideoContainer = videoPreviewVideoContainer;
    this.videoPreviewVideoView = videoPreviewVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the inflated root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so any attach goes through the explicit addView; a null parent
    // with attachToParent true would fail there.
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // The order of the lookups below decides which id is reported when several views are missing:
    // the bottom container is checked first and the video view last.
    missingId: {
      id = R.id.video_preview_bottom_container;
      ConstraintLayout videoPreviewBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewBottomContainer == null) {
        break missingId;
      }

      id = R.id.video_preview_close_button;
      ImageView videoPreviewCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewCloseButton == null) {
        break missingId;
      }

      id = R.id.video_preview_next_button;
      MaterialButton videoPreviewNextButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewNextButton == null) {
        break missingId;
      }

      id = R.id.video_preview_video_container;
      CardView videoPreviewVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewVideoContainer == null) {
        break missingId;
      }

      id = R.id.video_preview_video_view;
      VideoView videoPreviewVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewVideoView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout root has another
      // type, even though all children were found.
      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView,
          videoPreviewBottomContainer, videoPreviewCloseButton, videoPreviewNextButton,
          videoPreviewVideoContainer, videoPreviewVideoView);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
