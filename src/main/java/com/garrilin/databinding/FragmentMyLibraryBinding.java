/*
 * Wraps the views of the fragment_my_library layout in one object, so callers reach each view
 * through a typed final field instead of repeated id lookups. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up each required child in a fixed order and
 * calls the private constructor only after every lookup succeeds. A missing child ends the lookup
 * at once with an exception that names its id, so a returned binding never has an empty field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;
import com.garrilin.ui.views.SettingsTopNavigationView;

public final class FragmentMyLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView myLibraryFragmentContainer;

  @NonNull
  public final MainTopNavigationView myLibraryMainNavView;

  @NonNull
  public final FrameLayout myLibraryNavWrapper;

  @NonNull
  public final LinearLayout myLibraryRoot;

  @NonNull
  public final SettingsTopNavigationView myLibrarySettingsNavView;

  @NonNull
  public final TabLayout myLibraryTabLayout;

  @NonNull
  public final ViewPager2 myLibraryVp;

  /**
   * Only bind calls this, after every lookup has passed; rootView and myLibraryRoot receive the
   * same object.
   */
  private FragmentMyLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView myLibraryFragmentContainer,
      @NonNull MainTopNavigationView myLibraryMainNavView,
      @NonNull FrameLayout myLibraryNavWrapper, @NonNull LinearLayout myLibraryRoot,
      @NonNull SettingsTopNavigationView myLibrarySettingsNavView,
      @NonNull TabLayout myLibraryTabLayout, @NonNull ViewPager2 myLibraryVp) {
    this.rootView = rootView;
    this.myLibraryFragmentContainer = myLibraryFragmentContainer;
    this.myLibraryMainNavView = myLibraryMainNavView;
    this.myLibraryNavWrapper = myLibraryNavWrapper;
    this.myLibraryRoot = myLibraryRoot;
    this.myLibrarySettingsNavView = myLibrarySettingsNavView;
    this.myLibraryTabLayout = myLibraryTabLayout;
    this.myLibraryVp = myLibraryVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no LayoutParams from a parent and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent still shapes the root's LayoutParams
    // while the adding happens explicitly below; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_my_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id just
    // searched, and the code after the block reports it.
    missingId: {
      id = R.id.my_library_fragment_container;
      FragmentContainerView myLibraryFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (myLibraryFragmentContainer == null) {
        break missingId;
      }

      id = R.id.my_library_main_nav_view;
      MainTopNavigationView myLibraryMainNavView = ViewBindings.findChildViewById(rootView, id);
      if (myLibraryMainNavView == null) {
        break missingId;
      }

      id = R.id.my_library_nav_wrapper;
      FrameLayout myLibraryNavWrapper = ViewBindings.findChildViewById(rootView, id);
      if (myLibraryNavWrapper == null) {
        break missingId;
      }

      // The root is taken by cast, not by id lookup; a root that is not a LinearLayout throws
      // ClassCastException here, but only after the three lookups above pass.
      LinearLayout myLibraryRoot = (LinearLayout) rootView;

      id = R.id.my_library_settings_nav_view;
      SettingsTopNavigationView myLibrarySettingsNavView = ViewBindings.findChildViewById(rootView, id);
      if (myLibrarySettingsNavView == null) {
        break missingId;
      }

      id = R.id.my_library_tab_layout;
      TabLayout myLibraryTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (myLibraryTabLayout == null) {
        break missingId;
      }

      id = R.id.my_library_vp;
      ViewPager2 myLibraryVp = ViewBindings.findChildViewById(rootView, id);
      if (myLibraryVp == null) {
        break missingId;
      }

      return new FragmentMyLibraryBinding((LinearLayout) rootView, myLibraryFragmentContainer,
          myLibraryMainNavView, myLibraryNavWrapper, myLibraryRoot, myLibrarySettingsNavView,
          myLibraryTabLayout, myLibraryVp);
    }
    // If the tab layout is absent, for example, id is still R.id.my_library_tab_layout and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
