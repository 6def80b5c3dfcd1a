/*
 * Binds the live channel item layout to typed final fields: a LinearLayout root containing a
 * ShapeableImageView, a TextView and an inner container LinearLayout. inflate creates the tree and
 * hands it to bind. bind looks up the three ids in order and throws, naming the first that is
 * missing; otherwise it sets all fields.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Typed view references for the item_live_channel layout; bind fails if a required id is missing.
 */
public final class ItemLiveChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView itemLiveChannelImg;

  @NonNull
  public final TextView itemLiveChannelTv;

  @NonNull
  public final LinearLayout itemLiveChannelContainer;

  private ItemLiveChannelBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView itemLiveChannelImg, @NonNull TextView itemLiveChannelTv, @NonNull LinearLayout itemLiveChannelContainer) {
    this.rootView = rootView;
    this.itemLiveChannelImg = itemLiveChannelImg;
    this.itemLiveChannelTv = itemLiveChannelTv;
    this.itemLiveChannelContainer = itemLiveChannelContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the item's own root, not the parent, so bind
    // receives the item view.
    View root = inflater.inflate(R.layout.item_live_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_live_channel_img;
      // findChildViewById is generic, so the cast happens at this assignment. A view with this id
      // that is not a ShapeableImageView fails here with ClassCastException rather than at the
      // null check.
      ShapeableImageView itemLiveChannelImg = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveChannelImg == null) {
        break missingId;
      }

      id = R.id.item_live_channel_tv;
      TextView itemLiveChannelTv = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveChannelTv == null) {
        break missingId;
      }

      // The container is a descendant of the root, not the root itself, so unlike the hashtag
      // wrapper it is found by id.
      id = R.id.item_live_channel_container;
      LinearLayout itemLiveChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveChannelContainer == null) {
        break missingId;
      }

      // At this point all three children are non-null, so the constructor never receives a null
      // view.
      return new ItemLiveChannelBinding((LinearLayout) rootView, itemLiveChannelImg, itemLiveChannelTv, itemLiveChannelContainer);
    }
    // getResourceName resolves the failing id to its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
