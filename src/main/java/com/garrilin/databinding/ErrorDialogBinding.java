/*
 * Gives typed access to the views of the error_dialog layout. The inflate overloads build the view
 * tree and pass its root to bind, which finds each required child by id and hands them all to the
 * private constructor. Because instances are created only through bind, every public field is
 * non-null once a binding exists. dialogRoot is the root itself, taken by cast rather than by
 * lookup, so it and getRoot return one object.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ErrorDialogBinding implements ViewBinding {
  /**
   * Backs getRoot; holds the same object as dialogRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dialogRoot;

  @NonNull
  public final Button errorDialogBtnOne;

  @NonNull
  public final Button errorDialogBtnSecond;

  @NonNull
  public final ImageView errorDialogIcon;

  @NonNull
  public final LinearLayout errorDialogLayoutButtons;

  @NonNull
  public final TextView errorDialogMessage;

  @NonNull
  public final TextView errorDialogTitle;

  private ErrorDialogBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout dialogRoot,
      @NonNull Button errorDialogBtnOne, @NonNull Button errorDialogBtnSecond,
      @NonNull ImageView errorDialogIcon, @NonNull LinearLayout errorDialogLayoutButtons,
      @NonNull TextView errorDialogMessage, @NonNull TextView errorDialogTitle) {
    this.rootView = rootView;
    this.dialogRoot = dialogRoot;
    this.errorDialogBtnOne = errorDialogBtnOne;
    this.errorDialogBtnSecond = errorDialogBtnSecond;
    this.errorDialogIcon = errorDialogIcon;
    this.errorDialogLayoutButtons = errorDialogLayoutButtons;
    this.errorDialogMessage = errorDialogMessage;
    this.errorDialogTitle = errorDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater make layout params fitting
    // parent; attaching is then done only on request, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // findChildViewById searches only below rootView, so the root is obtained by cast, and a
      // root that is not a RelativeLayout throws ClassCastException before any lookup runs.
      RelativeLayout dialogRoot = (RelativeLayout) rootView;

      // Lookups stop at the first miss: if both error_dialog_btn_second and error_dialog_title
      // were absent, only error_dialog_btn_second would be named.
      id = R.id.error_dialog_btn_one;
      Button errorDialogBtnOne = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogBtnOne == null) {
        break missingId;
      }

      id = R.id.error_dialog_btn_second;
      Button errorDialogBtnSecond = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogBtnSecond == null) {
        break missingId;
      }

      id = R.id.error_dialog_icon;
      ImageView errorDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogIcon == null) {
        break missingId;
      }

      id = R.id.error_dialog_layout_buttons;
      LinearLayout errorDialogLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogLayoutButtons == null) {
        break missingId;
      }

      id = R.id.error_dialog_message;
      TextView errorDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogMessage == null) {
        break missingId;
      }

      id = R.id.error_dialog_title;
      TextView errorDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogTitle == null) {
        break missingId;
      }

      return new ErrorDialogBinding((RelativeLayout) rootView, dialogRoot, errorDialogBtnOne,
          errorDialogBtnSecond, errorDialogIcon, errorDialogLayoutButtons, errorDialogMessage,
          errorDialogTitle);
    }
    // Only a break reaches this point, so id is the failing id; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
