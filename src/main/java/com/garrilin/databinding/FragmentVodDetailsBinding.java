/*
 * Wraps the views of the fragment_vod_details layout in one object with a final field per required
 * view, so callers reach each view without searching the tree themselves. Either inflate method
 * builds the view tree and hands its root to bind, which looks up every id under that root in a
 * fixed order, and the private constructor stores the results. bind either returns a binding with
 * every field set or throws before any binding exists, naming the first id in that order it could
 * not find. The binding holds no state beyond these references, and all of them point into the one
 * tree returned by getRoot.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.DetailsPlayButton;
import com.garrilin.ui.views.ShopView;

public final class FragmentVodDetailsBinding implements ViewBinding {
  /**
   * Top of the tree. bind sets it by casting the view it was given, so it is the very object
   * passed in, and outside code reaches it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and filled once by the constructor. bind calls the constructor
   * only after all lookups succeeded, so a binding obtained from bind or inflate has no null field
   * and callers need no null checks.
   */
  @NonNull
  public final LinearLayout addMyListWrapper;

  @NonNull
  public final LinearLayout detailsActionsLayout;

  @NonNull
  public final ImageView detailsAddIcon;

  @NonNull
  public final TextView detailsAddText;

  @NonNull
  public final TextView detailsAudioTv;

  @NonNull
  public final TextView detailsAvailableLanguagesTv;

  @NonNull
  public final LinearLayout detailsButtonsLl;

  /**
   * Five fields share the DetailsPlayButton type. Each comes from its own id lookup, so they are
   * separate views, and setting one up does not touch the others.
   */
  @NonNull
  public final DetailsPlayButton detailsBuyButton;

  @NonNull
  public final TextView detailsCastTv;

  @NonNull
  public final TextView detailsContentRatingTv;

  @NonNull
  public final ProgressBar detailsCwProgressBar;

  @NonNull
  public final TextView detailsDateTv;

  @NonNull
  public final TextView detailsDescTv;

  @NonNull
  public final TextView detailsDirectorTv;

  @NonNull
  public final ImageView detailsDislikeIcon;

  @NonNull
  public final TextView detailsDislikeText;

  @NonNull
  public final ImageView detailsDownloadIcon;

  @NonNull
  public final ProgressBar detailsDownloadProgress;

  @NonNull
  public final TextView detailsDownloadText;

  @NonNull
  public final TextView detailsDurationTv;

  @NonNull
  public final DetailsPlayButton detailsEpisodeRentButton;

  @NonNull
  public final TextView detailsGenreTv;

  @NonNull
  public final ConstraintLayout detailsImageVideoWrapper;

  @NonNull
  public final ImageView detailsImageView;

  @NonNull
  public final ImageView detailsLikeIcon;

  @NonNull
  public final TextView detailsLikeText;

  @NonNull
  public final LinearLayout detailsMainLl;

  @NonNull
  public final LinearLayout detailsMainView;

  @NonNull
  public final DetailsPlayButton detailsPlayButton;

  /**
   * Only the view is bound. Nothing here gives it an adapter or layout manager, so the caller must
   * set both before it can show items.
   */
  @NonNull
  public final RecyclerView detailsPlayButtonsRv;

  @NonNull
  public final LinearLayout detailsSecondLl;

  @NonNull
  public final DetailsPlayButton detailsSeriesRentButton;

  @NonNull
  public final TextView detailsSeriesTitleTv;

  @NonNull
  public final ImageView detailsShareIcon;

  @NonNull
  public final TextView detailsShareText;

  @NonNull
  public final ShopView detailsShopView;

  @NonNull
  public final DetailsPlayButton detailsSubscribeButton;

  @NonNull
  public final TextView detailsTitleTv;

  /**
   * Bound as a bare view with no player attached here, so playback needs the caller to give it
   * one.
   */
  @NonNull
  public final PlayerView detailsVideoView;

  @NonNull
  public final ConstraintLayout detailsWrapper;

  @NonNull
  public final LinearLayout dislikeWrapper;

  @NonNull
  public final LinearLayout downloadWrapper;

  @NonNull
  public final LinearLayout likeWrapper;

  @NonNull
  public final ImageView replayTrailerIcon;

  @NonNull
  public final LinearLayout shareWrapper;

  @NonNull
  public final TextView vodNotPublishedTv;

  /**
   * Private, so bind is the only way to create an instance, and every instance has passed bind's
   * checks. The constructor checks nothing and stores each argument in the field of the same name.
   * The argument order must match bind's call exactly, because many arguments share a type and a
   * swap would still compile.
   */
  private FragmentVodDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addMyListWrapper, @NonNull LinearLayout detailsActionsLayout,
      @NonNull ImageView detailsAddIcon, @NonNull TextView detailsAddText,
      @NonNull TextView detailsAudioTv, @NonNull TextView detailsAvailableLanguagesTv,
      @NonNull LinearLayout detailsButtonsLl, @NonNull DetailsPlayButton detailsBuyButton,
      @NonNull TextView detailsCastTv, @NonNull TextView detailsContentRatingTv,
      @NonNull ProgressBar detailsCwProgressBar, @NonNull TextView detailsDateTv,
      @NonNull TextView detailsDescTv, @NonNull TextView detailsDirectorTv,
      @NonNull ImageView detailsDislikeIcon, @NonNull TextView detailsDislikeText,
      @NonNull ImageView detailsDownloadIcon, @NonNull ProgressBar detailsDownloadProgress,
      @NonNull TextView detailsDownloadText, @NonNull TextView detailsDurationTv,
      @NonNull DetailsPlayButton detailsEpisodeRentButton, @NonNull TextView detailsGenreTv,
      @NonNull ConstraintLayout detailsImageVideoWrapper, @NonNull ImageView detailsImageView,
      @NonNull ImageView detailsLikeIcon, @NonNull TextView detailsLikeText,
      @NonNull LinearLayout detailsMainLl, @NonNull LinearLayout detailsMainView,
      @NonNull DetailsPlayButton detailsPlayButton, @NonNull RecyclerView detailsPlayButtonsRv,
      @NonNull LinearLayout detailsSecondLl, @NonNull DetailsPlayButton detailsSeriesRentButton,
      @NonNull TextView detailsSeriesTitleTv, @NonNull ImageView detailsShareIcon,
      @NonNull TextView detailsShareText, @NonNull ShopView detailsShopView,
      @NonNull DetailsPlayButton detailsSubscribeButton, @NonNull TextView detailsTitleTv,
      @NonNull PlayerView detailsVideoView, @NonNull ConstraintLayout detailsWrapper,
      @NonNull LinearLayout dislikeWrapper, @NonNull LinearLayout downloadWrapper,
      @NonNull LinearLayout likeWrapper, @NonNull ImageView replayTrailerIcon,
      @NonNull LinearLayout shareWrapper, @NonNull TextView vodNotPublishedTv) {
    this.rootView = rootView;
    this.addMyListWrapper = addMyListWrapper;
    this.detailsActionsLayout = detailsActionsLayout;
    this.detailsAddIcon = detailsAddIcon;
    this.detailsAddText = detailsAddText;
    this.detailsAudioTv = detailsAudioTv;
    this.detailsAvailableLanguagesTv = detailsAvailableLanguagesTv;
    this.detailsButtonsLl = detailsButtonsLl;
    this.detailsBuyButton = detailsBuyButton;
    this.detailsCastTv = detailsCastTv;
    this.detailsContentRatingTv = detailsContentRatingTv;
    this.detailsCwProgressBar = detailsCwProgressBar;
    this.detailsDateTv = detailsDateTv;
    this.detailsDescTv = detailsDescTv;
    this.detailsDirectorTv = detailsDirectorTv;
    this.detailsDislikeIcon = detailsDislikeIcon;
    this.detailsDislikeText = detailsDislikeText;
    this.detailsDownloadIcon = detailsDownloadIcon;
    this.detailsDownloadProgress = detailsDownloadProgress;
    this.detailsDownloadText = detailsDownloadText;
    this.detailsDurationTv = detailsDurationTv;
    this.detailsEpisodeRentButton = detailsEpisodeRentButton;
    this.detailsGenreTv = detailsGenreTv;
    this.detailsImageVideoWrapper = detailsImageVideoWrapper;
    this.detailsImageView = detailsImageView;
    this.detailsLikeIcon = detailsLikeIcon;
    this.detailsLikeText = detailsLikeText;
    this.detailsMainLl = detailsMainLl;
    this.detailsMainView = detailsMainView;
    this.detailsPlayButton = detailsPlayButton;
    this.detailsPlayButtonsRv = detailsPlayButtonsRv;
    this.detailsSecondLl = detailsSecondLl;
    this.detailsSeriesRentButton = detailsSeriesRentButton;
    this.detailsSeriesTitleTv = detailsSeriesTitleTv;
    this.detailsShareIcon = detailsShareIcon;
    this.detailsShareText = detailsShareText;
    this.detailsShopView = detailsShopView;
    this.detailsSubscribeButton = detailsSubscribeButton;
    this.detailsTitleTv = detailsTitleTv;
    this.detailsVideoView = detailsVideoView;
    this.detailsWrapper = detailsWrapper;
    this.dislikeWrapper = dislikeWrapper;
    this.downloadWrapper = downloadWrapper;
    this.likeWrapper = likeWrapper;
    this.replayTrailerIcon = replayTrailerIcon;
    this.shareWrapper = shareWrapper;
    this.vodNotPublishedTv = vodNotPublishedTv;
  }

  /**
   * Returns the exact view bind received, after its cast. For inflate, that is the inflated layout
   * root, not the parent it may have been added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching. With no parent, the inflater
   * has no container to build layout params for the root, so the root's layout_ attributes from
   * the layout file are not turned into layout params.
   */
  @NonNull
  public static FragmentVodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVodDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, whatever the caller asked. With true, the inflater
    // would return the parent instead of the new root, and bind needs the root. The parent is
    // still passed so the inflater can build the root's layout params from it.
    View root = inflater.inflate(R.layout.fragment_vod_details, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView here throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching. When a required view is missing, the exception is thrown
    // with the root already added to parent, and the caller gets no binding to reach it through.
    return bind(root);
  }

  /**
   * Looks up 46 ids one after another under rootView, keeping each result in a local so the
   * constructor gets them all at once. A null result ends the search at once, and no later id is
   * tried. It works on any view passed in, inflated here or not, as long as its tree holds every
   * id and its root is a LinearLayout.
   */
  @NonNull
  public static FragmentVodDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    // break jumps past the return at the end of this block straight to the error code after it.
    // Reaching that code therefore means the lookup that last set id returned null.
    missingId: {
      // Ids are tried in this fixed order, and when several views are missing only the first in
      // the order is reported. For example, with details_cast_tv and vod_not_published_tv both
      // absent, the message names details_cast_tv. Once that view is added back, the next run
      // names vod_not_published_tv.
      id = R.id.add_my_list_wrapper;
      // The helper searches the views below rootView, and the result type is inferred from the
      // local. So a view that has this id but another class fails here with ClassCastException,
      // not with the missing-view error.
      LinearLayout addMyListWrapper = ViewBindings.findChildViewById(rootView, id);
      if (addMyListWrapper == null) {
        break missingId;
      }

      id = R.id.details_actions_layout;
      LinearLayout detailsActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsActionsLayout == null) {
        break missingId;
      }

      id = R.id.details_add_icon;
      ImageView detailsAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsAddIcon == null) {
        break missingId;
      }

      id = R.id.details_add_text;
      TextView detailsAddText = ViewBindings.findChildViewById(rootView, id);
      if (detailsAddText == null) {
        break missingId;
      }

      id = R.id.details_audio_tv;
      TextView detailsAudioTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsAudioTv == null) {
        break missingId;
      }

      id = R.id.details_available_languages_tv;
      TextView detailsAvailableLanguagesTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsAvailableLanguagesTv == null) {
        break missingId;
      }

      id = R.id.details_buttons_ll;
      LinearLayout detailsButtonsLl = ViewBindings.findChildViewById(rootView, id);
      if (detailsButtonsLl == null) {
        break missingId;
      }

      id = R.id.details_buy_button;
      DetailsPlayButton detailsBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsBuyButton == null) {
        break missingId;
      }

      id = R.id.details_cast_tv;
      TextView detailsCastTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsCastTv == null) {
        break missingId;
      }

      id = R.id.details_content_rating_tv;
      TextView detailsContentRatingTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsContentRatingTv == null) {
        break missingId;
      }

      id = R.id.details_cw_progress_bar;
      ProgressBar detailsCwProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailsCwProgressBar == null) {
        break missingId;
      }

      id = R.id.details_date_tv;
      TextView detailsDateTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsDateTv == null) {
        break missingId;
      }

      id = R.id.details_desc_tv;
      TextView detailsDescTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsDescTv == null) {
        break missingId;
      }

      id = R.id.details_director_tv;
      TextView detailsDirectorTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsDirectorTv == null) {
        break missingId;
      }

      id = R.id.details_dislike_icon;
      ImageView detailsDislikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsDislikeIcon == null) {
        break missingId;
      }

      id = R.id.details_dislike_text;
      TextView detailsDislikeText = ViewBindings.findChildViewById(rootView, id);
      if (detailsDislikeText == null) {
        break missingId;
      }

      id = R.id.details_download_icon;
      ImageView detailsDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsDownloadIcon == null) {
        break missingId;
      }

      id = R.id.details_download_progress;
      ProgressBar detailsDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (detailsDownloadProgress == null) {
        break missingId;
      }

      id = R.id.details_download_text;
      TextView detailsDownloadText = ViewBindings.findChildViewById(rootView, id);
      if (detailsDownloadText == null) {
        break missingId;
      }

      id = R.id.details_duration_tv;
      TextView detailsDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsDurationTv == null) {
        break missingId;
      }

      id = R.id.details_episode_rent_button;
      DetailsPlayButton detailsEpisodeRentButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsEpisodeRentButton == null) {
        break missingId;
      }

      id = R.id.details_genre_tv;
      TextView detailsGenreTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsGenreTv == null) {
        break missingId;
      }

      id = R.id.details_image_video_wrapper;
      ConstraintLayout detailsImageVideoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsImageVideoWrapper == null) {
        break missingId;
      }

      id = R.id.details_image_view;
      ImageView detailsImageView = ViewBindings.findChildViewById(rootView, id);
      if (detailsImageView == null) {
        break missingId;
      }

      id = R.id.details_like_icon;
      ImageView detailsLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsLikeIcon == null) {
        break missingId;
      }

      id = R.id.details_like_text;
      TextView detailsLikeText = ViewBindings.findChildViewById(rootView, id);
      if (detailsLikeText == null) {
        break missingId;
      }

      id = R.id.details_main_ll;
      LinearLayout detailsMainLl = ViewBindings.findChildViewById(rootView, id);
      if (detailsMainLl == null) {
        break missingId;
      }

      id = R.id.details_main_view;
      LinearLayout detailsMainView = ViewBindings.findChildViewById(rootView, id);
      if (detailsMainView == null) {
        break missingId;
      }

      id = R.id.details_play_button;
      DetailsPlayButton detailsPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayButton == null) {
        break missingId;
      }

      id = R.id.details_play_buttons_rv;
      RecyclerView detailsPlayButtonsRv = ViewBindings.findChildViewById(rootView, id);
      if (detailsPlayButtonsRv == null) {
        break missingId;
      }

      id = R.id.details_second_ll;
      LinearLayout detailsSecondLl = ViewBindings.findChildViewById(rootView, id);
      if (detailsSecondLl == null) {
        break missingId;
      }

      id = R.id.details_series_rent_button;
      DetailsPlayButton detailsSeriesRentButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsSeriesRentButton == null) {
        break missingId;
      }

      id = R.id.details_series_title_tv;
      TextView detailsSeriesTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsSeriesTitleTv == null) {
        break missingId;
      }

      id = R.id.details_share_icon;
      ImageView detailsShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsShareIcon == null) {
        break missingId;
      }

      id = R.id.details_share_text;
      TextView detailsShareText = ViewBindings.findChildViewById(rootView, id);
      if (detailsShareText == null) {
        break missingId;
      }

      id = R.id.details_shop_view;
      ShopView detailsShopView = ViewBindings.findChildViewById(rootView, id);
      if (detailsShopView == null) {
        break missingId;
      }

      id = R.id.details_subscribe_button;
      DetailsPlayButton detailsSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsSubscribeButton == null) {
        break missingId;
      }

      id = R.id.details_title_tv;
      TextView detailsTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (detailsTitleTv == null) {
        break missingId;
      }

      id = R.id.details_video_view;
      PlayerView detailsVideoView = ViewBindings.findChildViewById(rootView, id);
      if (detailsVideoView == null) {
        break missingId;
      }

      id = R.id.details_wrapper;
      ConstraintLayout detailsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsWrapper == null) {
        break missingId;
      }

      id = R.id.dislike_wrapper;
      LinearLayout dislikeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dislikeWrapper == null) {
        break missingId;
      }

      id = R.id.download_wrapper;
      LinearLayout downloadWrapper = ViewBindings.findChildViewById(rootView, id);
      if (downloadWrapper == null) {
        break missingId;
      }

      id = R.id.like_wrapper;
      LinearLayout likeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (likeWrapper == null) {
        break missingId;
      }

      id = R.id.replay_trailer_icon;
      ImageView replayTrailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (replayTrailerIcon == null) {
        break missingId;
      }

      id = R.id.share_wrapper;
      LinearLayout shareWrapper = ViewBindings.findChildViewById(rootView, id);
      if (shareWrapper == null) {
        break missingId;
      }

      id = R.id.vod_not_published_tv;
      TextView vodNotPublishedTv = ViewBindings.findChildViewById(rootView, id);
      if (vodNotPublishedTv == null) {
        break missingId;
      }

      // The root is cast only here, after all 46 lookups passed, so a root that is not a
      // LinearLayout throws ClassCastException. A tree that both lacks a view and has a wrong root
      // type reports the missing view, not the cast.
      return new FragmentVodDetailsBinding((LinearLayout) rootView, addMyListWrapper,
          detailsActionsLayout, detailsAddIcon, detailsAddText, detailsAudioTv,
          detailsAvailableLanguagesTv, detailsButtonsLl, detailsBuyButton, detailsCastTv,
          detailsContentRatingTv, detailsCwProgressBar, detailsDateTv, detailsDescTv,
          detailsDirectorTv, detailsDislikeIcon, detailsDislikeText, detailsDownloadIcon,
          detailsDownloadProgress, detailsDownloadText, detailsDurationTv, detailsEpisodeRentButton,
          detailsGenreTv, detailsImageVideoWrapper, detailsImageView, detailsLikeIcon,
          detailsLikeText, detailsMainLl, detailsMainView, detailsPlayButton, detailsPlayButtonsRv,
          detailsSecondLl, detailsSeriesRentButton, detailsSeriesTitleTv, detailsShareIcon,
          detailsShareText, detailsShopView, detailsSubscribeButton, detailsTitleTv,
          detailsVideoView, detailsWrapper, dislikeWrapper, downloadWrapper, likeWrapper,
          replayTrailerIcon, shareWrapper, vodNotPublishedTv);
    }
    // Turns the numeric id back into its full resource name in package:type/entry form, so the
    // message says which view is missing. An id these resources do not know would make
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that wants to recover from a layout lacking one of
    // these views has to catch that type. No binding object is made.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
