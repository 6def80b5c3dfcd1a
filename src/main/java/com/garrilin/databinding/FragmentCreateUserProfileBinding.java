/*
 * Binds the views of the fragment_create_user_profile layout to typed final fields, so callers
 * reach each one without their own id lookups. Either inflate overload builds the view tree and
 * passes its root to bind; bind can also be called directly on a view that was inflated elsewhere.
 * bind looks up every required child by id and passes them, with the root, to the private
 * constructor. If any child is absent, binding stops with a NullPointerException that names its
 * id, so a returned binding never holds a null view. The root ConstraintLayout is stored twice: as
 * rootView for getRoot and as createEditProfileRoot.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;
import com.garrilin.ui.views.SettingsTopNavigationView;
import com.garrilin.ui.views.UserFieldsRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds sixteen public views plus the private root, all set once in the constructor and final
 * afterwards.
 */
public final class FragmentCreateUserProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout createEditProfileRoot;

  @NonNull
  public final TextView createProfileDeleteTv;

  @NonNull
  public final ImageView createProfileEditIv;

  @NonNull
  public final Guideline createProfileGuideline;

  @NonNull
  public final Guideline createProfileGuideline2;

  @NonNull
  public final SwitchCompat createProfileIsPinAccessSwitch;

  @NonNull
  public final CircleImageView createProfileIv;

  @NonNull
  public final SettingsTopNavigationView createProfileLl1;

  @NonNull
  public final LinearLayout createProfileLl2;

  @NonNull
  public final TextInputEditText createProfilePinInput;

  @NonNull
  public final ResellerTextInputLayout createProfilePinLayout;

  @NonNull
  public final TextView createProfilePinMessage;

  @NonNull
  public final TextView createProfilePinText;

  @NonNull
  public final UserFieldsRecyclerView createProfileRv;

  @NonNull
  public final TextView createProfileSave;

  @NonNull
  public final FrameLayout createProfileTypeProfile;

  /**
   * Private, so bind is the only way in, and every instance has passed all of its null checks.
   */
  private FragmentCreateUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout createEditProfileRoot, @NonNull TextView createProfileDeleteTv,
      @NonNull ImageView createProfileEditIv, @NonNull Guideline createProfileGuideline,
      @NonNull Guideline createProfileGuideline2,
      @NonNull SwitchCompat createProfileIsPinAccessSwitch, @NonNull CircleImageView createProfileIv,
      @NonNull SettingsTopNavigationView createProfileLl1, @NonNull LinearLayout createProfileLl2,
      @NonNull TextInputEditText createProfilePinInput,
      @NonNull ResellerTextInputLayout createProfilePinLayout,
      @NonNull TextView createProfilePinMessage, @NonNull TextView createProfilePinText,
      @NonNull UserFieldsRecyclerView createProfileRv, @NonNull TextView createProfileSave,
      @NonNull FrameLayout createProfileTypeProfile) {
    this.rootView = rootView;
    this.createEditProfileRoot = createEditProfileRoot;
    this.createProfileDeleteTv = createProfileDeleteTv;
    this.createProfileEditIv = createProfileEditIv;
    this.createProfileGuideline = createProfileGuideline;
    this.createProfileGuideline2 = createProfileGuideline2;
    this.createProfileIsPinAccessSwitch = createProfileIsPinAccessSwitch;
    this.createProfileIv = createProfileIv;
    this.createProfileLl1 = createProfileLl1;
    this.createProfileLl2 = createProfileLl2;
    this.createProfilePinInput = createProfilePinInput;
    this.createProfilePinLayout = createProfilePinLayout;
    this.createProfilePinMessage = createProfilePinMessage;
    this.createProfilePinText = createProfilePinText;
    this.createProfileRv = createProfileRv;
    this.createProfileSave = createProfileSave;
    this.createProfileTypeProfile = createProfileTypeProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as createEditProfileRoot.
    return rootView;
  }

  @NonNull
  public static FragmentCreateUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build LayoutParams, so the
    // root's layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so that inflate returns the layout's own root rather than the
    // parent, and bind gets the view it expects; the parent, if given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_create_user_profile, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the returned root correct; when attachToParent is true, parent
      // must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateUserProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The only successful exit is the return inside this block; each break jumps past it to the
    // throw below, with id still holding the lookup that failed.
    missingId: {
      // The root needs no lookup; this cast throws ClassCastException if bind is given a view that
      // is not a ConstraintLayout.
      ConstraintLayout createEditProfileRoot = (ConstraintLayout) rootView;

      // For example, if create_profile_delete_tv is absent, the block breaks here with id set to
      // it, and the exception names that id before any later view is checked.
      id = R.id.create_profile_delete_tv;
      TextView createProfileDeleteTv = ViewBindings.findChildViewById(rootView, id);
      if (createProfileDeleteTv == null) {
        break missingId;
      }

      id = R.id.create_profile_edit_iv;
      ImageView createProfileEditIv = ViewBindings.findChildViewById(rootView, id);
      if (createProfileEditIv == null) {
        break missingId;
      }

      id = R.id.create_profile_guideline;
      Guideline createProfileGuideline = ViewBindings.findChildViewById(rootView, id);
      if (createProfileGuideline == null) {
        break missingId;
      }

      id = R.id.create_profile_guideline2;
      Guideline createProfileGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (createProfileGuideline2 == null) {
        break missingId;
      }

      id = R.id.create_profile_is_pin_access_switch;
      SwitchCompat createProfileIsPinAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (createProfileIsPinAccessSwitch == null) {
        break missingId;
      }

      id = R.id.create_profile_iv;
      CircleImageView createProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (createProfileIv == null) {
        break missingId;
      }

      id = R.id.create_profile_ll_1;
      SettingsTopNavigationView createProfileLl1 = ViewBindings.findChildViewById(rootView, id);
      if (createProfileLl1 == null) {
        break missingId;
      }

      id = R.id.create_profile_ll_2;
      LinearLayout createProfileLl2 = ViewBindings.findChildViewById(rootView, id);
      if (createProfileLl2 == null) {
        break missingId;
      }

      id = R.id.create_profile_pin_input;
      TextInputEditText createProfilePinInput = ViewBindings.findChildViewById(rootView, id);
      if (createProfilePinInput == null) {
        break missingId;
      }

      id = R.id.create_profile_pin_layout;
      ResellerTextInputLayout createProfilePinLayout = ViewBindings.findChildViewById(rootView, id);
      if (createProfilePinLayout == null) {
        break missingId;
      }

      id = R.id.create_profile_pin_message;
      TextView createProfilePinMessage = ViewBindings.findChildViewById(rootView, id);
      if (createProfilePinMessage == null) {
        break missingId;
      }

      id = R.id.create_profile_pin_text;
      TextView createProfilePinText = ViewBindings.findChildViewById(rootView, id);
      if (createProfilePinText == null) {
        break missingId;
      }

      id = R.id.create_profile_rv;
      UserFieldsRecyclerView createProfileRv = ViewBindings.findChildViewById(rootView, id);
      if (createProfileRv == null) {
        break missingId;
      }

      id = R.id.create_profile_save;
      TextView createProfileSave = ViewBindings.findChildViewById(rootView, id);
      if (createProfileSave == null) {
        break missingId;
      }

      id = R.id.create_profile_type_profile;
      FrameLayout createProfileTypeProfile = ViewBindings.findChildViewById(rootView, id);
      if (createProfileTypeProfile == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, so the first two arguments are the same
      // view.
      return new FragmentCreateUserProfileBinding((ConstraintLayout) rootView,
          createEditProfileRoot, createProfileDeleteTv, createProfileEditIv,
          createProfileGuideline, createProfileGuideline2, createProfileIsPinAccessSwitch,
          createProfileIv, createProfileLl1, createProfileLl2, createProfilePinInput,
          createProfilePinLayout, createProfilePinMessage, createProfilePinText, createProfileRv,
          createProfileSave, createProfileTypeProfile);
    }
    // Only the first missing view, in lookup order, is reported; getResourceName gives the full
    // package:type/entry form of its id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never have to null-check the binding or its
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
