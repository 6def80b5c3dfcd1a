/*
 * Holds typed references to the views of the activity_player layout, whose root is a FrameLayout
 * rather than a ConstraintLayout. The inflate overloads inflate that layout and pass the root to
 * bind. bind looks up twelve child ids in order and builds the binding only if all of them are
 * found. Otherwise it reports the first missing id by resource name in a NullPointerException. The
 * views, which include a media3 PlayerView, a VideoView and a PollView, are stored in final public
 * fields.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.garrilin.R;
import com.garrilin.ui.views.polls.PollView;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Root of the hierarchy, exposed only through getRoot. bind casts the given view to FrameLayout,
   * so binding a root of another type throws ClassCastException after all lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once by the constructor with a view that bind has already
   * checked for null, so none is null after a successful bind.
   */
  @NonNull
  public final FrameLayout bibleFragmentContainer;

  @NonNull
  public final FrameLayout chatFragmentContainer;

  @NonNull
  public final FrameLayout epgFragmentContainer;

  @NonNull
  public final FrameLayout insideAdContainerRight;

  @NonNull
  public final PollView mainPollView;

  @NonNull
  public final VideoView playerPrerollVideo;

  @NonNull
  public final ConstraintLayout playerPrerollVideoWrapper;

  @NonNull
  public final MaterialButton playerSkipButton;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FlexboxLayout playerWrapper;

  @NonNull
  public final FrameLayout prerollAdOverlay;

  @NonNull
  public final ProgressBar prerollLoadingProgress;

  /**
   * Private, so the only route to an instance is bind, which guarantees every argument was found.
   * The constructor just stores the references.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bibleFragmentContainer, @NonNull FrameLayout chatFragmentContainer,
      @NonNull FrameLayout epgFragmentContainer, @NonNull FrameLayout insideAdContainerRight,
      @NonNull PollView mainPollView, @NonNull VideoView playerPrerollVideo,
      @NonNull ConstraintLayout playerPrerollVideoWrapper, @NonNull MaterialButton playerSkipButton,
      @NonNull PlayerView playerView, @NonNull FlexboxLayout playerWrapper,
      @NonNull FrameLayout prerollAdOverlay, @NonNull ProgressBar prerollLoadingProgress) {
    this.rootView = rootView;
    this.bibleFragmentContainer = bibleFragmentContainer;
    this.chatFragmentContainer = chatFragmentContainer;
    this.epgFragmentContainer = epgFragmentContainer;
    this.insideAdContainerRight = insideAdContainerRight;
    this.mainPollView = mainPollView;
    this.playerPrerollVideo = playerPrerollVideo;
    this.playerPrerollVideoWrapper = playerPrerollVideoWrapper;
    this.playerSkipButton = playerSkipButton;
    this.playerView = playerView;
    this.playerWrapper = playerWrapper;
    this.prerollAdOverlay = prerollAdOverlay;
    this.prerollLoadingProgress = prerollLoadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment, so the returned root carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent only lets the root get matching layout params, and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing id throws after the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: the first null lookup breaks out with id holding that id, and the remaining
    // lookups are skipped. For example, if player_view is present but player_wrapper is missing,
    // the message names player_wrapper, and preroll_ad_overlay and preroll_loading_progress are
    // never checked.
    missingId: {
      id = R.id.bible_fragment_container;
      FrameLayout bibleFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bibleFragmentContainer == null) {
        break missingId;
      }

      id = R.id.chat_fragment_container;
      FrameLayout chatFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatFragmentContainer == null) {
        break missingId;
      }

      id = R.id.epg_fragment_container;
      FrameLayout epgFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgFragmentContainer == null) {
        break missingId;
      }

      id = R.id.inside_ad_container_right;
      FrameLayout insideAdContainerRight = ViewBindings.findChildViewById(rootView, id);
      if (insideAdContainerRight == null) {
        break missingId;
      }

      id = R.id.main_poll_view;
      PollView mainPollView = ViewBindings.findChildViewById(rootView, id);
      if (mainPollView == null) {
        break missingId;
      }

      id = R.id.player_preroll_video;
      VideoView playerPrerollVideo = ViewBindings.findChildViewById(rootView, id);
      if (playerPrerollVideo == null) {
        break missingId;
      }

      id = R.id.player_preroll_video_wrapper;
      ConstraintLayout playerPrerollVideoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (playerPrerollVideoWrapper == null) {
        break missingId;
      }

      id = R.id.player_skip_button;
      MaterialButton playerSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (playerSkipButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.player_wrapper;
      FlexboxLayout playerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (playerWrapper == null) {
        break missingId;
      }

      id = R.id.preroll_ad_overlay;
      FrameLayout prerollAdOverlay = ViewBindings.findChildViewById(rootView, id);
      if (prerollAdOverlay == null) {
        break missingId;
      }

      id = R.id.preroll_loading_progress;
      ProgressBar prerollLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (prerollLoadingProgress == null) {
        break missingId;
      }

      // Reached only after all twelve lookups return non-null views. The root is cast, not looked
      // up.
      return new ActivityPlayerBinding((FrameLayout) rootView, bibleFragmentContainer,
          chatFragmentContainer, epgFragmentContainer, insideAdContainerRight, mainPollView,
          playerPrerollVideo, playerPrerollVideoWrapper, playerSkipButton, playerView, playerWrapper,
          prerollAdOverlay, prerollLoadingProgress);
    }
    // Maps the failed numeric id to its resource name for the NullPointerException message,
    // instead of returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
