/*
 * Binds the register_drop_down_field layout to typed fields. inflate creates the tree, and bind
 * resolves five descendant views by ID and also takes the root itself. Any missing ID aborts bind
 * with an exception naming it, so an instance only exists with all seven views present.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class RegisterDropDownFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dropdownArrow;

  @NonNull
  public final TextView dropdownDesc;

  @NonNull
  public final TextView dropdownError;

  @NonNull
  public final TextView dropdownMessage;

  @NonNull
  public final AppCompatSpinner dropdownSpinner;

  @NonNull
  public final LinearLayout dropdownWrapper;

  /**
   * Receives the root twice, as rootView and as dropdownWrapper, because bind passes the same
   * LinearLayout for both.
   */
  private RegisterDropDownFieldBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dropdownArrow, @NonNull TextView dropdownDesc,
      @NonNull TextView dropdownError, @NonNull TextView dropdownMessage,
      @NonNull AppCompatSpinner dropdownSpinner, @NonNull LinearLayout dropdownWrapper) {
    this.rootView = rootView;
    this.dropdownArrow = dropdownArrow;
    this.dropdownDesc = dropdownDesc;
    this.dropdownError = dropdownError;
    this.dropdownMessage = dropdownMessage;
    this.dropdownSpinner = dropdownSpinner;
    this.dropdownWrapper = dropdownWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterDropDownFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterDropDownFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's LayoutParams apply, while keeping
    // the returned view as the layout root that bind expects.
    View root = inflater.inflate(R.layout.register_drop_down_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterDropDownFieldBinding bind(@NonNull View rootView) {
    // Holds the ID being searched. The labeled block assigns it before every break, which also
    // makes it definitely assigned at the throw.
    int id;
    missingId: {
      id = R.id.dropdown_arrow;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, so a view
      // with this ID sitting on the root itself would not be found.
      ImageView dropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (dropdownArrow == null) {
        break missingId;
      }

      id = R.id.dropdown_desc;
      TextView dropdownDesc = ViewBindings.findChildViewById(rootView, id);
      if (dropdownDesc == null) {
        break missingId;
      }

      id = R.id.dropdown_error;
      TextView dropdownError = ViewBindings.findChildViewById(rootView, id);
      if (dropdownError == null) {
        break missingId;
      }

      id = R.id.dropdown_message;
      TextView dropdownMessage = ViewBindings.findChildViewById(rootView, id);
      if (dropdownMessage == null) {
        break missingId;
      }

      id = R.id.dropdown_spinner;
      AppCompatSpinner dropdownSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSpinner == null) {
        break missingId;
      }

      // The wrapper is the root view itself, so it is obtained by cast and not by lookup. This
      // cast throws ClassCastException before the constructor if the root is not a LinearLayout.
      LinearLayout dropdownWrapper = (LinearLayout) rootView;

      return new RegisterDropDownFieldBinding((LinearLayout) rootView, dropdownArrow, dropdownDesc,
          dropdownError, dropdownMessage, dropdownSpinner, dropdownWrapper);
    }
    // Example: with dropdown_arrow and dropdown_desc present but dropdown_error absent, the break
    // leaves id at R.id.dropdown_error, and dropdown_message and dropdown_spinner are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
