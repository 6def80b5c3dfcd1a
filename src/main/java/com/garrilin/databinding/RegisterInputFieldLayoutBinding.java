/*
 * Binds the register_input_field_layout, a text-entry field, to typed views. bind finds the
 * description and message TextViews, the TextInputEditText and a ResellerTextInputLayout by ID,
 * and takes fieldRoot from the root itself. Both inflate and bind end with either a complete
 * binding or an exception naming the first missing ID.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;

public final class RegisterInputFieldLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  /**
   * Refers to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout fieldRoot;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final ResellerTextInputLayout inputLayout;

  @NonNull
  public final TextView message;

  private RegisterInputFieldLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull LinearLayout fieldRoot, @NonNull TextInputEditText input,
      @NonNull ResellerTextInputLayout inputLayout, @NonNull TextView message) {
    this.rootView = rootView;
    this.desc = desc;
    this.fieldRoot = fieldRoot;
    this.input = input;
    this.inputLayout = inputLayout;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterInputFieldLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterInputFieldLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.register_input_field_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterInputFieldLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The root carries this field, so it is cast, not looked up. This throws ClassCastException
      // for a non-LinearLayout root before input is searched.
      LinearLayout fieldRoot = (LinearLayout) rootView;

      id = R.id.input;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_layout;
      // The generic result of findChildViewById is cast to ResellerTextInputLayout. A view of
      // another class under this ID therefore throws ClassCastException instead of the missing-ID
      // error.
      ResellerTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new RegisterInputFieldLayoutBinding((LinearLayout) rootView, desc, fieldRoot, input,
          inputLayout, message);
    }
    // Example: if desc and input are present but input_layout is not, id is R.id.input_layout and
    // message is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
