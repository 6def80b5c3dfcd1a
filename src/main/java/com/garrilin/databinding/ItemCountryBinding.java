/*
 * Binds the item_country layout, whose root is a RegisterCountryField and the single exposed view,
 * so rootView and itemCountry refer to the same object. bind does no child lookups: it rejects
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
import com.garrilin.ui.views.register.RegisterCountryField;

public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final RegisterCountryField rootView;

  @NonNull
  public final RegisterCountryField itemCountry;

  private ItemCountryBinding(@NonNull RegisterCountryField rootView,
      @NonNull RegisterCountryField itemCountry) {
    this.rootView = rootView;
    this.itemCountry = itemCountry;
  }

  @Override
  @NonNull
  public RegisterCountryField getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; attaching happens below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // A null rootView is rejected with a NullPointerException carrying the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RegisterCountryField.
    RegisterCountryField itemCountry = (RegisterCountryField) rootView;

    return new ItemCountryBinding((RegisterCountryField) rootView, itemCountry);
  }
}
