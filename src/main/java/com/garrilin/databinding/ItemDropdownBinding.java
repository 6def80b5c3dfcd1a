/*
 * Binds the item_dropdown layout, whose root is a RegisterDropDownField and its only exposed view,
 * so rootView and itemDropdown point to the same object. bind performs no child lookups: it
 * rejects null and casts.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;
import com.garrilin.ui.views.register.RegisterDropDownField;

public final class ItemDropdownBinding implements ViewBinding {
  @NonNull
  private final RegisterDropDownField rootView;

  @NonNull
  public final RegisterDropDownField itemDropdown;

  private ItemDropdownBinding(@NonNull RegisterDropDownField rootView,
      @NonNull RegisterDropDownField itemDropdown) {
    this.rootView = rootView;
    this.itemDropdown = itemDropdown;
  }

  @Override
  @NonNull
  public RegisterDropDownField getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the following addView attaches the view and needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDropdownBinding bind(@NonNull View rootView) {
    // A null rootView stops here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a RegisterDropDownField.
    RegisterDropDownField itemDropdown = (RegisterDropDownField) rootView;

    return new ItemDropdownBinding((RegisterDropDownField) rootView, itemDropdown);
  }
}
