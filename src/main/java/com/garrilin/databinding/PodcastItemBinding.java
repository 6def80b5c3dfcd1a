/*
 * Gathers the ten child views of podcast_item, three TextViews, six ImageViews and one
 * ProgressBar, into final fields. Both inflate overloads create the tree and pass its root to
 * bind. bind resolves the ids one after another in a fixed order and constructs the object only
 * after all ten are found. A partly bound instance can therefore never exist. Callers receive
 * either complete references or a NullPointerException naming the first id that failed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the podcast_item layout; bind fails if a required id is missing.
 */
public final class PodcastItemBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view passed to bind after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView podcastItemTitle;

  @NonNull
  public final TextView podcastItemDuration;

  @NonNull
  public final TextView podcastItemDesc;

  @NonNull
  public final ImageView podcastIv;

  @NonNull
  public final ImageView podcastItemDelete;

  @NonNull
  public final ImageView podcastItemLike;

  @NonNull
  public final ImageView podcastItemPlayBtn;

  @NonNull
  public final ImageView podcastItemDownload;

  @NonNull
  public final ImageView podcastItemShare;

  /**
   * The only ProgressBar in the set; like the others it must be present in the layout or bind
   * fails.
   */
  @NonNull
  public final ProgressBar podcastItemDownloadProgress;

  /**
   * Private, so the only route to an instance is bind, which passes ten non-null views in the
   * order they were looked up.
   */
  private PodcastItemBinding(@NonNull LinearLayout rootView, @NonNull TextView podcastItemTitle, @NonNull TextView podcastItemDuration, @NonNull TextView podcastItemDesc, @NonNull ImageView podcastIv, @NonNull ImageView podcastItemDelete, @NonNull ImageView podcastItemLike, @NonNull ImageView podcastItemPlayBtn, @NonNull ImageView podcastItemDownload, @NonNull ImageView podcastItemShare, @NonNull ProgressBar podcastItemDownloadProgress) {
    this.rootView = rootView;
    this.podcastItemTitle = podcastItemTitle;
    this.podcastItemDuration = podcastItemDuration;
    this.podcastItemDesc = podcastItemDesc;
    this.podcastIv = podcastIv;
    this.podcastItemDelete = podcastItemDelete;
    this.podcastItemLike = podcastItemLike;
    this.podcastItemPlayBtn = podcastItemPlayBtn;
    this.podcastItemDownload = podcastItemDownload;
    this.podcastItemShare = podcastItemShare;
    this.podcastItemDownloadProgress = podcastItemDownloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the inflater the parent's LayoutParams while
    // keeping the returned view the layout's own root; the separate addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.podcast_item, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastItemBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so whichever break fires, it holds the id that was
    // just missed.
    int id;
    missingId: {
      id = R.id.podcast_item_title;
      // findChildViewById searches below the root and returns null on no match; a match of the
      // wrong class throws ClassCastException instead.
      TextView podcastItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemTitle == null) {
        break missingId;
      }

      id = R.id.podcast_item_duration;
      TextView podcastItemDuration = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemDuration == null) {
        break missingId;
      }

      id = R.id.podcast_item_desc;
      TextView podcastItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemDesc == null) {
        break missingId;
      }

      id = R.id.podcast_iv;
      // Lookups after this one run only if the four earlier views were all found, so a later
      // missing id is reported only when everything before it exists.
      ImageView podcastIv = ViewBindings.findChildViewById(rootView, id);
      if (podcastIv == null) {
        break missingId;
      }

      id = R.id.podcast_item_delete;
      ImageView podcastItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemDelete == null) {
        break missingId;
      }

      id = R.id.podcast_item_like;
      ImageView podcastItemLike = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemLike == null) {
        break missingId;
      }

      id = R.id.podcast_item_play_btn;
      ImageView podcastItemPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemPlayBtn == null) {
        break missingId;
      }

      id = R.id.podcast_item_download;
      ImageView podcastItemDownload = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemDownload == null) {
        break missingId;
      }

      id = R.id.podcast_item_share;
      ImageView podcastItemShare = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemShare == null) {
        break missingId;
      }

      id = R.id.podcast_item_download_progress;
      ProgressBar podcastItemDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (podcastItemDownloadProgress == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; the cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new PodcastItemBinding((LinearLayout) rootView, podcastItemTitle, podcastItemDuration, podcastItemDesc, podcastIv, podcastItemDelete, podcastItemLike, podcastItemPlayBtn, podcastItemDownload, podcastItemShare, podcastItemDownloadProgress);
    }
    // For example, if the first five views are found but podcast_item_like is missing, the sixth
    // break leaves id at R.id.podcast_item_like and the message ends with a name of the form
    // package:id/podcast_item_like.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
