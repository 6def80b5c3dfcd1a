/*
 * Binds the item_category_view_all_grid layout: one ImageView under a ConstraintLayout root, which
 * is also exposed as seriesItemRoot. inflate creates the view tree and then calls bind, which
 * requires the image before it builds the holder.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemCategoryViewAllGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemGridImage;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout seriesItemRoot;

  private ItemCategoryViewAllGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemGridImage, @NonNull ConstraintLayout seriesItemRoot) {
    this.rootView = rootView;
    this.itemGridImage = itemGridImage;
    this.seriesItemRoot = seriesItemRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryViewAllGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryViewAllGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the addView below does the attaching
    // and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_category_view_all_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryViewAllGridBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one is reported.
    int id;
    missingId: {
      id = R.id.item_grid_image;
      // Looks only beneath the root; a null result means the layout has no item_grid_image child.
      ImageView itemGridImage = ViewBindings.findChildViewById(rootView, id);
      if (itemGridImage == null) {
        break missingId;
      }

      // Taken by cast, since child lookups cannot return the root; a root of any other type throws
      // ClassCastException.
      ConstraintLayout seriesItemRoot = (ConstraintLayout) rootView;

      return new ItemCategoryViewAllGridBinding((ConstraintLayout) rootView, itemGridImage,
          seriesItemRoot);
    }
    // With only one lookup, the name reported here is always that of item_grid_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
