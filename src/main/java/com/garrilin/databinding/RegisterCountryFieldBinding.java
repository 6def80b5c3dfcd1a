/*
 * Binds the register_country_field layout, exposing a CountryCodePicker, a description text, a
 * frame layout, a message text, a dropdown image and the root layout. inflate creates the views
 * and hands the root to bind, which finds each child by id in order and throws a
 * NullPointerException naming the first one missing. A returned binding therefore has all six
 * fields non-null.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;
import com.garrilin.R;

public final class RegisterCountryFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountryCodePicker countryCcp;

  @NonNull
  public final TextView countryDesc;

  /**
   * Assigned the root view itself in bind, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout countryField;

  @NonNull
  public final FrameLayout countryFl;

  @NonNull
  public final TextView countryMessage;

  /**
   * Bound from R.id.county_dropdown, the last lookup in bind.
   */
  @NonNull
  public final ImageView countyDropdown;

  private RegisterCountryFieldBinding(@NonNull LinearLayout rootView,
      @NonNull CountryCodePicker countryCcp, @NonNull TextView countryDesc,
      @NonNull LinearLayout countryField, @NonNull FrameLayout countryFl,
      @NonNull TextView countryMessage, @NonNull ImageView countyDropdown) {
    this.rootView = rootView;
    this.countryCcp = countryCcp;
    this.countryDesc = countryDesc;
    this.countryField = countryField;
    this.countryFl = countryFl;
    this.countryMessage = countryMessage;
    this.countyDropdown = countyDropdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterCountryFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterCountryFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; the root is added to it
    // afterwards only when attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.register_country_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterCountryFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.country_ccp;
      CountryCodePicker countryCcp = ViewBindings.findChildViewById(rootView, id);
      if (countryCcp == null) {
        break missingId;
      }

      id = R.id.country_desc;
      TextView countryDesc = ViewBindings.findChildViewById(rootView, id);
      if (countryDesc == null) {
        break missingId;
      }

      // Cast between the description and frame lookups, so a root that is not a LinearLayout
      // throws ClassCastException once the first two children are found.
      LinearLayout countryField = (LinearLayout) rootView;

      id = R.id.country_fl;
      FrameLayout countryFl = ViewBindings.findChildViewById(rootView, id);
      if (countryFl == null) {
        break missingId;
      }

      id = R.id.country_message;
      TextView countryMessage = ViewBindings.findChildViewById(rootView, id);
      if (countryMessage == null) {
        break missingId;
      }

      id = R.id.county_dropdown;
      ImageView countyDropdown = ViewBindings.findChildViewById(rootView, id);
      if (countyDropdown == null) {
        break missingId;
      }

      return new RegisterCountryFieldBinding((LinearLayout) rootView, countryCcp, countryDesc,
          countryField, countryFl, countryMessage, countyDropdown);
    }
    // id still holds the lookup that failed, for example R.id.country_message if that text view is
    // absent, so its resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
