/*
 * Binds the fragment_downloads_videos layout, a LinearLayout root with an empty-state group of two
 * TextViews and two ImageViews, and a RecyclerView. inflate builds the tree and forwards the root
 * to bind. bind casts the root, then resolves six child ids in a fixed order and stops at the
 * first miss with a NullPointerException naming it. Only a complete set reaches the private
 * constructor, so every public field is non-null.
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
 * Typed view references for the fragment_downloads_videos layout; bind fails if a required id is missing.
 */
public final class FragmentDownloadsVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private rootView, set from the root cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout downloadsVideosRoot;

  @NonNull
  public final LinearLayout downloadsVideosNoItems;

  @NonNull
  public final TextView downloadsVideosNoItemsTv1;

  @NonNull
  public final TextView downloadsVideosNoItemsTv2;

  /**
   * Declared before downloadsVideosNoItemsIv1. Field order, constructor parameter order and lookup
   * order all put Iv2 first.
   */
  @NonNull
  public final ImageView downloadsVideosNoItemsIv2;

  @NonNull
  public final ImageView downloadsVideosNoItemsIv1;

  @NonNull
  public final RecyclerView downloadsVideosRv;

  private FragmentDownloadsVideosBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout downloadsVideosRoot, @NonNull LinearLayout downloadsVideosNoItems, @NonNull TextView downloadsVideosNoItemsTv1, @NonNull TextView downloadsVideosNoItemsTv2, @NonNull ImageView downloadsVideosNoItemsIv2, @NonNull ImageView downloadsVideosNoItemsIv1, @NonNull RecyclerView downloadsVideosRv) {
    this.rootView = rootView;
    this.downloadsVideosRoot = downloadsVideosRoot;
    this.downloadsVideosNoItems = downloadsVideosNoItems;
    this.downloadsVideosNoItemsTv1 = downloadsVideosNoItemsTv1;
    this.downloadsVideosNoItemsTv2 = downloadsVideosNoItemsTv2;
    this.downloadsVideosNoItemsIv2 = downloadsVideosNoItemsIv2;
    this.downloadsVideosNoItemsIv1 = downloadsVideosNoItemsIv1;
    this.downloadsVideosRv = downloadsVideosRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout gets params from parent without being attached, so the returned view is the
    // layout root. Passing true for attachToParent then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_downloads_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsVideosBinding bind(@NonNull View rootView) {
    // Fails with ClassCastException if the root is not a LinearLayout, before any child id is
    // tried.
    LinearLayout downloadsVideosRoot = (LinearLayout) rootView;
    int id;
    // Each step sets id before its lookup, so a break reports the view that was just missing. With
    // the no-items group and both TextViews present but downloads_videos_no_items_iv2 absent, the
    // message names iv2 and iv1 is never checked.
    missingId: {
      id = R.id.downloads_videos_no_items;
      LinearLayout downloadsVideosNoItems = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosNoItems == null) {
        break missingId;
      }

      id = R.id.downloads_videos_no_items_tv_1;
      TextView downloadsVideosNoItemsTv1 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosNoItemsTv1 == null) {
        break missingId;
      }

      id = R.id.downloads_videos_no_items_tv_2;
      TextView downloadsVideosNoItemsTv2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosNoItemsTv2 == null) {
        break missingId;
      }

      id = R.id.downloads_videos_no_items_iv2;
      ImageView downloadsVideosNoItemsIv2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosNoItemsIv2 == null) {
        break missingId;
      }

      // Looked up after iv2. Both ImageViews are found from the root, not from
      // downloadsVideosNoItems, so their nesting is not checked.
      id = R.id.downloads_videos_no_items_iv1;
      ImageView downloadsVideosNoItemsIv1 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosNoItemsIv1 == null) {
        break missingId;
      }

      id = R.id.downloads_videos_rv;
      RecyclerView downloadsVideosRv = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosRv == null) {
        break missingId;
      }

      // Both ImageView arguments follow the Iv2-then-Iv1 order of the parameters. Swapping them
      // would compile and silently exchange the two fields.
      return new FragmentDownloadsVideosBinding((LinearLayout) rootView, downloadsVideosRoot, downloadsVideosNoItems, downloadsVideosNoItemsTv1, downloadsVideosNoItemsTv2, downloadsVideosNoItemsIv2, downloadsVideosNoItemsIv1, downloadsVideosRv);
    }
    // getResourceName maps the id left from the failed lookup to its package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
