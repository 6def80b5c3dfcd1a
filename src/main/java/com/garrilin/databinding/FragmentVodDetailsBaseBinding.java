/*
 * Binds the VOD details base layout to seven typed child views under a LinearLayout root: an
 * AppBarLayout, three wrapper LinearLayouts, a TabLayout, a ViewPager2 and a
 * FragmentContainerView. Instances come from inflate, which builds the tree, optionally attaches
 * it, and then calls bind. They can also come from bind on an existing tree. bind checks the ids
 * in field order and stops at the first missing one, throwing NullPointerException with its
 * resource name, so it never creates a partly filled instance.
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
import androidx.viewpager2.widget.ViewPager2;
import com.garrilin.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed view references for the fragment_vod_details_base layout; bind fails if a required id is missing.
 */
public final class FragmentVodDetailsBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout mainMixedAppLayout;

  @NonNull
  public final LinearLayout detailsBaseWrapper;

  @NonNull
  public final LinearLayout detailsEpisodesWrapper;

  @NonNull
  public final LinearLayout detailsTabLayoutWrapper;

  @NonNull
  public final TabLayout detailsTabLayout;

  @NonNull
  public final ViewPager2 detailsViewPager;

  @NonNull
  public final FragmentContainerView detailsFragmentContainerView;

  private FragmentVodDetailsBaseBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout mainMixedAppLayout, @NonNull LinearLayout detailsBaseWrapper, @NonNull LinearLayout detailsEpisodesWrapper, @NonNull LinearLayout detailsTabLayoutWrapper, @NonNull TabLayout detailsTabLayout, @NonNull ViewPager2 detailsViewPager, @NonNull FragmentContainerView detailsFragmentContainerView) {
    this.rootView = rootView;
    this.mainMixedAppLayout = mainMixedAppLayout;
    this.detailsBaseWrapper = detailsBaseWrapper;
    this.detailsEpisodesWrapper = detailsEpisodesWrapper;
    this.detailsTabLayoutWrapper = detailsTabLayoutWrapper;
    this.detailsTabLayout = detailsTabLayout;
    this.detailsViewPager = detailsViewPager;
    this.detailsFragmentContainerView = detailsFragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVodDetailsBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVodDetailsBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it; the explicit addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_vod_details_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVodDetailsBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The app bar is looked up first. If it and later views are all missing, the error names
      // main_mixed_app_layout.
      id = R.id.main_mixed_app_layout;
      AppBarLayout mainMixedAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainMixedAppLayout == null) {
        break missingId;
      }

      id = R.id.details_base_wrapper;
      LinearLayout detailsBaseWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsBaseWrapper == null) {
        break missingId;
      }

      id = R.id.details_episodes_wrapper;
      LinearLayout detailsEpisodesWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsEpisodesWrapper == null) {
        break missingId;
      }

      id = R.id.details_tab_layout_wrapper;
      LinearLayout detailsTabLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsTabLayoutWrapper == null) {
        break missingId;
      }

      id = R.id.details_tab_layout;
      TabLayout detailsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsTabLayout == null) {
        break missingId;
      }

      id = R.id.details_view_pager;
      ViewPager2 detailsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (detailsViewPager == null) {
        break missingId;
      }

      // Unlike the snake_case ids above, this id is camelCase. The R.id constant has to match the
      // layout's spelling exactly.
      id = R.id.detailsFragmentContainerView;
      FragmentContainerView detailsFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (detailsFragmentContainerView == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout. Any other root type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new FragmentVodDetailsBaseBinding((LinearLayout) rootView, mainMixedAppLayout, detailsBaseWrapper, detailsEpisodesWrapper, detailsTabLayoutWrapper, detailsTabLayout, detailsViewPager, detailsFragmentContainerView);
    }
    // The local variable has the same name as the label. Java keeps labels and variables in
    // separate namespaces, so this compiles and does not refer to the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
