/*
 * Binds the item_sub_topic layout, exposing two image views, a text view and the root layout as
 * typed fields. inflate builds the tree and hands its root to bind, which finds each required
 * child by id in turn and throws a NullPointerException naming the first one missing.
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

public final class ItemSubTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView subTopicArrowIv;

  @NonNull
  public final ImageView subTopicIv;

  /**
   * Not a child lookup: bind fills this with the root view cast to LinearLayout, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout subTopicLl;

  @NonNull
  public final TextView subTopicTv;

  private ItemSubTopicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView subTopicArrowIv, @NonNull ImageView subTopicIv,
      @NonNull LinearLayout subTopicLl, @NonNull TextView subTopicTv) {
    this.rootView = rootView;
    this.subTopicArrowIv = subTopicArrowIv;
    this.subTopicIv = subTopicIv;
    this.subTopicLl = subTopicLl;
    this.subTopicTv = subTopicTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sub_topic, parent, false);
    // Attachment is done by hand after inflating with attach set to false; the parent must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sub_topic_arrow_iv;
      ImageView subTopicArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (subTopicArrowIv == null) {
        break missingId;
      }

      id = R.id.sub_topic_iv;
      ImageView subTopicIv = ViewBindings.findChildViewById(rootView, id);
      if (subTopicIv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the arrow and icon
      // checks have passed but before the text view is looked up.
      LinearLayout subTopicLl = (LinearLayout) rootView;

      id = R.id.sub_topic_tv;
      TextView subTopicTv = ViewBindings.findChildViewById(rootView, id);
      if (subTopicTv == null) {
        break missingId;
      }

      return new ItemSubTopicBinding((LinearLayout) rootView, subTopicArrowIv, subTopicIv,
          subTopicLl, subTopicTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
