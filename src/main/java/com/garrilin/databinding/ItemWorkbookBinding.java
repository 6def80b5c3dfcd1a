/*
 * Binds the item_workbook layout, exposing a download button image, a logo image, a title text and
 * the root linear layout as final fields. inflate produces the view tree and passes it to bind,
 * which looks up the three children by id and throws a NullPointerException naming the first
 * absent one.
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

public final class ItemWorkbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView workbookItemDownloadBtn;

  @NonNull
  public final ImageView workbookItemLogo;

  @NonNull
  public final TextView workbookItemTitle;

  /**
   * Set from the root itself in bind, so it and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout workbookItemWrapper;

  private ItemWorkbookBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView workbookItemDownloadBtn, @NonNull ImageView workbookItemLogo,
      @NonNull TextView workbookItemTitle, @NonNull LinearLayout workbookItemWrapper) {
    this.rootView = rootView;
    this.workbookItemDownloadBtn = workbookItemDownloadBtn;
    this.workbookItemLogo = workbookItemLogo;
    this.workbookItemTitle = workbookItemTitle;
    this.workbookItemWrapper = workbookItemWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while deferring attachment lets the root take layout params from the parent;
    // calling with attachToParent true and a null parent fails on addView.
    View root = inflater.inflate(R.layout.item_workbook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkbookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.workbook_item_download_btn;
      ImageView workbookItemDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (workbookItemDownloadBtn == null) {
        break missingId;
      }

      id = R.id.workbook_item_logo;
      ImageView workbookItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (workbookItemLogo == null) {
        break missingId;
      }

      id = R.id.workbook_item_title;
      TextView workbookItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (workbookItemTitle == null) {
        break missingId;
      }

      // Cast after the three lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout workbookItemWrapper = (LinearLayout) rootView;

      return new ItemWorkbookBinding((LinearLayout) rootView, workbookItemDownloadBtn,
          workbookItemLogo, workbookItemTitle, workbookItemWrapper);
    }
    // Reached only through a break, so id holds the lookup that returned null, for example
    // R.id.workbook_item_logo when the logo is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
