/*
 * Binds the contact-us layout's views to typed fields. The inflate methods build the view tree and
 * pass its root to bind, which looks up each required child by id and hands them all to the
 * private constructor. The root is a ScrollView that contains three TextInputEditText inputs with
 * their ResellerTextInputLayout wrappers, a SettingsTopNavigationView, a title and a
 * MaterialButton. Any absent child makes bind throw a NullPointerException naming the missing id,
 * so a binding that is returned has every field set.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Created only through bind via the private constructor; each field is assigned once.
 */
public final class FragmentContactUsBinding implements ViewBinding {
   /**
    * Same instance as contactUsRoot and as the result of getRoot.
    */
   @NonNull
   private final ScrollView rootView;

   @NonNull
   public final TextInputEditText contactUsEmailInput;

   @NonNull
   public final ResellerTextInputLayout contactUsEmailLayout;

   @NonNull
   public final TextInputEditText contactUsMessageInput;

   @NonNull
   public final ResellerTextInputLayout contactUsMessageLayout;

   @NonNull
   public final TextInputEditText contactUsNameInput;

   @NonNull
   public final ResellerTextInputLayout contactUsNameLayout;

   @NonNull
   public final SettingsTopNavigationView contactUsNavView;

   /**
    * Taken from the root itself rather than looked up, so it always equals getRoot's result.
    */
   @NonNull
   public final ScrollView contactUsRoot;

   @NonNull
   public final MaterialButton contactUsSubmitButton;

   @NonNull
   public final TextView contactUsTitle;

   /**
    * Parameter order must match the positional call in bind. The three TextInputEditText
    * parameters and the three ResellerTextInputLayout parameters share types, so a swapped pair
    * would compile but bind the wrong views.
    */
   private FragmentContactUsBinding(@NonNull ScrollView rootView,
       @NonNull TextInputEditText contactUsEmailInput,
       @NonNull ResellerTextInputLayout contactUsEmailLayout,
       @NonNull TextInputEditText contactUsMessageInput,
       @NonNull ResellerTextInputLayout contactUsMessageLayout,
       @NonNull TextInputEditText contactUsNameInput,
       @NonNull ResellerTextInputLayout contactUsNameLayout,
       @NonNull SettingsTopNavigationView contactUsNavView, @NonNull ScrollView contactUsRoot,
       @NonNull MaterialButton contactUsSubmitButton, @NonNull TextView contactUsTitle) {
    this.rootView = rootView;
    this.contactUsEmailInput = contactUsEmailInput;
    this.contactUsEmailLayout = contactUsEmailLayout;
    this.contactUsMessageInput = contactUsMessageInput;
    this.contactUsMessageLayout = contactUsMessageLayout;
    this.contactUsNameInput = contactUsNameInput;
    this.contactUsNameLayout = contactUsNameLayout;
    this.contactUsNavView = contactUsNavView;
    this.contactUsRoot = contactUsRoot;
    this.contactUsSubmitButton = contactUsSubmitButton;
    this.contactUsTitle = contactUsTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params. attachToRoot is false so the layout's own root is
    // returned and attached by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactUsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks to the error report below. The first missing id in this order is
    // the one named, and lookups after it are skipped.
    missingId: {
      id = R.id.contact_us_email_input;
      TextInputEditText contactUsEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (contactUsEmailInput == null) {
        break missingId;
      }

      id = R.id.contact_us_email_layout;
      ResellerTextInputLayout contactUsEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsEmailLayout == null) {
        break missingId;
      }

      id = R.id.contact_us_message_input;
      TextInputEditText contactUsMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (contactUsMessageInput == null) {
        break missingId;
      }

      id = R.id.contact_us_message_layout;
      ResellerTextInputLayout contactUsMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsMessageLayout == null) {
        break missingId;
      }

      id = R.id.contact_us_name_input;
      TextInputEditText contactUsNameInput = ViewBindings.findChildViewById(rootView, id);
      if (contactUsNameInput == null) {
        break missingId;
      }

      id = R.id.contact_us_name_layout;
      ResellerTextInputLayout contactUsNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsNameLayout == null) {
        break missingId;
      }

      id = R.id.contact_us_nav_view;
      SettingsTopNavigationView contactUsNavView = ViewBindings.findChildViewById(rootView, id);
      if (contactUsNavView == null) {
        break missingId;
      }

      // A cast rather than a lookup: the root must be a ScrollView or this throws
      // ClassCastException. id keeps its old value here but is overwritten on the next line.
      ScrollView contactUsRoot = (ScrollView) rootView;

      id = R.id.contact_us_submit_button;
      MaterialButton contactUsSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (contactUsSubmitButton == null) {
        break missingId;
      }

      id = R.id.contact_us_title;
      TextView contactUsTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTitle == null) {
        break missingId;
      }

      return new FragmentContactUsBinding((ScrollView) rootView, contactUsEmailInput,
          contactUsEmailLayout, contactUsMessageInput, contactUsMessageLayout, contactUsNameInput,
          contactUsNameLayout, contactUsNavView, contactUsRoot, contactUsSubmitButton,
          contactUsTitle);
    }
    // id names the lookup that returned null and is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
