/*
 * Binds the fragment_video_selection layout to ten typed views under a ConstraintLayout root.
 * Either inflate overload inflates that layout and hands the new root to bind, which is also the
 * entry point for a tree inflated elsewhere. bind checks ten ids one after another and stops at
 * the first missing one, turning its id into a resource name for the NullPointerException message.
 * It calls the private constructor only when all ten are present. Every field is final and set
 * once, so a binding stays tied to the tree it was built from.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentVideoSelectionBinding implements ViewBinding {
  /**
   * Returned by getRoot and held privately, while the children are public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoSelectionArrowCon;

  @NonNull
  public final ImageView videoSelectionCloseButton;

  @NonNull
  public final TextView videoSelectionEmptyStateLabel;

  @NonNull
  public final ConstraintLayout videoSelectionLabelWrapper;

  /**
   * Typed as TextView, not Button, so callers get only TextView methods on it.
   */
  @NonNull
  public final TextView videoSelectionNextButton;

  /**
   * This class sets no adapter or layout manager on the list, so that stays the caller's job.
   */
  @NonNull
  public final RecyclerView videoSelectionRv;

  @NonNull
  public final TextView videoSelectionTitle;

  @NonNull
  public final LinearLayout videoSelectionToolbar;

  /**
   * Found by id like the others; nothing here loads or starts a video.
   */
  @NonNull
  public final VideoView videoSelectionVideoPreview;

  @NonNull
  public final TextView videoSelectionVideosLabel;

  /**
   * Private: the only path to an instance is bind, which has already checked all ten views for
   * null.
   */
  private FragmentVideoSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoSelectionArrowCon, @NonNull ImageView videoSelectionCloseButton,
      @NonNull TextView videoSelectionEmptyStateLabel,
      @NonNull ConstraintLayout videoSelectionLabelWrapper,
      @NonNull TextView videoSelectionNextButton, @NonNull RecyclerView videoSelectionRv,
      @NonNull TextView videoSelectionTitle, @NonNull LinearLayout videoSelectionToolbar,
      @NonNull VideoView videoSelectionVideoPreview,
      @NonNull TextView videoSelectionVideosLabel) {
    this.rootView = rootView;
    this.videoSelectionArrowCon = videoSelectionArrowCon;
    this.videoSelectionCloseButton = videoSelectionCloseButton;
    this.videoSelectionEmptyStateLabel = videoSelectionEmptyStateLabel;
    this.videoSelectionLabelWrapper = videoSelectionLabelWrapper;
    this.videoSelectionNextButton = videoSelectionNextButton;
    this.videoSelectionRv = videoSelectionRv;
    this.videoSelectionTitle = videoSelectionTitle;
    this.videoSelectionToolbar = videoSelectionToolbar;
    this.videoSelectionVideoPreview = videoSelectionVideoPreview;
    this.videoSelectionVideosLabel = videoSelectionVideosLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, if any, only shapes the root's layout params,
    // and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_video_selection, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out to the throw below with id set to that lookup's id. For
    // example, if only video_selection_rv is missing, the five lookups before it pass and the
    // message names video_selection_rv.
    missingId: {
      id = R.id.video_selection_arrow_con;
      ImageView videoSelectionArrowCon = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionArrowCon == null) {
        break missingId;
      }

      id = R.id.video_selection_close_button;
      ImageView videoSelectionCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionCloseButton == null) {
        break missingId;
      }

      id = R.id.video_selection_empty_state_label;
      TextView videoSelectionEmptyStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionEmptyStateLabel == null) {
        break missingId;
      }

      id = R.id.video_selection_label_wrapper;
      ConstraintLayout videoSelectionLabelWrapper = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionLabelWrapper == null) {
        break missingId;
      }

      id = R.id.video_selection_next_button;
      TextView videoSelectionNextButton = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionNextButton == null) {
        break missingId;
      }

      id = R.id.video_selection_rv;
      RecyclerView videoSelectionRv = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionRv == null) {
        break missingId;
      }

      id = R.id.video_selection_title;
      TextView videoSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionTitle == null) {
        break missingId;
      }

      id = R.id.video_selection_toolbar;
      LinearLayout videoSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionToolbar == null) {
        break missingId;
      }

      id = R.id.video_selection_video_preview;
      VideoView videoSelectionVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionVideoPreview == null) {
        break missingId;
      }

      id = R.id.video_selection_videos_label;
      TextView videoSelectionVideosLabel = ViewBindings.findChildViewById(rootView, id);
      if (videoSelectionVideosLabel == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a root that is not a ConstraintLayout gives a
      // ClassCastException rather than the missing-view message.
      return new FragmentVideoSelectionBinding((ConstraintLayout) rootView, videoSelectionArrowCon,
          videoSelectionCloseButton, videoSelectionEmptyStateLabel, videoSelectionLabelWrapper,
          videoSelectionNextButton, videoSelectionRv, videoSelectionTitle, videoSelectionToolbar,
          videoSelectionVideoPreview, videoSelectionVideosLabel);
    }
    // getResourceName converts the numeric id into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
