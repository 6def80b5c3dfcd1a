/*
 * Binds the items_live_channels_layout tree to a single RecyclerView under its LinearLayout root.
 * inflate builds the tree, and bind requires the live_channels_rv id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the items_live_channels_layout layout; bind fails if a required id is missing.
 */
public final class ItemsLiveChannelsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is held; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView liveChannelsRv;

  private ItemsLiveChannelsLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView liveChannelsRv) {
    this.rootView = rootView;
    this.liveChannelsRv = liveChannelsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsLiveChannelsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsLiveChannelsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.items_live_channels_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so the lookups see the same inflated subtree either
    // way.
    return bind(root);
  }

  @NonNull
  public static ItemsLiveChannelsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.live_channels_rv;
      RecyclerView liveChannelsRv = ViewBindings.findChildViewById(rootView, id);
      if (liveChannelsRv == null) {
        break missingId;
      }

      // Reached only when live_channels_rv exists, the sole required view.
      return new ItemsLiveChannelsLayoutBinding((LinearLayout) rootView, liveChannelsRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
