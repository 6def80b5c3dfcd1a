/*
 * Binds an inflated item_reel_category tree to its category text, category image and a wrapper
 * LinearLayout. Either inflate overload creates the tree and passes it to bind. bind resolves the
 * three ids in the order text, image, wrapper, and builds the binding only when all three exist. A
 * missing id ends the lookup chain and is reported by its resource name in a NullPointerException.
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
 * Typed view references for the item_reel_category layout; bind fails if a required id is missing.
 */
public final class ItemReelCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final ImageView categoryImage;

  /**
   * Found by searching under the root, so it is a descendant and not the root itself; getRoot
   * returns the outer LinearLayout.
   */
  @NonNull
  public final LinearLayout categoryWrapper;

  private ItemReelCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryText, @NonNull ImageView categoryImage, @NonNull LinearLayout categoryWrapper) {
    this.rootView = rootView;
    this.categoryText = categoryText;
    this.categoryImage = categoryImage;
    this.categoryWrapper = categoryWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReelCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReelCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_reel_category, parent, false);
    // Valid only together with a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReelCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_text;
      TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      // Example: if both category_image and category_wrapper were absent, the image check breaks
      // first and the exception names category_image only.
      id = R.id.category_image;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.category_wrapper;
      LinearLayout categoryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (categoryWrapper == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout and throws
      // ClassCastException otherwise.
      return new ItemReelCategoryBinding((LinearLayout) rootView, categoryText, categoryImage, categoryWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
