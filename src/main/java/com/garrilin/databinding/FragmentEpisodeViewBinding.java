/*
 * Gives typed access to the views of the fragment_episode_view layout, so callers read fields
 * instead of searching the tree again and again. Control enters through an inflate overload, which
 * builds the tree and passes its root to bind, or straight through bind when a tree already
 * exists. bind finds all thirty-three child views before it calls the private constructor, so a
 * binding exists only when every one was found. All fields are final and are set once. The root
 * must be a ConstraintLayout, because both the constructor and getRoot use that type.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentEpisodeViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowDownIcon;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final ConstraintLayout episodeEndOverlay;

  @NonNull
  public final TextView playFromBeginningTv;

  @NonNull
  public final CardView replayButton;

  @NonNull
  public final TextView scrollText;

  @NonNull
  public final ImageView storyAdditionalInfoIcon;

  @NonNull
  public final TextView storyAdditionalInfoTv;

  @NonNull
  public final LinearLayout storyAdditionalInfoWrapper;

  @NonNull
  public final ImageView storyBackBtn;

  @NonNull
  public final LinearLayout storyBottomLl;

  @NonNull
  public final ImageView storyCommentIcon;

  @NonNull
  public final TextView storyCommentsNumber;

  @NonNull
  public final TextView storyCurrentTime;

  @NonNull
  public final TextView storyDesc;

  @NonNull
  public final TextView storyEndTime;

  @NonNull
  public final ImageView storyEpisodesIcon;

  @NonNull
  public final ImageView storyLikeIcon;

  @NonNull
  public final TextView storyLikesNumber;

  @NonNull
  public final ImageView storyPlayPauseIcon;

  /**
   * This is the media3 DefaultTimeBar, not a platform ProgressBar, so callers drive it with
   * position, buffered position and duration values rather than a plain progress value.
   */
  @NonNull
  public final DefaultTimeBar storyProgressBar;

  @NonNull
  public final LinearLayout storyProgressLl;

  @NonNull
  public final LinearLayout storyProgressWrapper;

  @NonNull
  public final ImageView storyShareIcon;

  @NonNull
  public final TextView storySharesNumber;

  @NonNull
  public final LinearLayout storySideLl;

  @NonNull
  public final TextView storyTitle;

  @NonNull
  public final LinearLayout storyTitleDescWrapper;

  @NonNull
  public final CircleImageView storyUserImage;

  @NonNull
  public final LinearLayout storyUserInfo;

  @NonNull
  public final TextView storyUserName;

  /**
   * This is a media3 PlayerView, which shows nothing until a Player is attached to it.
   */
  @NonNull
  public final PlayerView storyVideo;

  @NonNull
  public final ImageView volumeIcon;

  private FragmentEpisodeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowDownIcon, @NonNull LinearLayout bottomLl,
      @NonNull ConstraintLayout episodeEndOverlay, @NonNull TextView playFromBeginningTv,
      @NonNull CardView replayButton, @NonNull TextView scrollText,
      @NonNull ImageView storyAdditionalInfoIcon, @NonNull TextView storyAdditionalInfoTv,
      @NonNull LinearLayout storyAdditionalInfoWrapper, @NonNull ImageView storyBackBtn,
      @NonNull LinearLayout storyBottomLl, @NonNull ImageView storyCommentIcon,
      @NonNull TextView storyCommentsNumber, @NonNull TextView storyCurrentTime,
      @NonNull TextView storyDesc, @NonNull TextView storyEndTime,
      @NonNull ImageView storyEpisodesIcon, @NonNull ImageView storyLikeIcon,
      @NonNull TextView storyLikesNumber, @NonNull ImageView storyPlayPauseIcon,
      @NonNull DefaultTimeBar storyProgressBar, @NonNull LinearLayout storyProgressLl,
      @NonNull LinearLayout storyProgressWrapper, @NonNull ImageView storyShareIcon,
      @NonNull TextView storySharesNumber, @NonNull LinearLayout storySideLl,
      @NonNull TextView storyTitle, @NonNull LinearLayout storyTitleDescWrapper,
      @NonNull CircleImageView storyUserImage, @NonNull LinearLayout storyUserInfo,
      @NonNull TextView storyUserName, @NonNull PlayerView storyVideo,
      @NonNull ImageView volumeIcon) {
    this.rootView = rootView;
    this.arrowDownIcon = arrowDownIcon;
    this.bottomLl = bottomLl;
    this.episodeEndOverlay = episodeEndOverlay;
    this.playFromBeginningTv = playFromBeginningTv;
    this.replayButton = replayButton;
    this.scrollText = scrollText;
    this.storyAdditionalInfoIcon = storyAdditionalInfoIcon;
    this.storyAdditionalInfoTv = storyAdditionalInfoTv;
    this.storyAdditionalInfoWrapper = storyAdditionalInfoWrapper;
    this.storyBackBtn = storyBackBtn;
    this.storyBottomLl = storyBottomLl;
    this.storyCommentIcon = storyCommentIcon;
    this.storyCommentsNumber = storyCommentsNumber;
    this.storyCurrentTime = storyCurrentTime;
    this.storyDesc = storyDesc;
    this.storyEndTime = storyEndTime;
    this.storyEpisodesIcon = storyEpisodesIcon;
    this.storyLikeIcon = storyLikeIcon;
    this.storyLikesNumber = storyLikesNumber;
    this.storyPlayPauseIcon = storyPlayPauseIcon;
    this.storyProgressBar = storyProgressBar;
    this.storyProgressLl = storyProgressLl;
    this.storyProgressWrapper = storyProgressWrapper;
    this.storyShareIcon = storyShareIcon;
    this.storySharesNumber = storySharesNumber;
    this.storySideLl = storySideLl;
    this.storyTitle = storyTitle;
    this.storyTitleDescWrapper = storyTitleDescWrapper;
    this.storyUserImage = storyUserImage;
    this.storyUserInfo = storyUserInfo;
    this.storyUserName = storyUserName;
    this.storyVideo = storyVideo;
    this.volumeIcon = volumeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is used only to build layout parameters,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_episode_view, parent, false);
    // parent may be null only when attachToParent is false. If it is true with a null parent,
    // addView is called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // addView runs before bind. If a required view is missing, the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodeViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being looked up, so after a break the code below the block knows
    // which view was missing. For example, if arrow_down_icon is found but bottom_ll is not, id
    // equals R.id.bottom_ll on exit and the message names that resource.
    missingId: {
      id = R.id.arrow_down_icon;
      // findChildViewById searches the children of rootView and their subtrees, and returns null
      // when none of them has the ID. If the view found is not an ImageView, the assignment throws
      // ClassCastException instead of returning null.
      ImageView arrowDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowDownIcon == null) {
        // Leaves the labeled block at the first missing view, so lookups later in the order are
        // never tried and only that one ID is reported.
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.episode_end_overlay;
      // This is a ConstraintLayout found inside the tree. It is a different view from the root
      // ConstraintLayout.
      ConstraintLayout episodeEndOverlay = ViewBindings.findChildViewById(rootView, id);
      if (episodeEndOverlay == null) {
        break missingId;
      }

      id = R.id.play_from_beginning_tv;
      TextView playFromBeginningTv = ViewBindings.findChildViewById(rootView, id);
      if (playFromBeginningTv == null) {
        break missingId;
      }

      id = R.id.replay_button;
      CardView replayButton = ViewBindings.findChildViewById(rootView, id);
      if (replayButton == null) {
        break missingId;
      }

      id = R.id.scroll_text;
      TextView scrollText = ViewBindings.findChildViewById(rootView, id);
      if (scrollText == null) {
        break missingId;
      }

      id = R.id.story_additional_info_icon;
      ImageView storyAdditionalInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyAdditionalInfoIcon == null) {
        break missingId;
      }

      id = R.id.story_additional_info_tv;
      TextView storyAdditionalInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (storyAdditionalInfoTv == null) {
        break missingId;
      }

      id = R.id.story_additional_info_wrapper;
      LinearLayout storyAdditionalInfoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyAdditionalInfoWrapper == null) {
        break missingId;
      }

      id = R.id.story_back_btn;
      ImageView storyBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (storyBackBtn == null) {
        break missingId;
      }

      id = R.id.story_bottom_ll;
      LinearLayout storyBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (storyBottomLl == null) {
        break missingId;
      }

      id = R.id.story_comment_icon;
      ImageView storyCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentIcon == null) {
        break missingId;
      }

      id = R.id.story_comments_number;
      TextView storyCommentsNumber = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsNumber == null) {
        break missingId;
      }

      id = R.id.story_current_time;
      TextView storyCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (storyCurrentTime == null) {
        break missingId;
      }

      id = R.id.story_desc;
      TextView storyDesc = ViewBindings.findChildViewById(rootView, id);
      if (storyDesc == null) {
        break missingId;
      }

      id = R.id.story_end_time;
      TextView storyEndTime = ViewBindings.findChildViewById(rootView, id);
      if (storyEndTime == null) {
        break missingId;
      }

      id = R.id.story_episodes_icon;
      ImageView storyEpisodesIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyEpisodesIcon == null) {
        break missingId;
      }

      id = R.id.story_like_icon;
      ImageView storyLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyLikeIcon == null) {
        break missingId;
      }

      id = R.id.story_likes_number;
      TextView storyLikesNumber = ViewBindings.findChildViewById(rootView, id);
      if (storyLikesNumber == null) {
        break missingId;
      }

      id = R.id.story_play_pause_icon;
      ImageView storyPlayPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyPlayPauseIcon == null) {
        break missingId;
      }

      id = R.id.story_progress_bar;
      DefaultTimeBar storyProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storyProgressBar == null) {
        break missingId;
      }

      id = R.id.story_progress_ll;
      LinearLayout storyProgressLl = ViewBindings.findChildViewById(rootView, id);
      if (storyProgressLl == null) {
        break missingId;
      }

      id = R.id.story_progress_wrapper;
      LinearLayout storyProgressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyProgressWrapper == null) {
        break missingId;
      }

      id = R.id.story_share_icon;
      ImageView storyShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyShareIcon == null) {
        break missingId;
      }

      id = R.id.story_shares_number;
      TextView storySharesNumber = ViewBindings.findChildViewById(rootView, id);
      if (storySharesNumber == null) {
        break missingId;
      }

      id = R.id.story_side_ll;
      LinearLayout storySideLl = ViewBindings.findChildViewById(rootView, id);
      if (storySideLl == null) {
        break missingId;
      }

      id = R.id.story_title;
      TextView storyTitle = ViewBindings.findChildViewById(rootView, id);
      if (storyTitle == null) {
        break missingId;
      }

      id = R.id.story_title_desc_wrapper;
      LinearLayout storyTitleDescWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyTitleDescWrapper == null) {
        break missingId;
      }

      id = R.id.story_user_image;
      CircleImageView storyUserImage = ViewBindings.findChildViewById(rootView, id);
      if (storyUserImage == null) {
        break missingId;
      }

      id = R.id.story_user_info;
      LinearLayout storyUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (storyUserInfo == null) {
        break missingId;
      }

      id = R.id.story_user_name;
      TextView storyUserName = ViewBindings.findChildViewById(rootView, id);
      if (storyUserName == null) {
        break missingId;
      }

      id = R.id.story_video;
      // The lookup order has no effect on the result when every view exists; it only decides which
      // ID is reported when several are missing.
      PlayerView storyVideo = ViewBindings.findChildViewById(rootView, id);
      if (storyVideo == null) {
        break missingId;
      }

      id = R.id.volume_icon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      // The root is cast only after all lookups have succeeded. A root that is not a
      // ConstraintLayout throws ClassCastException here, not the missing-view error.
      return new FragmentEpisodeViewBinding((ConstraintLayout) rootView, arrowDownIcon, bottomLl,
          episodeEndOverlay, playFromBeginningTv, replayButton, scrollText, storyAdditionalInfoIcon,
          storyAdditionalInfoTv, storyAdditionalInfoWrapper, storyBackBtn, storyBottomLl,
          storyCommentIcon, storyCommentsNumber, storyCurrentTime, storyDesc, storyEndTime,
          storyEpisodesIcon, storyLikeIcon, storyLikesNumber, storyPlayPauseIcon, storyProgressBar,
          storyProgressLl, storyProgressWrapper, storyShareIcon, storySharesNumber, storySideLl,
          storyTitle, storyTitleDescWrapper, storyUserImage, storyUserInfo, storyUserName,
          storyVideo, volumeIcon);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means a caller never gets a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
