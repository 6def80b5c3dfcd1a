/*
 * Binds the fragment_downloads_podcasts layout: a LinearLayout root holding an empty-state group
 * made of an ImageView and two TextViews, plus a RecyclerView. inflate creates the tree and passes
 * it to bind. bind casts the root, then finds five child ids in order, returning a binding only
 * when all exist. Otherwise it throws a NullPointerException naming the first id not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_downloads_podcasts layout; bind fails if a required id is missing.
 */
public final class FragmentDownloadsPodcastsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, the same object getRoot returns, not a child found by id.
   */
  @NonNull
  public final LinearLayout downloadsPodcastsRoot;

  /**
   * A LinearLayout child found by its own id. Its image and text views are bound separately as
   * fields below, each looked up from the root.
   */
  @NonNull
  public final LinearLayout downloadsPodcastsNoItems;

  @NonNull
  public final ImageView downloadsPodcastsNoItemsIv1;

  @NonNull
  public final TextView downloadsPodcastsNoItemsTv1;

  @NonNull
  public final TextView downloadsPodcastsNoItemsTv2;

  @NonNull
  public final RecyclerView downloadsPodcastsRv;

  private FragmentDownloadsPodcastsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout downloadsPodcastsRoot, @NonNull LinearLayout downloadsPodcastsNoItems, @NonNull ImageView downloadsPodcastsNoItemsIv1, @NonNull TextView downloadsPodcastsNoItemsTv1, @NonNull TextView downloadsPodcastsNoItemsTv2, @NonNull RecyclerView downloadsPodcastsRv) {
    this.rootView = rootView;
    this.downloadsPodcastsRoot = downloadsPodcastsRoot;
    this.downloadsPodcastsNoItems = downloadsPodcastsNoItems;
    this.downloadsPodcastsNoItemsIv1 = downloadsPodcastsNoItemsIv1;
    this.downloadsPodcastsNoItemsTv1 = downloadsPodcastsNoItemsTv1;
    this.downloadsPodcastsNoItemsTv2 = downloadsPodcastsNoItemsTv2;
    this.downloadsPodcastsRv = downloadsPodcastsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsPodcastsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here. The root is attached by the addView below when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_downloads_podcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsPodcastsBinding bind(@NonNull View rootView) {
    // Casting before the lookups means a root of another type fails with ClassCastException before
    // any id is checked.
    LinearLayout downloadsPodcastsRoot = (LinearLayout) rootView;
    int id;
    // A null lookup breaks out of missingId with id still set to that view's id. For example, if
    // downloads_podcasts_no_items_tv_2 is absent, the RecyclerView lookup never runs and the
    // message names the tv_2 id.
    missingId: {
      id = R.id.downloads_podcasts_no_items;
      LinearLayout downloadsPodcastsNoItems = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsNoItems == null) {
        break missingId;
      }

      // The empty-state children are searched from the root, not from downloadsPodcastsNoItems, so
      // bind does not check that they are nested inside that group.
      id = R.id.downloads_podcasts_no_items_iv1;
      ImageView downloadsPodcastsNoItemsIv1 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsNoItemsIv1 == null) {
        break missingId;
      }

      // The resource ids use tv_1 and tv_2 while the field names use Tv1 and Tv2. Lookups go by
      // the R.id constants, not by the field names.
      id = R.id.downloads_podcasts_no_items_tv_1;
      TextView downloadsPodcastsNoItemsTv1 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsNoItemsTv1 == null) {
        break missingId;
      }

      id = R.id.downloads_podcasts_no_items_tv_2;
      TextView downloadsPodcastsNoItemsTv2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsNoItemsTv2 == null) {
        break missingId;
      }

      id = R.id.downloads_podcasts_rv;
      RecyclerView downloadsPodcastsRv = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsRv == null) {
        break missingId;
      }

      // Both TextView arguments share a type, so passing them in the wrong order would compile and
      // swap the two fields. The order must follow the constructor's parameters.
      return new FragmentDownloadsPodcastsBinding((LinearLayout) rootView, downloadsPodcastsRoot, downloadsPodcastsNoItems, downloadsPodcastsNoItemsIv1, downloadsPodcastsNoItemsTv1, downloadsPodcastsNoItemsTv2, downloadsPodcastsRv);
    }
    // The int id kept from the failed lookup becomes its package:id/entry name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
