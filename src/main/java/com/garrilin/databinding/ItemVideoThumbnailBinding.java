/*
 * Binds the item_video_thumbnail layout, a FrameLayout root holding a duration text, a selection
 * indicator image and a thumbnail image. inflate creates the views and forwards the root to bind.
 * bind resolves all three children by id before constructing the binding, so a returned instance
 * has every field set.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemVideoThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemVideoDurationText;

  @NonNull
  public final ImageView itemVideoSelectedIndicator;

  @NonNull
  public final ImageView itemVideoThumbnailImage;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ItemVideoThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemVideoDurationText,
      @NonNull ImageView itemVideoSelectedIndicator, @NonNull ImageView itemVideoThumbnailImage) {
    this.rootView = rootView;
    this.itemVideoDurationText = itemVideoDurationText;
    this.itemVideoSelectedIndicator = itemVideoSelectedIndicator;
    this.itemVideoThumbnailImage = itemVideoThumbnailImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards means bind always receives
    // the inflated root itself, whether or not it was attached.
    View root = inflater.inflate(R.layout.item_video_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoThumbnailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order; the first that returns null breaks out with id still set
      // to its resource id, which the code after the block turns into a resource name for the
      // exception message.
      id = R.id.item_video_duration_text;
      TextView itemVideoDurationText = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoDurationText == null) {
        break missingId;
      }

      id = R.id.item_video_selected_indicator;
      ImageView itemVideoSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.item_video_thumbnail_image;
      ImageView itemVideoThumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoThumbnailImage == null) {
        break missingId;
      }

      return new ItemVideoThumbnailBinding((FrameLayout) rootView, itemVideoDurationText,
          itemVideoSelectedIndicator, itemVideoThumbnailImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
