/*
 * Gives typed access to the four views of player_rc_items_layout: an inner LinearLayout, an
 * ImageView and two TextViews. Callers either inflate a fresh tree, optionally adding it to a
 * parent, or bind an existing one. Both paths end in bind, which checks each required id in
 * declaration order and either returns a fully populated instance or throws for the first missing
 * id. Because every field is final and set once by the private constructor, a returned binding
 * never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the player_rc_items_layout layout; bind fails if a required id is missing.
 */
public final class PlayerRcItemsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up among the root's children and their subtrees, so it is never the root LinearLayout
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout relatedContentItemWrapper;

  @NonNull
  public final ImageView relatedContentItemImage;

  @NonNull
  public final TextView relatedContentItemTitle;

  @NonNull
  public final TextView relatedContentItemDescription;

  private PlayerRcItemsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout relatedContentItemWrapper, @NonNull ImageView relatedContentItemImage, @NonNull TextView relatedContentItemTitle, @NonNull TextView relatedContentItemDescription) {
    this.rootView = rootView;
    this.relatedContentItemWrapper = relatedContentItemWrapper;
    this.relatedContentItemImage = relatedContentItemImage;
    this.relatedContentItemTitle = relatedContentItemTitle;
    this.relatedContentItemDescription = relatedContentItemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerRcItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which gives a detached root that gets no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerRcItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done below with addView, so the value handed
    // to bind is the layout's root view in both cases.
    View root = inflater.inflate(R.layout.player_rc_items_layout, parent, false);
    // Requires a non-null parent when true; a null parent makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerRcItemsLayoutBinding bind(@NonNull View rootView) {
    // Records the id being tried, so the error path after the block can name the view whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.related_content_item_wrapper;
      LinearLayout relatedContentItemWrapper = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentItemWrapper == null) {
        break missingId;
      }

      // A view with this id that is not an ImageView causes a ClassCastException here instead of
      // the missing-id error.
      id = R.id.related_content_item_image;
      ImageView relatedContentItemImage = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentItemImage == null) {
        break missingId;
      }

      id = R.id.related_content_item_title;
      TextView relatedContentItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentItemTitle == null) {
        break missingId;
      }

      id = R.id.related_content_item_description;
      TextView relatedContentItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentItemDescription == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if bind is given a root of any
      // other view class.
      return new PlayerRcItemsLayoutBinding((LinearLayout) rootView, relatedContentItemWrapper, relatedContentItemImage, relatedContentItemTitle, relatedContentItemDescription);
    }
    // For example, if the wrapper and image are found but related_content_item_title is not, id
    // still holds R.id.related_content_item_title and the message names it as
    // package:id/related_content_item_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
