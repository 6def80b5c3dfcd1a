/*
 * Inflates carousel_item_layout and binds its one required ImageView, carousel_iv, alongside the
 * LinearLayout root. Both inflate overloads delegate to bind, which yields a complete binding or
 * throws.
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
 * Typed view references for the carousel_item_layout layout; bind fails if a required id is missing.
 */
public final class CarouselItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView carouselIv;

  private CarouselItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView carouselIv) {
    this.rootView = rootView;
    this.carouselIv = carouselIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind or inflated, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static CarouselItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root keep its XML layout params and still be the
    // returned view.
    View root = inflater.inflate(R.layout.carousel_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.carousel_iv;
      // findChildViewById searches below rootView, so this id must sit on a descendant, not on the
      // root itself.
      ImageView carouselIv = ViewBindings.findChildViewById(rootView, id);
      if (carouselIv == null) {
        break missingId;
      }

      return new CarouselItemLayoutBinding((LinearLayout) rootView, carouselIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException naming the resource is thrown instead of returning a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
