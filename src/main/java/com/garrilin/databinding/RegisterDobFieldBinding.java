/*
 * Wraps the register_dob_field layout for the date-of-birth field. Both inflate overloads build
 * the view tree and pass its root to bind, which finds the six required descendant views by ID.
 * The private constructor is reached only after every lookup has succeeded, so a returned binding
 * never holds a null view.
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

import com.garrilin.R;

public final class RegisterDobFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountDobDate;

  @NonNull
  public final TextView accountDobTv;

  @NonNull
  public final LinearLayout accountDobWrapper;

  @NonNull
  public final TextView dobDesc;

  @NonNull
  public final TextView dobError;

  @NonNull
  public final TextView dobMessage;

  /**
   * Private, so bind is the only way in, and it passes only views it has already checked are
   * non-null.
   */
  private RegisterDobFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView accountDobDate,
      @NonNull TextView accountDobTv, @NonNull LinearLayout accountDobWrapper,
      @NonNull TextView dobDesc, @NonNull TextView dobError, @NonNull TextView dobMessage) {
    this.rootView = rootView;
    this.accountDobDate = accountDobDate;
    this.accountDobTv = accountDobTv;
    this.accountDobWrapper = accountDobWrapper;
    this.dobDesc = dobDesc;
    this.dobError = dobError;
    this.dobMessage = dobMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterDobFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterDobFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout params
    // and the call returns the layout's own root, which bind needs. Attaching is done on the next
    // lines.
    View root = inflater.inflate(R.layout.register_dob_field, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterDobFieldBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the first view not found;
    // lookups after that one are skipped.
    int id;
    missingId: {
      id = R.id.account_dob_date;
      TextView accountDobDate = ViewBindings.findChildViewById(rootView, id);
      if (accountDobDate == null) {
        break missingId;
      }

      id = R.id.account_dob_tv;
      TextView accountDobTv = ViewBindings.findChildViewById(rootView, id);
      if (accountDobTv == null) {
        break missingId;
      }

      id = R.id.account_dob_wrapper;
      LinearLayout accountDobWrapper = ViewBindings.findChildViewById(rootView, id);
      if (accountDobWrapper == null) {
        break missingId;
      }

      id = R.id.dob_desc;
      TextView dobDesc = ViewBindings.findChildViewById(rootView, id);
      if (dobDesc == null) {
        break missingId;
      }

      id = R.id.dob_error;
      TextView dobError = ViewBindings.findChildViewById(rootView, id);
      if (dobError == null) {
        break missingId;
      }

      id = R.id.dob_message;
      TextView dobMessage = ViewBindings.findChildViewById(rootView, id);
      if (dobMessage == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException after all lookups pass.
      return new RegisterDobFieldBinding((LinearLayout) rootView, accountDobDate, accountDobTv,
          accountDobWrapper, dobDesc, dobError, dobMessage);
    }
    // Example: if account_dob_date is found but account_dob_tv is not, id holds
    // R.id.account_dob_tv and the message ends with that ID's full resource name, in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
