/*
 * Binds the item_topic layout: a nested RecyclerView for sub-topics, an image, an inner linear
 * layout and a text view, each held in a final field. inflate creates the tree and calls bind,
 * which resolves the four children by id in a fixed order and stops at the first one absent.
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

public final class ItemTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView subTopicsRv;

  @NonNull
  public final ImageView topicIv;

  /**
   * Unlike the root-backed fields in the other item bindings, this is a separate child found by
   * id, so it and rootView are distinct views.
   */
  @NonNull
  public final LinearLayout topicLl;

  @NonNull
  public final TextView topicTv;

  private ItemTopicBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView subTopicsRv,
      @NonNull ImageView topicIv, @NonNull LinearLayout topicLl, @NonNull TextView topicTv) {
    this.rootView = rootView;
    this.subTopicsRv = subTopicsRv;
    this.topicIv = topicIv;
    this.topicLl = topicLl;
    this.topicTv = topicTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the constructor call to the code below, which turns the id last
    // assigned into its resource name for the error message; for example a missing topic_ll leaves
    // id at R.id.topic_ll.
    missingId: {
      id = R.id.sub_topics_rv;
      RecyclerView subTopicsRv = ViewBindings.findChildViewById(rootView, id);
      if (subTopicsRv == null) {
        break missingId;
      }

      id = R.id.topic_iv;
      ImageView topicIv = ViewBindings.findChildViewById(rootView, id);
      if (topicIv == null) {
        break missingId;
      }

      id = R.id.topic_ll;
      LinearLayout topicLl = ViewBindings.findChildViewById(rootView, id);
      if (topicLl == null) {
        break missingId;
      }

      id = R.id.topic_tv;
      TextView topicTv = ViewBindings.findChildViewById(rootView, id);
      if (topicTv == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException rather than the missing-view error.
      return new ItemTopicBinding((LinearLayout) rootView, subTopicsRv, topicIv, topicLl, topicTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
