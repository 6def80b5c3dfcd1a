/*
 * Holds typed references to the views of the input_dialog layout: a title, a text field inside a
 * ResellerTextInputLayout, and two buttons in a LinearLayout, all under a RelativeLayout root.
 * inflate creates the view tree and hands it to bind. bind resolves each child by id and fails on
 * the first absent one. It builds the holder, whose fields never change, only after every lookup
 * has succeeded.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;

public final class InputDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button inputDialogBtnOne;

  @NonNull
  public final Button inputDialogBtnSecond;

  @NonNull
  public final TextInputEditText inputDialogInputText;

  @NonNull
  public final LinearLayout inputDialogLayoutButtons;

  /**
   * Same object as rootView; the root is also exposed under its own layout id.
   */
  @NonNull
  public final RelativeLayout inputDialogRoot;

  @NonNull
  public final ResellerTextInputLayout inputDialogTextLayout;

  @NonNull
  public final TextView inputDialogTitle;

  private InputDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button inputDialogBtnOne,
      @NonNull Button inputDialogBtnSecond, @NonNull TextInputEditText inputDialogInputText,
      @NonNull LinearLayout inputDialogLayoutButtons, @NonNull RelativeLayout inputDialogRoot,
      @NonNull ResellerTextInputLayout inputDialogTextLayout, @NonNull TextView inputDialogTitle) {
    this.rootView = rootView;
    this.inputDialogBtnOne = inputDialogBtnOne;
    this.inputDialogBtnSecond = inputDialogBtnSecond;
    this.inputDialogInputText = inputDialogInputText;
    this.inputDialogLayoutButtons = inputDialogLayoutButtons;
    this.inputDialogRoot = inputDialogRoot;
    this.inputDialogTextLayout = inputDialogTextLayout;
    this.inputDialogTitle = inputDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; attaching is done explicitly next, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with a single break
    // instead of nested ifs; the block ends in a return, so control reaches the code after it only
    // through a break.
    missingId: {
      id = R.id.input_dialog_btn_one;
      // findChildViewById searches the descendants below rootView, not rootView itself, and
      // returns null when no such view has the id.
      Button inputDialogBtnOne = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogBtnOne == null) {
        break missingId;
      }

      id = R.id.input_dialog_btn_second;
      Button inputDialogBtnSecond = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogBtnSecond == null) {
        break missingId;
      }

      id = R.id.input_dialog_input_text;
      TextInputEditText inputDialogInputText = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogInputText == null) {
        break missingId;
      }

      id = R.id.input_dialog_layout_buttons;
      LinearLayout inputDialogLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogLayoutButtons == null) {
        break missingId;
      }

      // The root cannot be found by a child lookup, so it is cast instead; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout inputDialogRoot = (RelativeLayout) rootView;

      id = R.id.input_dialog_text_layout;
      ResellerTextInputLayout inputDialogTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogTextLayout == null) {
        break missingId;
      }

      id = R.id.input_dialog_title;
      TextView inputDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogTitle == null) {
        break missingId;
      }

      return new InputDialogBinding((RelativeLayout) rootView, inputDialogBtnOne,
          inputDialogBtnSecond, inputDialogInputText, inputDialogLayoutButtons, inputDialogRoot,
          inputDialogTextLayout, inputDialogTitle);
    }
    // getResourceName gives the full package:type/entry name of the failed id. For example, if
    // both the first button and the title are missing, input_dialog_btn_one is reported, because
    // its lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
