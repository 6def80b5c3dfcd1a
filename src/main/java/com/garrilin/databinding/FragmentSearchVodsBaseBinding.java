/*
 * Gives typed access to the fragment_search_vods_base layout: a LinearLayout root holding a
 * fragment container and a MainTopNavigationView. inflate passes the new tree to bind. bind checks
 * both children by id before building the instance, and searchBaseWrapper is the root itself.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;

public final class FragmentSearchVodsBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchBaseWrapper;

  @NonNull
  public final FragmentContainerView searchFragmentContainer;

  @NonNull
  public final MainTopNavigationView searchMainTopBar;

  private FragmentSearchVodsBaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchBaseWrapper,
      @NonNull FragmentContainerView searchFragmentContainer,
      @NonNull MainTopNavigationView searchMainTopBar) {
    this.rootView = rootView;
    this.searchBaseWrapper = searchBaseWrapper;
    this.searchFragmentContainer = searchFragmentContainer;
    this.searchMainTopBar = searchMainTopBar;
  }

  /**
   * ViewBinding declares getRoot as returning View; narrowing the type to LinearLayout spares
   * callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchVodsBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchVodsBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_vods_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchVodsBaseBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // This cast runs before id is first assigned. A root of another type throws
      // ClassCastException, so it never reaches the missing-id path, where id would not be set.
      LinearLayout searchBaseWrapper = (LinearLayout) rootView;

      id = R.id.search_fragment_container;
      FragmentContainerView searchFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainer == null) {
        break missingId;
      }

      id = R.id.search_main_top_bar;
      MainTopNavigationView searchMainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (searchMainTopBar == null) {
        break missingId;
      }

      return new FragmentSearchVodsBaseBinding((LinearLayout) rootView, searchBaseWrapper,
          searchFragmentContainer, searchMainTopBar);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing top bar gives
    // a message ending in id/search_main_top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
