/*
 * Gives typed access to the fragment_settings screen: a top bar, two RecyclerViews, an
 * edit-profile button group, a back button, a title text and a fragment container, all under a
 * LinearLayout root. bind resolves nine ids one after another and returns an instance only when
 * every one is found. The first gap aborts with a NullPointerException naming that id. inflate is
 * a thin wrapper that inflates the layout and feeds the result to bind.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_settings layout; bind fails if a required id is missing.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind assigns it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout settingsRoot;

  @NonNull
  public final TextView settingsLlTopBar;

  @NonNull
  public final RecyclerView settingsAccountProfilesRv;

  @NonNull
  public final LinearLayout settingsEditProfileButtonWrapper;

  @NonNull
  public final TextView settingsEditProfileButton;

  @NonNull
  public final ImageView settingsEditProfileIcon;

  @NonNull
  public final RecyclerView settingsButtonsRv;

  @NonNull
  public final ImageView settingsBackBtn;

  @NonNull
  public final TextView settingsTv;

  @NonNull
  public final FragmentContainerView settingsFragmentContainer;

  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout settingsRoot, @NonNull TextView settingsLlTopBar, @NonNull RecyclerView settingsAccountProfilesRv, @NonNull LinearLayout settingsEditProfileButtonWrapper, @NonNull TextView settingsEditProfileButton, @NonNull ImageView settingsEditProfileIcon, @NonNull RecyclerView settingsButtonsRv, @NonNull ImageView settingsBackBtn, @NonNull TextView settingsTv, @NonNull FragmentContainerView settingsFragmentContainer) {
    this.rootView = rootView;
    this.settingsRoot = settingsRoot;
    this.settingsLlTopBar = settingsLlTopBar;
    this.settingsAccountProfilesRv = settingsAccountProfilesRv;
    this.settingsEditProfileButtonWrapper = settingsEditProfileButtonWrapper;
    this.settingsEditProfileButton = settingsEditProfileButton;
    this.settingsEditProfileIcon = settingsEditProfileIcon;
    this.settingsButtonsRv = settingsButtonsRv;
    this.settingsBackBtn = settingsBackBtn;
    this.settingsTv = settingsTv;
    this.settingsFragmentContainer = settingsFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params, while false keeps the returned
    // view equal to the layout root handed to bind.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before any missing-id check.
    LinearLayout settingsRoot = (LinearLayout) rootView;
    int id;
    // The nine lookups run in declaration order, and the labeled break leaves id at the first view
    // not found. For example, if only settings_tv is absent, the eight earlier lookups succeed and
    // the message names settings_tv.
    missingId: {
      id = R.id.settings_ll_top_bar;
      TextView settingsLlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsLlTopBar == null) {
        break missingId;
      }

      id = R.id.settings_account_profiles_rv;
      RecyclerView settingsAccountProfilesRv = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountProfilesRv == null) {
        break missingId;
      }

      // The wrapper, button and icon are each looked up from the root, not from one another, so
      // their nesting in the layout does not change how they are found.
      id = R.id.settings_edit_profile_button_wrapper;
      LinearLayout settingsEditProfileButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (settingsEditProfileButtonWrapper == null) {
        break missingId;
      }

      id = R.id.settings_edit_profile_button;
      TextView settingsEditProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsEditProfileButton == null) {
        break missingId;
      }

      id = R.id.settings_edit_profile_icon;
      ImageView settingsEditProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsEditProfileIcon == null) {
        break missingId;
      }

      id = R.id.settings_buttons_rv;
      RecyclerView settingsButtonsRv = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonsRv == null) {
        break missingId;
      }

      id = R.id.settings_back_btn;
      ImageView settingsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBackBtn == null) {
        break missingId;
      }

      id = R.id.settings_tv;
      TextView settingsTv = ViewBindings.findChildViewById(rootView, id);
      if (settingsTv == null) {
        break missingId;
      }

      // This id is typed as FragmentContainerView here but as FrameLayout in
      // FragmentSettingsBaseBinding. Each binding resolves it only within its own root.
      id = R.id.settings_fragment_container;
      FragmentContainerView settingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentContainer == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameter list. Several adjacent
      // parameters share a type (TextView, ImageView, RecyclerView), so a swap would still
      // compile.
      return new FragmentSettingsBinding((LinearLayout) rootView, settingsRoot, settingsLlTopBar, settingsAccountProfilesRv, settingsEditProfileButtonWrapper, settingsEditProfileButton, settingsEditProfileIcon, settingsButtonsRv, settingsBackBtn, settingsTv, settingsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
