/*
 * Binds the item_gender layout, whose root is a RegisterGenderField and its only exposed view,
 * kept in both rootView and itemGender. bind does no child lookups: it rejects null and casts.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;
import com.garrilin.ui.views.register.RegisterGenderField;

public final class ItemGenderBinding implements ViewBinding {
  @NonNull
  private final RegisterGenderField rootView;

  @NonNull
  public final RegisterGenderField itemGender;

  private ItemGenderBinding(@NonNull RegisterGenderField rootView,
      @NonNull RegisterGenderField itemGender) {
    this.rootView = rootView;
    this.itemGender = itemGender;
  }

  @Override
  @NonNull
  public RegisterGenderField getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; the addView below attaches the view, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.item_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenderBinding bind(@NonNull View rootView) {
    // A null rootView is rejected here with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RegisterGenderField throws ClassCastException.
    RegisterGenderField itemGender = (RegisterGenderField) rootView;

    return new ItemGenderBinding((RegisterGenderField) rootView, itemGender);
  }
}
