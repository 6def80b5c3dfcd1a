/*
 * Exposes the trailer player's control row: an audio toggle, a play/pause image, a Media3 time bar
 * and an inner wrapper. Both inflate overloads build the tree from trailers_player_controls and
 * pass it to bind. bind looks up the four children in field order and creates the holder only when
 * all of them are found.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the trailers_player_controls layout; bind fails if a required id is missing.
 */
public final class TrailersPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A CheckBox, so the audio control carries a checked state rather than just a click.
   */
  @NonNull
  public final CheckBox trailerAudioBtn;

  @NonNull
  public final ImageView trailerPlayPauseBtn;

  @NonNull
  public final DefaultTimeBar trailerProgressBar;

  /**
   * Distinct from rootView: findChildViewById searches the root's children, so this is never the
   * root itself.
   */
  @NonNull
  public final LinearLayout wrapper;

  private TrailersPlayerControlsBinding(@NonNull LinearLayout rootView, @NonNull CheckBox trailerAudioBtn, @NonNull ImageView trailerPlayPauseBtn, @NonNull DefaultTimeBar trailerProgressBar, @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.trailerAudioBtn = trailerAudioBtn;
    this.trailerPlayPauseBtn = trailerPlayPauseBtn;
    this.trailerProgressBar = trailerProgressBar;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailersPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailersPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root rather than parent, which bind
    // needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.trailers_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailersPlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; for example, with the audio toggle present but no play/pause
    // image, the second break leaves id at trailer_play_pause_btn.
    missingId: {
      id = R.id.trailer_audio_btn;
      CheckBox trailerAudioBtn = ViewBindings.findChildViewById(rootView, id);
      if (trailerAudioBtn == null) {
        break missingId;
      }

      id = R.id.trailer_play_pause_btn;
      ImageView trailerPlayPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (trailerPlayPauseBtn == null) {
        break missingId;
      }

      id = R.id.trailer_progress_bar;
      DefaultTimeBar trailerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (trailerProgressBar == null) {
        break missingId;
      }

      id = R.id.wrapper;
      LinearLayout wrapper = ViewBindings.findChildViewById(rootView, id);
      if (wrapper == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views, which keeps every @NonNull
      // field true.
      return new TrailersPlayerControlsBinding((LinearLayout) rootView, trailerAudioBtn, trailerPlayPauseBtn, trailerProgressBar, wrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
