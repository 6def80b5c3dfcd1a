/*
 * Binds the splash layout's views to typed fields: an image, an ad view, a progress bar, a skip
 * button and a media3 PlayerView. Either inflate overload builds the tree and passes it to bind.
 * bind looks up each child by id and casts the root into splashRoot partway through the sequence.
 * The first missing id ends binding with an exception naming it.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;
import com.garrilin.insidead.InsideAdView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final InsideAdView splashInsideAdView;

  @NonNull
  public final ProgressBar splashProgressBar;

  /**
   * Filled with the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout splashRoot;

  @NonNull
  public final MaterialButton splashSkipButton;

  @NonNull
  public final PlayerView splashVideo;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView splashImage,
      @NonNull InsideAdView splashInsideAdView, @NonNull ProgressBar splashProgressBar,
      @NonNull ConstraintLayout splashRoot, @NonNull MaterialButton splashSkipButton,
      @NonNull PlayerView splashVideo) {
    this.rootView = rootView;
    this.splashImage = splashImage;
    this.splashInsideAdView = splashInsideAdView;
    this.splashProgressBar = splashProgressBar;
    this.splashRoot = splashRoot;
    this.splashSkipButton = splashSkipButton;
    this.splashVideo = splashVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, or the addView call below throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A null lookup breaks here with id still on that view; only a full set of views reaches the
    // return.
    missingId: {
      id = R.id.splash_image;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splash_inside_ad_view;
      InsideAdView splashInsideAdView = ViewBindings.findChildViewById(rootView, id);
      if (splashInsideAdView == null) {
        break missingId;
      }

      id = R.id.splash_progress_bar;
      ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      // The root is cast between lookups: if it is not a ConstraintLayout, ClassCastException is
      // thrown after the first three views pass, and the skip button and video are never searched.
      ConstraintLayout splashRoot = (ConstraintLayout) rootView;

      id = R.id.splash_skip_button;
      MaterialButton splashSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (splashSkipButton == null) {
        break missingId;
      }

      id = R.id.splash_video;
      // The assignment casts the found view, so a view with this id that is not a PlayerView
      // throws ClassCastException rather than breaking.
      PlayerView splashVideo = ViewBindings.findChildViewById(rootView, id);
      if (splashVideo == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, splashImage, splashInsideAdView,
          splashProgressBar, splashRoot, splashSkipButton, splashVideo);
    }
    // Reached only after a break; getResourceName gives the full package:type/name form of the
    // failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
