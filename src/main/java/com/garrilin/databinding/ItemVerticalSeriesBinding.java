/*
 * Binds the item_vertical_series layout, whose root is a ConstraintLayout, exposing that root
 * again as seriesItemRoot plus a shaped image and a name text. inflate builds the view tree and
 * passes its root to bind, which checks the two children by id and throws if either is missing.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.garrilin.R;

public final class ItemVerticalSeriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView; bind stores the cast root in both.
   */
  @NonNull
  public final ConstraintLayout seriesItemRoot;

  @NonNull
  public final ShapeableImageView seriesIv;

  @NonNull
  public final TextView seriesNameTv;

  private ItemVerticalSeriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout seriesItemRoot, @NonNull ShapeableImageView seriesIv,
      @NonNull TextView seriesNameTv) {
    this.rootView = rootView;
    this.seriesItemRoot = seriesItemRoot;
    this.seriesIv = seriesIv;
    this.seriesNameTv = seriesNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_vertical_series, parent, false);
    // The parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalSeriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException even
      // when both children exist; id is not yet assigned here, which is fine because no break can
      // happen before the first lookup sets it.
      ConstraintLayout seriesItemRoot = (ConstraintLayout) rootView;

      id = R.id.series_iv;
      ShapeableImageView seriesIv = ViewBindings.findChildViewById(rootView, id);
      if (seriesIv == null) {
        break missingId;
      }

      id = R.id.series_name_tv;
      TextView seriesNameTv = ViewBindings.findChildViewById(rootView, id);
      if (seriesNameTv == null) {
        break missingId;
      }

      return new ItemVerticalSeriesBinding((ConstraintLayout) rootView, seriesItemRoot, seriesIv,
          seriesNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
