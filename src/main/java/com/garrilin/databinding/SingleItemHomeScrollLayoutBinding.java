/*
 * Holds the three views of one home scroll item: its image, the content wrapper and the progress
 * bar. inflate produces the view tree and hands it to bind, which resolves the children in
 * declaration order and fails on the first one missing, so a holder always has all three. The
 * fields are final and set once by the private constructor.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the single_item_home_scroll_layout layout; bind fails if a required id is missing.
 */
public final class SingleItemHomeScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView singleItemHomeImage;

  /**
   * Typed as LinearLayout, so the view with this id must be one, or assigning the lookup result in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout itemContentWrapper;

  @NonNull
  public final ProgressBar singleItemHomeProgressBar;

  private SingleItemHomeScrollLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView singleItemHomeImage, @NonNull LinearLayout itemContentWrapper, @NonNull ProgressBar singleItemHomeProgressBar) {
    this.rootView = rootView;
    this.singleItemHomeImage = singleItemHomeImage;
    this.itemContentWrapper = itemContentWrapper;
    this.singleItemHomeProgressBar = singleItemHomeProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleItemHomeScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleItemHomeScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the inflated root rather than parent; bind needs
    // that root to find the children and cast it.
    View root = inflater.inflate(R.layout.single_item_home_scroll_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleItemHomeScrollLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With three lookups, a missing progress bar means the first two were found; id then holds
    // single_item_home_progress_bar's id for the message.
    missingId: {
      id = R.id.single_item_home_image;
      ImageView singleItemHomeImage = ViewBindings.findChildViewById(rootView, id);
      if (singleItemHomeImage == null) {
        break missingId;
      }

      id = R.id.item_content_wrapper;
      LinearLayout itemContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (itemContentWrapper == null) {
        break missingId;
      }

      id = R.id.single_item_home_progress_bar;
      ProgressBar singleItemHomeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (singleItemHomeProgressBar == null) {
        break missingId;
      }

      return new SingleItemHomeScrollLayoutBinding((LinearLayout) rootView, singleItemHomeImage, itemContentWrapper, singleItemHomeProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
