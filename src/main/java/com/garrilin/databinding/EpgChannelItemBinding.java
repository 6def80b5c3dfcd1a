/*
 * Inflates epg_channel_item and binds its required ImageView, channel_image, together with the
 * LinearLayout root; inflate always ends in bind.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the epg_channel_item layout; bind fails if a required id is missing.
 */
public final class EpgChannelItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null: bind throws before construction if channel_image is missing.
   */
  @NonNull
  public final ImageView channelImage;

  private EpgChannelItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView channelImage) {
    this.rootView = rootView;
    this.channelImage = channelImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater would return the parent when attaching, so attachment is done by hand below and
    // bind always receives the layout's root.
    View root = inflater.inflate(R.layout.epg_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgChannelItemBinding bind(@NonNull View rootView) {
    int id;
    // The block is left by break on failure and by return on success; there is no fall-through on
    // success.
    missingId: {
      id = R.id.channel_image;
      ImageView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      return new EpgChannelItemBinding((LinearLayout) rootView, channelImage);
    }
    // Runs only when channel_image was not found, and id still holds its value here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
