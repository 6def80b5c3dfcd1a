/*
 * Binds the item_report_category tree to a category name text view and a wrapper LinearLayout, and
 * keeps the outer LinearLayout as root. inflate builds the tree without letting the inflater
 * attach it, optionally adds it to the parent, and then defers to bind. bind looks up both ids and
 * throws on the first one that is absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_report_category layout; bind fails if a required id is missing.
 */
public final class ItemReportCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final LinearLayout categoryWrapper;

  private ItemReportCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryName, @NonNull LinearLayout categoryWrapper) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.categoryWrapper = categoryWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams; the view stays detached unless
    // attachToParent adds it below.
    View root = inflater.inflate(R.layout.item_report_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // The same R.id.category_wrapper constant is looked up by the reel category binding. Each
      // binding searches only under its own rootView, so the shared id does not mix the two trees.
      id = R.id.category_wrapper;
      LinearLayout categoryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (categoryWrapper == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; the cast does not consult the layout and throws
      // ClassCastException otherwise.
      return new ItemReportCategoryBinding((LinearLayout) rootView, categoryName, categoryWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
