/*
 * Holds typed references to the views of the activity_forgot_password layout, so callers can reach
 * them without repeated lookups. Both inflate overloads inflate that layout and pass its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind looks up fourteen child ids
 * in a fixed order. Only if all of them are found does it pass them, with the root, to the private
 * constructor, which stores them in final fields. getRoot returns that root ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed only through getRoot. bind casts the
   * given view to ConstraintLayout, so a root of another type fails with a ClassCastException
   * after all the lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once by the constructor from a bind lookup that already
   * rejected null, so after a successful bind none of them is null.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView forgotPassBackground;

  @NonNull
  public final MaterialButton forgotPassButtonNext;

  @NonNull
  public final Guideline forgotPassGuidelineOne;

  @NonNull
  public final Guideline forgotPassGuidelineTwo;

  @NonNull
  public final ResellerTextInputLayout forgotPassHint;

  @NonNull
  public final TextInputEditText forgotPassInput;

  @NonNull
  public final LinearLayout forgotPassLlTopBar;

  @NonNull
  public final ImageView forgotPassLogo;

  @NonNull
  public final LinearLayout forgotPassLogoWrapper;

  @NonNull
  public final TextView forgotPassMessage2;

  @NonNull
  public final TextView forgotPassMessage3;

  @NonNull
  public final TextView forgotPassTitleTv;

  @NonNull
  public final ConstraintLayout forgotPassWrapper;

  /**
   * Private, so the only way to get an instance is through bind, which has found every argument
   * first. The constructor only stores the references and does no checks of its own.
   */
  private ActivityForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView forgotPassBackground,
      @NonNull MaterialButton forgotPassButtonNext, @NonNull Guideline forgotPassGuidelineOne,
      @NonNull Guideline forgotPassGuidelineTwo, @NonNull ResellerTextInputLayout forgotPassHint,
      @NonNull TextInputEditText forgotPassInput, @NonNull LinearLayout forgotPassLlTopBar,
      @NonNull ImageView forgotPassLogo, @NonNull LinearLayout forgotPassLogoWrapper,
      @NonNull TextView forgotPassMessage2, @NonNull TextView forgotPassMessage3,
      @NonNull TextView forgotPassTitleTv, @NonNull ConstraintLayout forgotPassWrapper) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.forgotPassBackground = forgotPassBackground;
    this.forgotPassButtonNext = forgotPassButtonNext;
    this.forgotPassGuidelineOne = forgotPassGuidelineOne;
    this.forgotPassGuidelineTwo = forgotPassGuidelineTwo;
    this.forgotPassHint = forgotPassHint;
    this.forgotPassInput = forgotPassInput;
    this.forgotPassLlTopBar = forgotPassLlTopBar;
    this.forgotPassLogo = forgotPassLogo;
    this.forgotPassLogoWrapper = forgotPassLogoWrapper;
    this.forgotPassMessage2 = forgotPassMessage2;
    this.forgotPassMessage3 = forgotPassMessage3;
    this.forgotPassTitleTv = forgotPassTitleTv;
    this.forgotPassWrapper = forgotPassWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the returned root has no layout
   * params until it is added to a container.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so the root gets layout
    // params that suit it, and attaching is done below with addView instead.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a lookup that returns null breaks out while id still holds the id that
    // failed, so the code after the block knows which view was missing. Lookups run in the order
    // shown and stop at the first miss. For example, if back_button is found but
    // forgot_pass_background is not, the error names forgot_pass_background and the later ids are
    // never checked.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forgot_pass_background;
      ImageView forgotPassBackground = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassBackground == null) {
        break missingId;
      }

      id = R.id.forgot_pass_button_next;
      MaterialButton forgotPassButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassButtonNext == null) {
        break missingId;
      }

      id = R.id.forgot_pass_guideline_one;
      Guideline forgotPassGuidelineOne = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassGuidelineOne == null) {
        break missingId;
      }

      id = R.id.forgot_pass_guideline_two;
      Guideline forgotPassGuidelineTwo = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassGuidelineTwo == null) {
        break missingId;
      }

      id = R.id.forgot_pass_hint;
      ResellerTextInputLayout forgotPassHint = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassHint == null) {
        break missingId;
      }

      id = R.id.forgot_pass_input;
      TextInputEditText forgotPassInput = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassInput == null) {
        break missingId;
      }

      id = R.id.forgot_pass_ll_top_bar;
      LinearLayout forgotPassLlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassLlTopBar == null) {
        break missingId;
      }

      id = R.id.forgot_pass_logo;
      ImageView forgotPassLogo = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassLogo == null) {
        break missingId;
      }

      id = R.id.forgot_pass_logo_wrapper;
      LinearLayout forgotPassLogoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassLogoWrapper == null) {
        break missingId;
      }

      id = R.id.forgot_pass_message2;
      TextView forgotPassMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassMessage2 == null) {
        break missingId;
      }

      id = R.id.forgot_pass_message3;
      TextView forgotPassMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassMessage3 == null) {
        break missingId;
      }

      id = R.id.forgot_pass_title_tv;
      TextView forgotPassTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassTitleTv == null) {
        break missingId;
      }

      id = R.id.forgot_pass_wrapper;
      ConstraintLayout forgotPassWrapper = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassWrapper == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The root itself is cast rather than
      // looked up.
      return new ActivityForgotPasswordBinding((ConstraintLayout) rootView, backButton,
          forgotPassBackground, forgotPassButtonNext, forgotPassGuidelineOne, forgotPassGuidelineTwo,
          forgotPassHint, forgotPassInput, forgotPassLlTopBar, forgotPassLogo, forgotPassLogoWrapper,
          forgotPassMessage2, forgotPassMessage3, forgotPassTitleTv, forgotPassWrapper);
    }
    // Turns the numeric id left by the failed lookup into its resource name for a readable
    // message. The result is thrown as a NullPointerException instead of returning a partly filled
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
