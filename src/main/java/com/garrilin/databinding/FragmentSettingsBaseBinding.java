/*
 * Binds the fragment_settings_base layout, whose LinearLayout root holds a FrameLayout and an
 * inner LinearLayout located by id. inflate delegates to bind. bind returns an instance only when
 * both ids resolve, and otherwise throws NullPointerException with the missing resource name.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_settings_base layout; bind fails if a required id is missing.
 */
public final class FragmentSettingsBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout here, whereas FragmentSettingsBinding binds the same
   * settings_fragment_container id as a FragmentContainerView. Each class types the id by its own
   * layout.
   */
  @NonNull
  public final FrameLayout settingsFragmentContainer;

  @NonNull
  public final LinearLayout settingsBaseWrapper;

  private FragmentSettingsBaseBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout settingsFragmentContainer, @NonNull LinearLayout settingsBaseWrapper) {
    this.rootView = rootView;
    this.settingsFragmentContainer = settingsFragmentContainer;
    this.settingsBaseWrapper = settingsBaseWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBaseBinding bind(@NonNull View rootView) {
    // The root is not cast until the constructor call, so both id lookups run before a wrong root
    // type can fail.
    int id;
    missingId: {
      id = R.id.settings_fragment_container;
      FrameLayout settingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_base_wrapper;
      LinearLayout settingsBaseWrapper = ViewBindings.findChildViewById(rootView, id);
      if (settingsBaseWrapper == null) {
        break missingId;
      }

      return new FragmentSettingsBaseBinding((LinearLayout) rootView, settingsFragmentContainer, settingsBaseWrapper);
    }
    // getResourceName turns the failing integer id into its resource name, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
