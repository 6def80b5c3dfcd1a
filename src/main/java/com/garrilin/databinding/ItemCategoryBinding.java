/*
 * Binds the item_category layout: an image and a title inside a LinearLayout root that is also
 * exposed as categoryItemRoot. inflate creates the view tree and passes it to bind, which requires
 * both child views before it builds the holder.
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

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryItemIv;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout categoryItemRoot;

  @NonNull
  public final TextView categoryItemTitle;

  private ItemCategoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView categoryItemIv,
      @NonNull LinearLayout categoryItemRoot, @NonNull TextView categoryItemTitle) {
    this.rootView = rootView;
    this.categoryItemIv = categoryItemIv;
    this.categoryItemRoot = categoryItemRoot;
    this.categoryItemTitle = categoryItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout params without attaching it; attaching is done
    // below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    missingId: {
      id = R.id.category_item_iv;
      ImageView categoryItemIv = ViewBindings.findChildViewById(rootView, id);
      if (categoryItemIv == null) {
        break missingId;
      }

      // The root is cast rather than looked up because child lookups skip the root itself. The
      // cast sits between the two lookups but does not change which missing id is reported.
      LinearLayout categoryItemRoot = (LinearLayout) rootView;

      id = R.id.category_item_title;
      TextView categoryItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryItemTitle == null) {
        break missingId;
      }

      return new ItemCategoryBinding((LinearLayout) rootView, categoryItemIv, categoryItemRoot,
          categoryItemTitle);
    }
    // id holds whichever lookup broke out. If the image is absent, category_item_iv is reported
    // even when the title is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
