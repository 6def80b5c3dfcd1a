/*
 * Binds the sign-in layout's views to typed fields: buttons, two text input layouts with their
 * edit texts, several text views, a logo, layout containers and a social login view. Either
 * inflate overload builds the tree and passes it to bind. bind looks up all seventeen required
 * children by id, in the same order as the fields, and fails on the first one missing. Unlike the
 * other bindings here, no field is the root: loginWrapper is a child found by id. The finished
 * holder is built once through the private constructor and never changes.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.LoginWithSocialView;
import com.garrilin.ui.views.ResellerTextInputLayout;

/**
 * All fields are final and are set only by the private constructor, which only bind calls, so
 * every instance holds all seventeen views.
 */
public final class ActivitySignInBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is never one of the public fields, so reaching the root goes through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton loginCableOperatorButton;

  /**
   * The input layout and its edit text are bound from separate ids, so both must exist in the
   * layout; the same holds for loginPass and loginPassInput.
   */
  @NonNull
  public final ResellerTextInputLayout loginEmail;

  @NonNull
  public final ImageView loginEmailBackground;

  @NonNull
  public final TextInputEditText loginEmailInput;

  @NonNull
  public final TextView loginForgotPass;

  @NonNull
  public final TextView loginGoToRegister;

  @NonNull
  public final LinearLayout loginLl1;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final LinearLayout loginLogoWrapper;

  @NonNull
  public final TextView loginMessage;

  @NonNull
  public final ResellerTextInputLayout loginPass;

  @NonNull
  public final TextInputEditText loginPassInput;

  @NonNull
  public final TextView loginSecondMessage;

  @NonNull
  public final TextView loginSkipBtn;

  @NonNull
  public final LoginWithSocialView loginSocialView;

  /**
   * Looked up by id as a descendant rather than taken from the root, so it is a different object
   * from the one getRoot returns.
   */
  @NonNull
  public final LinearLayout loginWrapper;

  private ActivitySignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton loginButton, @NonNull MaterialButton loginCableOperatorButton,
      @NonNull ResellerTextInputLayout loginEmail, @NonNull ImageView loginEmailBackground,
      @NonNull TextInputEditText loginEmailInput, @NonNull TextView loginForgotPass,
      @NonNull TextView loginGoToRegister, @NonNull LinearLayout loginLl1,
      @NonNull ImageView loginLogo, @NonNull LinearLayout loginLogoWrapper,
      @NonNull TextView loginMessage, @NonNull ResellerTextInputLayout loginPass,
      @NonNull TextInputEditText loginPassInput, @NonNull TextView loginSecondMessage,
      @NonNull TextView loginSkipBtn, @NonNull LoginWithSocialView loginSocialView,
      @NonNull LinearLayout loginWrapper) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.loginCableOperatorButton = loginCableOperatorButton;
    this.loginEmail = loginEmail;
    this.loginEmailBackground = loginEmailBackground;
    this.loginEmailInput = loginEmailInput;
    this.loginForgotPass = loginForgotPass;
    this.loginGoToRegister = loginGoToRegister;
    this.loginLl1 = loginLl1;
    this.loginLogo = loginLogo;
    this.loginLogoWrapper = loginLogoWrapper;
    this.loginMessage = loginMessage;
    this.loginPass = loginPass;
    this.loginPassInput = loginPassInput;
    this.loginSecondMessage = loginSecondMessage;
    this.loginSkipBtn = loginSkipBtn;
    this.loginSocialView = loginSocialView;
    this.loginWrapper = loginWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither given parent layout params nor attached; the
    // caller adds it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while the
    // add is done below.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A null lookup breaks out of this block with id left on the failed view, so the code after
    // the block can name it; only a full set reaches the return.
    missingId: {
      id = R.id.login_button;
      // findChildViewById searches below rootView, and the assignment casts the result, so a view
      // with a matching id but the wrong type throws ClassCastException rather than breaking.
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_cable_operator_button;
      MaterialButton loginCableOperatorButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCableOperatorButton == null) {
        break missingId;
      }

      id = R.id.login_email;
      ResellerTextInputLayout loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_email_background;
      ImageView loginEmailBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailBackground == null) {
        break missingId;
      }

      // Order decides which id is reported: if login_email_input is missing, the four lookups
      // before it have passed, the message names login_email_input, and the twelve after it are
      // never tried.
      id = R.id.login_email_input;
      TextInputEditText loginEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailInput == null) {
        break missingId;
      }

      id = R.id.login_forgot_pass;
      TextView loginForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPass == null) {
        break missingId;
      }

      id = R.id.login_go_to_register;
      TextView loginGoToRegister = ViewBindings.findChildViewById(rootView, id);
      if (loginGoToRegister == null) {
        break missingId;
      }

      id = R.id.login_ll_1;
      LinearLayout loginLl1 = ViewBindings.findChildViewById(rootView, id);
      if (loginLl1 == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.login_logo_wrapper;
      LinearLayout loginLogoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginLogoWrapper == null) {
        break missingId;
      }

      id = R.id.login_message;
      TextView loginMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginMessage == null) {
        break missingId;
      }

      id = R.id.login_pass;
      ResellerTextInputLayout loginPass = ViewBindings.findChildViewById(rootView, id);
      if (loginPass == null) {
        break missingId;
      }

      id = R.id.login_pass_input;
      TextInputEditText loginPassInput = ViewBindings.findChildViewById(rootView, id);
      if (loginPassInput == null) {
        break missingId;
      }

      id = R.id.login_second_message;
      TextView loginSecondMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondMessage == null) {
        break missingId;
      }

      id = R.id.login_skip_btn;
      TextView loginSkipBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginSkipBtn == null) {
        break missingId;
      }

      id = R.id.login_social_view;
      LoginWithSocialView loginSocialView = ViewBindings.findChildViewById(rootView, id);
      if (loginSocialView == null) {
        break missingId;
      }

      id = R.id.login_wrapper;
      LinearLayout loginWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginWrapper == null) {
        break missingId;
      }

      // The root is cast only after all seventeen lookups pass, so a missing view is reported
      // before a root that is not a ConstraintLayout throws ClassCastException.
      return new ActivitySignInBinding((ConstraintLayout) rootView, loginButton,
          loginCableOperatorButton, loginEmail, loginEmailBackground, loginEmailInput,
          loginForgotPass, loginGoToRegister, loginLl1, loginLogo, loginLogoWrapper, loginMessage,
          loginPass, loginPassInput, loginSecondMessage, loginSkipBtn, loginSocialView,
          loginWrapper);
    }
    // Runs only after a break; getResourceName gives the full package:type/name form, such as
    // com.garrilin:id/login_wrapper.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
