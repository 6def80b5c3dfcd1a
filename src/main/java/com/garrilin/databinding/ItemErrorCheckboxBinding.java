/*
 * Binds the error checkbox item layout to final typed fields: a LinearLayout root holding a
 * CheckBox and an error ImageView. Callers use inflate to build and bind in one step, or bind for
 * an existing tree. Either way, the result has both views, or an exception is thrown.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_error_checkbox layout; bind fails if a required id is missing.
 */
public final class ItemErrorCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView checkboxErrorIcon;

  private ItemErrorCheckboxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull ImageView checkboxErrorIcon) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxErrorIcon = checkboxErrorIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemErrorCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemErrorCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_error_checkbox, parent, false);
    if (attachToParent) {
      // This requires a non-null parent. The view is added as the parent's last child after
      // inflation, not during it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemErrorCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checkbox is looked up first, so if both views are missing the message names checkbox,
      // not checkbox_error_icon.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_error_icon;
      ImageView checkboxErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkboxErrorIcon == null) {
        break missingId;
      }

      // Both views are confirmed non-null before the constructor runs, which keeps the @NonNull
      // field annotations true.
      return new ItemErrorCheckboxBinding((LinearLayout) rootView, checkbox, checkboxErrorIcon);
    }
    // id holds whichever lookup ran last before the break, so the name in the message matches the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
