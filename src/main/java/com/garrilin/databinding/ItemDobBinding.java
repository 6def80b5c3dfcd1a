/*
 * Binds the item_dob layout, whose root is a RegisterDobField and its only exposed view, held in
 * both rootView and itemDob. bind only rejects null and casts, with no child lookups.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;
import com.garrilin.ui.views.register.RegisterDobField;

public final class ItemDobBinding implements ViewBinding {
  @NonNull
  private final RegisterDobField rootView;

  @NonNull
  public final RegisterDobField itemDob;

  private ItemDobBinding(@NonNull RegisterDobField rootView, @NonNull RegisterDobField itemDob) {
    this.rootView = rootView;
    this.itemDob = itemDob;
  }

  @Override
  @NonNull
  public RegisterDobField getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDobBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent gives layout params only; the addView below attaches the view, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.item_dob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDobBinding bind(@NonNull View rootView) {
    // A null rootView fails early with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException.
    RegisterDobField itemDob = (RegisterDobField) rootView;

    return new ItemDobBinding((RegisterDobField) rootView, itemDob);
  }
}
