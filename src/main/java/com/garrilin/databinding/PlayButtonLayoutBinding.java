/*
 * Collects the four views of play_button_layout, a FrameLayout, a TextView, a nested LinearLayout
 * and an ImageView, into one immutable object. inflate builds the tree and delegates to bind, and
 * bind resolves each id in turn. If an id is absent, bind stops at it and throws; otherwise it
 * constructs the instance with the root cast to LinearLayout. The class keeps no static state, so
 * each inflate or bind call returns a fresh object over the views it was given.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the play_button_layout layout; bind fails if a required id is missing.
 */
public final class PlayButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout detailsPlayButtonBackground;

  @NonNull
  public final TextView detailsPlayButtonText;

  /**
   * Found among the root's descendants, so it is a separate view from the root LinearLayout
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout detailsPlayButtonWrapper;

  @NonNull
  public final ImageView detailsPlayIcon;

  private PlayButtonLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout detailsPlayButtonBackground, @NonNull TextView detailsPlayButtonText, @NonNull LinearLayout detailsPlayButtonWrapper, @NonNull ImageView detailsPlayIcon) {
    this.rootView = rootView;
    this.detailsPlayButtonBackground = detailsPlayButtonBackground;
    this.detailsPlayButtonText = detailsPlayButtonText;
    this.detailsPlayButtonWrapper = detailsPlayButtonWrapper;
    this.detailsPlayIcon = detailsPlayIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no LayoutParams taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams here; any attaching happens on the next lines,
    // which need a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.play_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the single throw after it, so there is one
    // error path for all four views.
    missingId: {
      id = R.id.details_play_button_background;
      // A view with the right id but a different class fails here with ClassCastException, not
      // with the missing-id error.
      FrameLayout detailsPlayButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayButtonBackground == null) {
        break missingId;
      }

      id = R.id.details_play_button_text;
      TextView detailsPlayButtonText = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayButtonText == null) {
        break missingId;
      }

      id = R.id.details_play_button_wrapper;
      LinearLayout detailsPlayButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayButtonWrapper == null) {
        break missingId;
      }

      id = R.id.details_play_icon;
      ImageView detailsPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayIcon == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed; the cast requires that the bound root is a
      // LinearLayout.
      return new PlayButtonLayoutBinding((LinearLayout) rootView, detailsPlayButtonBackground, detailsPlayButtonText, detailsPlayButtonWrapper, detailsPlayIcon);
    }
    // For example, if the first three views are found but details_play_icon is not, the message
    // ends with a name of the form package:id/details_play_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
