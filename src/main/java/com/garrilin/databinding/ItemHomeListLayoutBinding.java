/*
 * Binds a list item layout whose root is a ConstraintLayout and keeps typed references to two
 * image views, a text view and the root. Callers either pass bind an existing view or use inflate,
 * which inflates R.layout.item_home_list_layout and then calls bind. Lookups run in a fixed order,
 * and the first missing id ends the call with an exception that names it.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemHomeListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView listItemImageView;

  @NonNull
  public final ImageView listItemPlayIcon;

  @NonNull
  public final TextView listItemTv;

  /**
   * This field is the same object as rootView, since bind assigns both from one cast of the root.
   */
  @NonNull
  public final ConstraintLayout listItemWrapper;

  private ItemHomeListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView listItemImageView, @NonNull ImageView listItemPlayIcon,
      @NonNull TextView listItemTv, @NonNull ConstraintLayout listItemWrapper) {
    this.rootView = rootView;
    this.listItemImageView = listItemImageView;
    this.listItemPlayIcon = listItemPlayIcon;
    this.listItemTv = listItemTv;
    this.listItemWrapper = listItemWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater create matching layout params, while attaching is left
    // to the explicit addView. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_home_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the view that
    // was not found.
    missingId: {
      id = R.id.list_item_image_view;
      ImageView listItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (listItemImageView == null) {
        break missingId;
      }

      id = R.id.list_item_play_icon;
      ImageView listItemPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (listItemPlayIcon == null) {
        break missingId;
      }

      id = R.id.list_item_tv;
      TextView listItemTv = ViewBindings.findChildViewById(rootView, id);
      if (listItemTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException. The cast
      // has no lookup and does not change id.
      ConstraintLayout listItemWrapper = (ConstraintLayout) rootView;

      return new ItemHomeListLayoutBinding((ConstraintLayout) rootView, listItemImageView,
          listItemPlayIcon, listItemTv, listItemWrapper);
    }
    // Example: if both image views are found but list_item_tv is missing, id holds
    // R.id.list_item_tv and the exception message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
