/*
 * Wraps the view tree of the story layout and exposes each of its 24 required child views as a
 * typed, final field, so callers reach them without their own id lookups. Both inflate overloads
 * build the tree from R.layout.fragment_story_view and pass its root to bind. bind resolves every
 * id under that root in a fixed order, stops at the first one that is absent and throws. An
 * instance is only created by bind after all 24 lookups succeed, so no field is null once a
 * binding exists.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentStoryViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and handed out only through getRoot; bind casts it
   * to ConstraintLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final TextView storyDesc;

  @NonNull
  public final ImageView storyLikeIcon;

  @NonNull
  public final TextView storyLikesNumber;

  @NonNull
  public final ImageView storyMoreIcon;

  /**
   * A media3 DefaultTimeBar rather than a plain ProgressBar, so the view at story_progress_bar in
   * the layout must be of that type.
   */
  @NonNull
  public final DefaultTimeBar storyProgressBar;

  @NonNull
  public final Button storySeriesInfoBtn;

  @NonNull
  public final TextView storySeriesInfoDesc;

  @NonNull
  public final ImageView storySeriesInfoIcon;

  @NonNull
  public final LinearLayout storySeriesInfoWrapper;

  @NonNull
  public final ImageView storyShareIcon;

  @NonNull
  public final TextView storySharesNumber;

  @NonNull
  public final LinearLayout storySideLl;

  /**
   * A circular image view from a third-party library; bind looks it up like the others, so the
   * layout must use this class at story_user_image.
   */
  @NonNull
  public final CircleImageView storyUserImage;

  @NonNull
  public final LinearLayout storyUserInfo;

  @NonNull
  public final TextView storyUserName;

  /**
   * media3 PlayerView; this class only finds it and never sets a player on it.
   */
  @NonNull
  public final PlayerView storyVideo;

  @NonNull
  public final ImageView volumeIcon;

  /**
   * Private, so the only way to get an instance is through bind, which passes views already
   * checked for null in the same order as these parameters.
   */
  private FragmentStoryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView storyAdditionalInfoIcon, @NonNull TextView storyAdditionalInfoTv,
      @NonNull LinearLayout storyAdditionalInfoWrapper, @NonNull ImageView storyBackBtn,
      @NonNull LinearLayout storyBottomLl, @NonNull ImageView storyCommentIcon,
      @NonNull TextView storyCommentsNumber, @NonNull TextView storyDesc,
      @NonNull ImageView storyLikeIcon, @NonNull TextView storyLikesNumber,
      @NonNull ImageView storyMoreIcon, @NonNull DefaultTimeBar storyProgressBar,
      @NonNull Button storySeriesInfoBtn, @NonNull TextView storySeriesInfoDesc,
      @NonNull ImageView storySeriesInfoIcon, @NonNull LinearLayout storySeriesInfoWrapper,
      @NonNull ImageView storyShareIcon, @NonNull TextView storySharesNumber,
      @NonNull LinearLayout storySideLl, @NonNull CircleImageView storyUserImage,
      @NonNull LinearLayout storyUserInfo, @NonNull TextView storyUserName,
      @NonNull PlayerView storyVideo, @NonNull ImageView volumeIcon) {
    this.rootView = rootView;
    this.storyAdditionalInfoIcon = storyAdditionalInfoIcon;
    this.storyAdditionalInfoTv = storyAdditionalInfoTv;
    this.storyAdditionalInfoWrapper = storyAdditionalInfoWrapper;
    this.storyBackBtn = storyBackBtn;
    this.storyBottomLl = storyBottomLl;
    this.storyCommentIcon = storyCommentIcon;
    this.storyCommentsNumber = storyCommentsNumber;
    this.storyDesc = storyDesc;
    this.storyLikeIcon = storyLikeIcon;
    this.storyLikesNumber = storyLikesNumber;
    this.storyMoreIcon = storyMoreIcon;
    this.storyProgressBar = storyProgressBar;
    this.storySeriesInfoBtn = storySeriesInfoBtn;
    this.storySeriesInfoDesc = storySeriesInfoDesc;
    this.storySeriesInfoIcon = storySeriesInfoIcon;
    this.storySeriesInfoWrapper = storySeriesInfoWrapper;
    this.storyShareIcon = storyShareIcon;
    this.storySharesNumber = storySharesNumber;
    this.storySideLl = storySideLl;
    this.storyUserImage = storyUserImage;
    this.storyUserInfo = storyUserInfo;
    this.storyUserName = storyUserName;
    this.storyVideo = storyVideo;
    this.volumeIcon = volumeIcon;
  }

  /**
   * Returns the view bind received, typed as ConstraintLayout; this is the view to place on
   * screen, and every public field points into its subtree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent, the layout_ attributes on the XML
   * root are not resolved against any container.
   */
  @NonNull
  public static FragmentStoryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the view is added with parent.addView;
   * with a parent but false, the parent only supplies layout params and the caller adds the view
   * later.
   */
  @NonNull
  public static FragmentStoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards, so the inflater returns the layout's
    // own root rather than the parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.fragment_story_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the 24 ids one at a time with ViewBindings.findChildViewById and builds the binding
   * only when all are present; it works on any view whose subtree carries this layout's ids, not
   * only one made by inflate.
   */
  @NonNull
  public static FragmentStoryViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // just failed, letting the code after the block name it.
    int id;
    // Every null check leaves with break missingId; the block ends in a return, so the code after
    // it runs only on a break.
    missingId: {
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

      id = R.id.story_desc;
      TextView storyDesc = ViewBindings.findChildViewById(rootView, id);
      if (storyDesc == null) {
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

      id = R.id.story_more_icon;
      ImageView storyMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (storyMoreIcon == null) {
        break missingId;
      }

      // The generic lookup is cast to DefaultTimeBar on assignment, so a view of another type at
      // this id fails here with a ClassCastException rather than with the missing-view error.
      id = R.id.story_progress_bar;
      DefaultTimeBar storyProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storyProgressBar == null) {
        break missingId;
      }

      id = R.id.story_series_info_btn;
      Button storySeriesInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (storySeriesInfoBtn == null) {
        break missingId;
      }

      id = R.id.story_series_info_desc;
      TextView storySeriesInfoDesc = ViewBindings.findChildViewById(rootView, id);
      if (storySeriesInfoDesc == null) {
        break missingId;
      }

      id = R.id.story_series_info_icon;
      ImageView storySeriesInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (storySeriesInfoIcon == null) {
        break missingId;
      }

      id = R.id.story_series_info_wrapper;
      LinearLayout storySeriesInfoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storySeriesInfoWrapper == null) {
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
      PlayerView storyVideo = ViewBindings.findChildViewById(rootView, id);
      if (storyVideo == null) {
        break missingId;
      }

      id = R.id.volume_icon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; the arguments follow the constructor's
      // parameter order exactly, so adding a view means changing the field, the parameter, the
      // lookup and this call together.
      return new FragmentStoryViewBinding((ConstraintLayout) rootView, storyAdditionalInfoIcon,
          storyAdditionalInfoTv, storyAdditionalInfoWrapper, storyBackBtn, storyBottomLl,
          storyCommentIcon, storyCommentsNumber, storyDesc, storyLikeIcon, storyLikesNumber,
          storyMoreIcon, storyProgressBar, storySeriesInfoBtn, storySeriesInfoDesc,
          storySeriesInfoIcon, storySeriesInfoWrapper, storyShareIcon, storySharesNumber,
          storySideLl, storyUserImage, storyUserInfo, storyUserName, storyVideo, volumeIcon);
    }
    // Worked case: if story_desc is absent, the first seven lookups succeed, the eighth breaks out
    // with id set to R.id.story_desc, and getResourceName gives a name of the form
    // package:id/story_desc.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is named, even when several views are missing, and it surfaces as a
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
