/*
 * Binds the fragment_stories_tab_layout layout, whose ConstraintLayout root contains a blur view,
 * a custom top navigation view, a TabLayout, a RelativeLayout top bar and a ViewPager2. Callers
 * inflate it through inflate, or pass an existing root to bind. bind resolves each child by id one
 * after another and records the id being tried at each step. The first absent child ends the
 * search with a NullPointerException carrying that id's resource name, so a constructed binding
 * always has every field set.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentStoriesTabLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView storiesBlurView;

  @NonNull
  public final MainTopNavigationView storiesNavBar;

  @NonNull
  public final TabLayout storiesTabLayout;

  @NonNull
  public final ConstraintLayout storiesTabLayoutContainer;

  @NonNull
  public final RelativeLayout storiesTopBarWrapper;

  @NonNull
  public final ViewPager2 storiesViewpager;

  private FragmentStoriesTabLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView storiesBlurView, @NonNull MainTopNavigationView storiesNavBar,
      @NonNull TabLayout storiesTabLayout,
      @NonNull ConstraintLayout storiesTabLayoutContainer,
      @NonNull RelativeLayout storiesTopBarWrapper, @NonNull ViewPager2 storiesViewpager) {
    // Reached only from bind, after every lookup has returned a view.
    this.rootView = rootView;
    this.storiesBlurView = storiesBlurView;
    this.storiesNavBar = storiesNavBar;
    this.storiesTabLayout = storiesTabLayout;
    this.storiesTabLayoutContainer = storiesTabLayoutContainer;
    this.storiesTopBarWrapper = storiesTopBarWrapper;
    this.storiesViewpager = storiesViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoriesTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoriesTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always created unattached and added to parent afterwards only when
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_stories_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoriesTabLayoutBinding bind(@NonNull View rootView) {
    // Shared across the steps of the block below, so after a break it identifies which lookup
    // failed.
    int id;
    missingId: {
      // Five children are fetched in this order: blur view, nav bar, tab layout, top bar wrapper,
      // viewpager. The search stops at the first one that is absent.
      id = R.id.stories_blur_view;
      BlurView storiesBlurView = ViewBindings.findChildViewById(rootView, id);
      if (storiesBlurView == null) {
        break missingId;
      }

      id = R.id.stories_nav_bar;
      // The lookup result is assigned straight to MainTopNavigationView. A view with this id but a
      // different class fails with ClassCastException rather than returning null.
      MainTopNavigationView storiesNavBar = ViewBindings.findChildViewById(rootView, id);
      if (storiesNavBar == null) {
        break missingId;
      }

      id = R.id.stories_tab_layout;
      TabLayout storiesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (storiesTabLayout == null) {
        break missingId;
      }

      // The root cast sits between the lookups. It throws ClassCastException for a
      // non-ConstraintLayout root even when every child lookup before it succeeded.
      ConstraintLayout storiesTabLayoutContainer = (ConstraintLayout) rootView;

      id = R.id.stories_top_bar_wrapper;
      RelativeLayout storiesTopBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storiesTopBarWrapper == null) {
        break missingId;
      }

      id = R.id.stories_viewpager;
      ViewPager2 storiesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (storiesViewpager == null) {
        break missingId;
      }

      return new FragmentStoriesTabLayoutBinding((ConstraintLayout) rootView, storiesBlurView,
          storiesNavBar, storiesTabLayout, storiesTabLayoutContainer, storiesTopBarWrapper,
          storiesViewpager);
    }
    // Runs only after a break. If stories_top_bar_wrapper were missing, id would hold that value
    // and the message would end with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
