/*
 * Binds the terms_update_dialog layout to nine public view fields plus the root. bind searches
 * eight descendant views by ID in a fixed order, takes termsDialogRoot from the root itself, and
 * the private constructor stores them. The checkbox with its error icon, text and wrapper, the
 * accept button with its text, and the title and description are each exposed separately. A
 * missing ID stops bind with an exception naming it.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class TermsUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout termsAcceptButton;

  @NonNull
  public final TextView termsAcceptText;

  @NonNull
  public final CheckBox termsCheckBox;

  @NonNull
  public final ImageView termsCheckBoxErrorIcon;

  @NonNull
  public final TextView termsCheckBoxText;

  @NonNull
  public final LinearLayout termsCheckBoxWrapper;

  @NonNull
  public final TextView termsDesc;

  @NonNull
  public final LinearLayout termsDialogRoot;

  @NonNull
  public final TextView termsTitle;

  /**
   * Four parameters are TextViews and three are LinearLayouts, so an argument swapped in bind
   * compiles and binds the wrong view.
   */
  private TermsUpdateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout termsAcceptButton, @NonNull TextView termsAcceptText,
      @NonNull CheckBox termsCheckBox, @NonNull ImageView termsCheckBoxErrorIcon,
      @NonNull TextView termsCheckBoxText, @NonNull LinearLayout termsCheckBoxWrapper,
      @NonNull TextView termsDesc, @NonNull LinearLayout termsDialogRoot,
      @NonNull TextView termsTitle) {
    this.rootView = rootView;
    this.termsAcceptButton = termsAcceptButton;
    this.termsAcceptText = termsAcceptText;
    this.termsCheckBox = termsCheckBox;
    this.termsCheckBoxErrorIcon = termsCheckBoxErrorIcon;
    this.termsCheckBoxText = termsCheckBoxText;
    this.termsCheckBoxWrapper = termsCheckBoxWrapper;
    this.termsDesc = termsDesc;
    this.termsDialogRoot = termsDialogRoot;
    this.termsTitle = termsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.terms_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsUpdateDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id first, so the exception below always names the view that failed.
      // The order here decides which ID is reported when several are missing.
      id = R.id.terms_accept_button;
      FrameLayout termsAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAcceptButton == null) {
        break missingId;
      }

      id = R.id.terms_accept_text;
      TextView termsAcceptText = ViewBindings.findChildViewById(rootView, id);
      if (termsAcceptText == null) {
        break missingId;
      }

      id = R.id.terms_check_box;
      // The generic result of findChildViewById is cast to CheckBox. A view of a different class
      // under this ID fails with ClassCastException, not the missing-ID error.
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.terms_check_box_error_icon;
      ImageView termsCheckBoxErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBoxErrorIcon == null) {
        break missingId;
      }

      id = R.id.terms_check_box_text;
      TextView termsCheckBoxText = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBoxText == null) {
        break missingId;
      }

      id = R.id.terms_check_box_wrapper;
      LinearLayout termsCheckBoxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBoxWrapper == null) {
        break missingId;
      }

      id = R.id.terms_desc;
      TextView termsDesc = ViewBindings.findChildViewById(rootView, id);
      if (termsDesc == null) {
        break missingId;
      }

      // The dialog root is the root view, cast instead of searched since the helper only looks
      // below the root. A non-LinearLayout root throws ClassCastException here, before terms_title
      // is checked.
      LinearLayout termsDialogRoot = (LinearLayout) rootView;

      id = R.id.terms_title;
      TextView termsTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsTitle == null) {
        break missingId;
      }

      return new TermsUpdateDialogBinding((LinearLayout) rootView, termsAcceptButton,
          termsAcceptText, termsCheckBox, termsCheckBoxErrorIcon, termsCheckBoxText,
          termsCheckBoxWrapper, termsDesc, termsDialogRoot, termsTitle);
    }
    // Example: if terms_check_box_text and terms_desc are both missing, the break happens at
    // terms_check_box_text. Only that name appears in the message, and terms_desc is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
