/*
 * Binds an image item layout whose root is a RelativeLayout and keeps typed references to an image
 * view, a progress bar and the root. Callers either pass bind an existing view or use inflate,
 * which inflates R.layout.item_home_mixed_layout and then calls bind. The two child lookups are
 * checked in order, and the first one missing ends the call with an exception naming its id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemHomeMixedLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView mixedItemImageContentIv;

  /**
   * Holds the same RelativeLayout as rootView; bind sets both from the root cast.
   */
  @NonNull
  public final RelativeLayout mixedItemImageContentWrapper;

  @NonNull
  public final ProgressBar mixedItemImageProgressBar;

  private ItemHomeMixedLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView mixedItemImageContentIv,
      @NonNull RelativeLayout mixedItemImageContentWrapper,
      @NonNull ProgressBar mixedItemImageProgressBar) {
    this.rootView = rootView;
    this.mixedItemImageContentIv = mixedItemImageContentIv;
    this.mixedItemImageContentWrapper = mixedItemImageContentWrapper;
    this.mixedItemImageProgressBar = mixedItemImageProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeMixedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeMixedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. The addView below does the
    // attaching when attachToParent is true, and a parent must then be given.
    View root = inflater.inflate(R.layout.item_home_mixed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeMixedLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A break out of this block leaves id set to the view that failed; reaching the return means
    // both lookups succeeded.
    missingId: {
      id = R.id.mixed_item_image_content_iv;
      ImageView mixedItemImageContentIv = ViewBindings.findChildViewById(rootView, id);
      if (mixedItemImageContentIv == null) {
        break missingId;
      }

      // This cast sits between the two lookups and changes nothing about id. It needs the root to
      // be a RelativeLayout, or it throws a ClassCastException.
      RelativeLayout mixedItemImageContentWrapper = (RelativeLayout) rootView;

      id = R.id.mixed_item_image_progress_bar;
      ProgressBar mixedItemImageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mixedItemImageProgressBar == null) {
        break missingId;
      }

      return new ItemHomeMixedLayoutBinding((RelativeLayout) rootView, mixedItemImageContentIv,
          mixedItemImageContentWrapper, mixedItemImageProgressBar);
    }
    // Example: if the image view is found but the progress bar is not, id still holds
    // R.id.mixed_item_image_progress_bar, because the wrapper cast left it untouched, so the
    // message names the progress bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
