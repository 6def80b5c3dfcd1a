/*
 * Binds the register_gender_field layout, a field with three selectable options, to seventeen
 * typed view fields plus the root. inflate produces the tree, bind looks up sixteen descendants by
 * ID in a fixed order and takes the wrapper from the root itself, and the private constructor
 * stores them all. Each option exposes four views: a FrameLayout, an icon, a text and a
 * LinearLayout wrapper. Shared description, error and message texts and a buttons container sit
 * beside them. The first ID that cannot be found ends bind with an exception naming it.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class RegisterGenderFieldBinding implements ViewBinding {
  /**
   * Same object as genderWrapper; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each option's four views are separate lookups, and none is derived from another. Changing
   * their nesting in the layout therefore does not affect binding, as long as every ID stays below
   * the root.
   */
  @NonNull
  public final FrameLayout femaleButton;

  @NonNull
  public final ImageView femaleButtonIcon;

  @NonNull
  public final TextView femaleButtonText;

  @NonNull
  public final LinearLayout femaleButtonWrapper;

  @NonNull
  public final LinearLayout genderButtons;

  @NonNull
  public final TextView genderDesc;

  @NonNull
  public final TextView genderError;

  @NonNull
  public final TextView genderMessage;

  @NonNull
  public final LinearLayout genderWrapper;

  @NonNull
  public final FrameLayout maleButton;

  @NonNull
  public final ImageView maleButtonIcon;

  @NonNull
  public final TextView maleButtonText;

  @NonNull
  public final LinearLayout maleButtonWrapper;

  @NonNull
  public final FrameLayout otherButton;

  @NonNull
  public final ImageView otherButtonIcon;

  @NonNull
  public final TextView otherButtonText;

  @NonNull
  public final LinearLayout otherButtonWrapper;

  /**
   * Takes eighteen parameters, many sharing a type. TextViews, ImageViews and LinearLayouts are
   * interchangeable to the compiler, so a swapped argument in bind would compile and bind the
   * wrong view.
   */
  private RegisterGenderFieldBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout femaleButton, @NonNull ImageView femaleButtonIcon,
      @NonNull TextView femaleButtonText, @NonNull LinearLayout femaleButtonWrapper,
      @NonNull LinearLayout genderButtons, @NonNull TextView genderDesc,
      @NonNull TextView genderError, @NonNull TextView genderMessage,
      @NonNull LinearLayout genderWrapper, @NonNull FrameLayout maleButton,
      @NonNull ImageView maleButtonIcon, @NonNull TextView maleButtonText,
      @NonNull LinearLayout maleButtonWrapper, @NonNull FrameLayout otherButton,
      @NonNull ImageView otherButtonIcon, @NonNull TextView otherButtonText,
      @NonNull LinearLayout otherButtonWrapper) {
    this.rootView = rootView;
    this.femaleButton = femaleButton;
    this.femaleButtonIcon = femaleButtonIcon;
    this.femaleButtonText = femaleButtonText;
    this.femaleButtonWrapper = femaleButtonWrapper;
    this.genderButtons = genderButtons;
    this.genderDesc = genderDesc;
    this.genderError = genderError;
    this.genderMessage = genderMessage;
    this.genderWrapper = genderWrapper;
    this.maleButton = maleButton;
    this.maleButtonIcon = maleButtonIcon;
    this.maleButtonText = maleButtonText;
    this.maleButtonWrapper = maleButtonWrapper;
    this.otherButton = otherButton;
    this.otherButtonIcon = otherButtonIcon;
    this.otherButtonText = otherButtonText;
    this.otherButtonWrapper = otherButtonWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterGenderFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterGenderFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. When attachToParent is true,
    // the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.register_gender_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterGenderFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order, female views first. Only the first missing ID is reported,
      // and none after it is searched.
      id = R.id.female_button;
      FrameLayout femaleButton = ViewBindings.findChildViewById(rootView, id);
      if (femaleButton == null) {
        break missingId;
      }

      id = R.id.female_button_icon;
      ImageView femaleButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (femaleButtonIcon == null) {
        break missingId;
      }

      id = R.id.female_button_text;
      TextView femaleButtonText = ViewBindings.findChildViewById(rootView, id);
      if (femaleButtonText == null) {
        break missingId;
      }

      id = R.id.female_button_wrapper;
      LinearLayout femaleButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (femaleButtonWrapper == null) {
        break missingId;
      }

      id = R.id.gender_buttons;
      LinearLayout genderButtons = ViewBindings.findChildViewById(rootView, id);
      if (genderButtons == null) {
        break missingId;
      }

      id = R.id.gender_desc;
      TextView genderDesc = ViewBindings.findChildViewById(rootView, id);
      if (genderDesc == null) {
        break missingId;
      }

      id = R.id.gender_error;
      TextView genderError = ViewBindings.findChildViewById(rootView, id);
      if (genderError == null) {
        break missingId;
      }

      id = R.id.gender_message;
      TextView genderMessage = ViewBindings.findChildViewById(rootView, id);
      if (genderMessage == null) {
        break missingId;
      }

      // The wrapper is the root, cast rather than searched for, since the lookup helper looks only
      // below the root. A root of another type throws ClassCastException here, after the female
      // and shared views were found.
      LinearLayout genderWrapper = (LinearLayout) rootView;

      id = R.id.male_button;
      FrameLayout maleButton = ViewBindings.findChildViewById(rootView, id);
      if (maleButton == null) {
        break missingId;
      }

      id = R.id.male_button_icon;
      ImageView maleButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (maleButtonIcon == null) {
        break missingId;
      }

      id = R.id.male_button_text;
      TextView maleButtonText = ViewBindings.findChildViewById(rootView, id);
      if (maleButtonText == null) {
        break missingId;
      }

      id = R.id.male_button_wrapper;
      LinearLayout maleButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (maleButtonWrapper == null) {
        break missingId;
      }

      id = R.id.other_button;
      FrameLayout otherButton = ViewBindings.findChildViewById(rootView, id);
      if (otherButton == null) {
        break missingId;
      }

      id = R.id.other_button_icon;
      ImageView otherButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (otherButtonIcon == null) {
        break missingId;
      }

      id = R.id.other_button_text;
      TextView otherButtonText = ViewBindings.findChildViewById(rootView, id);
      if (otherButtonText == null) {
        break missingId;
      }

      id = R.id.other_button_wrapper;
      LinearLayout otherButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (otherButtonWrapper == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly, field for field.
      return new RegisterGenderFieldBinding((LinearLayout) rootView, femaleButton, femaleButtonIcon,
          femaleButtonText, femaleButtonWrapper, genderButtons, genderDesc, genderError,
          genderMessage, genderWrapper, maleButton, maleButtonIcon, maleButtonText,
          maleButtonWrapper, otherButton, otherButtonIcon, otherButtonText, otherButtonWrapper);
    }
    // Example: a layout lacking only other_button_icon passes thirteen lookups, then breaks with
    // id set to R.id.other_button_icon, and the message names that ID. other_button_text and
    // other_button_wrapper are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
