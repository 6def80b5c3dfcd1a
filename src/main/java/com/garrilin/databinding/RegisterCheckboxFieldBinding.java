/*
 * Binds the register_checkbox_field layout, giving typed access to a checkbox, its label, an error
 * icon, an error text, a message text and the root wrapper. inflate creates the views and passes
 * the root to bind, which resolves the five children by id in a fixed order. The first child that
 * is absent ends the lookup and raises a NullPointerException naming it. Callers can also use bind
 * on a root inflated elsewhere, as long as it is a LinearLayout holding all five ids.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class RegisterCheckboxFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView checkboxErrorIv;

  @NonNull
  public final TextView checkboxErrorText;

  @NonNull
  public final TextView checkboxText;

  /**
   * Holds the root itself, cast in bind, rather than a looked-up child.
   */
  @NonNull
  public final LinearLayout checkboxWrapper;

  @NonNull
  public final TextView message;

  private RegisterCheckboxFieldBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView checkboxErrorIv, @NonNull TextView checkboxErrorText,
      @NonNull TextView checkboxText, @NonNull LinearLayout checkboxWrapper,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxErrorIv = checkboxErrorIv;
    this.checkboxErrorText = checkboxErrorText;
    this.checkboxText = checkboxText;
    this.checkboxWrapper = checkboxWrapper;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterCheckboxFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterCheckboxFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the root is added to the parent in the next step only when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.register_checkbox_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterCheckboxFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_error_iv;
      ImageView checkboxErrorIv = ViewBindings.findChildViewById(rootView, id);
      if (checkboxErrorIv == null) {
        break missingId;
      }

      id = R.id.checkbox_error_text;
      TextView checkboxErrorText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxErrorText == null) {
        break missingId;
      }

      id = R.id.checkbox_text;
      TextView checkboxText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxText == null) {
        break missingId;
      }

      // Cast after four lookups but before the message lookup, so a non-LinearLayout root throws
      // ClassCastException only if the first four children were found.
      LinearLayout checkboxWrapper = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new RegisterCheckboxFieldBinding((LinearLayout) rootView, checkbox, checkboxErrorIv,
          checkboxErrorText, checkboxText, checkboxWrapper, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
