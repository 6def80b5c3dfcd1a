/*
 * Binds the cable-operator login layout, exposing its background, logo, country and operator
 * dropdowns with their text-input layouts, two buttons, a separator and wrapper layouts as typed
 * fields. inflate builds the tree and delegates to bind, which resolves eleven required children
 * one after another under the root ConstraintLayout. Lookup stops at the first absent id and
 * throws with that view's resource name, so a binding is never built with a partial set of views.
 * The root itself is not looked up and is kept only as the private rootView returned by getRoot.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.garrilin.R;

public final class ActivityCableOperatorLoginBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView loginCableOperatorBackground;

  /**
   * Bound separately from loginCableOperatorCountryLayout, and both ids must be present in the
   * layout for bind to succeed.
   */
  public final AutoCompleteTextView loginCableOperatorCountryDropdown;

  public final TextInputLayout loginCableOperatorCountryLayout;

  public final MaterialButton loginCableOperatorEmailButton;

  public final MaterialButton loginCableOperatorLoginButton;

  public final ImageView loginCableOperatorLogo;

  public final LinearLayout loginCableOperatorLogoWrapper;

  public final AutoCompleteTextView loginCableOperatorOperatorDropdown;

  public final TextInputLayout loginCableOperatorOperatorLayout;

  /**
   * Typed only as View, so any view class may carry this id without failing the generic lookup.
   */
  public final View loginCableOperatorSeparator;

  public final LinearLayout loginCableOperatorWrapper;

  /**
   * Private, and bind passes the views in field order. Swapping two same-typed arguments, such as
   * the two MaterialButtons or the two dropdowns, would still compile but would bind the wrong
   * views.
   */
  private ActivityCableOperatorLoginBinding(ConstraintLayout rootView,
      ImageView loginCableOperatorBackground,
      AutoCompleteTextView loginCableOperatorCountryDropdown,
      TextInputLayout loginCableOperatorCountryLayout,
      MaterialButton loginCableOperatorEmailButton,
      MaterialButton loginCableOperatorLoginButton,
      ImageView loginCableOperatorLogo,
      LinearLayout loginCableOperatorLogoWrapper,
      AutoCompleteTextView loginCableOperatorOperatorDropdown,
      TextInputLayout loginCableOperatorOperatorLayout,
      View loginCableOperatorSeparator, LinearLayout loginCableOperatorWrapper) {
    this.rootView = rootView;
    this.loginCableOperatorBackground = loginCableOperatorBackground;
    this.loginCableOperatorCountryDropdown = loginCableOperatorCountryDropdown;
    this.loginCableOperatorCountryLayout = loginCableOperatorCountryLayout;
    this.loginCableOperatorEmailButton = loginCableOperatorEmailButton;
    this.loginCableOperatorLoginButton = loginCableOperatorLoginButton;
    this.loginCableOperatorLogo = loginCableOperatorLogo;
    this.loginCableOperatorLogoWrapper = loginCableOperatorLogoWrapper;
    this.loginCableOperatorOperatorDropdown = loginCableOperatorOperatorDropdown;
    this.loginCableOperatorOperatorLayout = loginCableOperatorOperatorLayout;
    this.loginCableOperatorSeparator = loginCableOperatorSeparator;
    this.loginCableOperatorWrapper = loginCableOperatorWrapper;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCableOperatorLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCableOperatorLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return the layout root itself, which bind requires.
    // Attaching afterward by hand means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cable_operator_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCableOperatorLoginBinding bind(View rootView) {
    // One id variable is shared by all eleven lookups, so the failure path after the block knows
    // which one was last tried.
    int id;
    missingId: {
      // Lookups run in declaration order. When several views are missing, only the first is
      // reported; here that would be the background.
      id = R.id.login_cable_operator_background;
      ImageView loginCableOperatorBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorBackground == null) {
        break missingId;
      }

      // findChildViewById searches the views under rootView, so these children may sit inside the
      // wrapper layouts rather than directly under the root.
      id = R.id.login_cable_operator_country_dropdown;
      AutoCompleteTextView loginCableOperatorCountryDropdown = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorCountryDropdown == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_country_layout;
      TextInputLayout loginCableOperatorCountryLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorCountryLayout == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_email_button;
      MaterialButton loginCableOperatorEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorEmailButton == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_login_button;
      MaterialButton loginCableOperatorLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorLoginButton == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_logo;
      ImageView loginCableOperatorLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorLogo == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_logo_wrapper;
      LinearLayout loginCableOperatorLogoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorLogoWrapper == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_operator_dropdown;
      AutoCompleteTextView loginCableOperatorOperatorDropdown = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorOperatorDropdown == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_operator_layout;
      TextInputLayout loginCableOperatorOperatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorOperatorLayout == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_separator;
      View loginCableOperatorSeparator = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorSeparator == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_wrapper;
      LinearLayout loginCableOperatorWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorWrapper == null) {
        break missingId;
      }

      // The cast is repeated here because rootView is typed View. A root that is not a
      // ConstraintLayout throws a ClassCastException only after all eleven lookups succeed.
      return new ActivityCableOperatorLoginBinding((ConstraintLayout) rootView,
          loginCableOperatorBackground, loginCableOperatorCountryDropdown,
          loginCableOperatorCountryLayout, loginCableOperatorEmailButton,
          loginCableOperatorLoginButton, loginCableOperatorLogo, loginCableOperatorLogoWrapper,
          loginCableOperatorOperatorDropdown, loginCableOperatorOperatorLayout,
          loginCableOperatorSeparator, loginCableOperatorWrapper);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
