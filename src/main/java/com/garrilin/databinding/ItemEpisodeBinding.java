/*
 * Binds the item_episode layout: a LinearLayout root with a thumbnail area, a lock icon and
 * overlay, a progress bar, duration and description text, and a user info row with a profile image
 * and name. inflate creates the view tree and calls bind. bind finds ten children by id in field
 * order and casts the root for episodeItemView. It throws on the first absent child and builds the
 * holder only when all ten are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView episodeDescription;

  @NonNull
  public final TextView episodeDuration;

  @NonNull
  public final ProgressBar episodeItemProgressBar;

  /**
   * Same object as rootView, exposed under the root's own layout id.
   */
  @NonNull
  public final LinearLayout episodeItemView;

  @NonNull
  public final ImageView episodeLockIcon;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View episodeLockOverlay;

  @NonNull
  public final ImageView episodeProfileImage;

  @NonNull
  public final TextView episodeProfileName;

  @NonNull
  public final ImageView episodeThumbnail;

  @NonNull
  public final ConstraintLayout episodeThumbnailContainer;

  @NonNull
  public final LinearLayout episodeUserInfoContainer;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView episodeDescription, @NonNull TextView episodeDuration,
      @NonNull ProgressBar episodeItemProgressBar, @NonNull LinearLayout episodeItemView,
      @NonNull ImageView episodeLockIcon, @NonNull View episodeLockOverlay,
      @NonNull ImageView episodeProfileImage, @NonNull TextView episodeProfileName,
      @NonNull ImageView episodeThumbnail, @NonNull ConstraintLayout episodeThumbnailContainer,
      @NonNull LinearLayout episodeUserInfoContainer) {
    this.rootView = rootView;
    this.episodeDescription = episodeDescription;
    this.episodeDuration = episodeDuration;
    this.episodeItemProgressBar = episodeItemProgressBar;
    this.episodeItemView = episodeItemView;
    this.episodeLockIcon = episodeLockIcon;
    this.episodeLockOverlay = episodeLockOverlay;
    this.episodeProfileImage = episodeProfileImage;
    this.episodeProfileName = episodeProfileName;
    this.episodeThumbnail = episodeThumbnail;
    this.episodeThumbnailContainer = episodeThumbnailContainer;
    this.episodeUserInfoContainer = episodeUserInfoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; the addView below attaches the view, and with
    // attachToParent true parent must be non-null.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this block to the error path; the block ends in a return, so
    // it never falls through.
    missingId: {
      id = R.id.episode_description;
      // findChildViewById searches only below the root and returns null when no descendant has the
      // id.
      TextView episodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (episodeDescription == null) {
        break missingId;
      }

      id = R.id.episode_duration;
      TextView episodeDuration = ViewBindings.findChildViewById(rootView, id);
      if (episodeDuration == null) {
        break missingId;
      }

      id = R.id.episode_item_progress_bar;
      ProgressBar episodeItemProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (episodeItemProgressBar == null) {
        break missingId;
      }

      // Cast rather than looked up because the child search never returns the root; a root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout episodeItemView = (LinearLayout) rootView;

      id = R.id.episode_lock_icon;
      ImageView episodeLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (episodeLockIcon == null) {
        break missingId;
      }

      id = R.id.episode_lock_overlay;
      View episodeLockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (episodeLockOverlay == null) {
        break missingId;
      }

      id = R.id.episode_profile_image;
      ImageView episodeProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (episodeProfileImage == null) {
        break missingId;
      }

      id = R.id.episode_profile_name;
      TextView episodeProfileName = ViewBindings.findChildViewById(rootView, id);
      if (episodeProfileName == null) {
        break missingId;
      }

      id = R.id.episode_thumbnail;
      ImageView episodeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (episodeThumbnail == null) {
        break missingId;
      }

      id = R.id.episode_thumbnail_container;
      // Assigning the lookup's generic result to ConstraintLayout casts it, so a view of another
      // class with this id throws ClassCastException instead of taking the missing-id path.
      ConstraintLayout episodeThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (episodeThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.episode_user_info_container;
      LinearLayout episodeUserInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (episodeUserInfoContainer == null) {
        break missingId;
      }

      return new ItemEpisodeBinding((LinearLayout) rootView, episodeDescription, episodeDuration,
          episodeItemProgressBar, episodeItemView, episodeLockIcon, episodeLockOverlay,
          episodeProfileImage, episodeProfileName, episodeThumbnail, episodeThumbnailContainer,
          episodeUserInfoContainer);
    }
    // getResourceName yields the full package:type/entry name of the first failed id. For example,
    // if the description exists but both the duration and the lock icon are missing,
    // episode_duration is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
