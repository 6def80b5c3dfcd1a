/*
 * Binds the item_checkbox layout, whose root is a RegisterCheckBoxField and its only exposed view,
 * so rootView and itemCheckbox hold one object. No child lookups are needed; bind only checks for
 * null and casts.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;
import com.garrilin.ui.views.register.RegisterCheckBoxField;

public final class ItemCheckboxBinding implements ViewBinding {
  @NonNull
  private final RegisterCheckBoxField rootView;

  @NonNull
  public final RegisterCheckBoxField itemCheckbox;

  private ItemCheckboxBinding(@NonNull RegisterCheckBoxField rootView,
      @NonNull RegisterCheckBoxField itemCheckbox) {
    this.rootView = rootView;
    this.itemCheckbox = itemCheckbox;
  }

  @Override
  @NonNull
  public RegisterCheckBoxField getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done explicitly below and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckboxBinding bind(@NonNull View rootView) {
    // A null rootView fails here with a NullPointerException whose message is rootView, before the
    // cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    RegisterCheckBoxField itemCheckbox = (RegisterCheckBoxField) rootView;

    return new ItemCheckboxBinding((RegisterCheckBoxField) rootView, itemCheckbox);
  }
}
