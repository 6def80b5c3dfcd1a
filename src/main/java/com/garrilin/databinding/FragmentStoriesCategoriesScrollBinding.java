/*
 * Holds the views of the fragment_stories_categories_scroll layout: a ConstraintLayout root with a
 * progress bar, a swipe-refresh layout and a ViewPager2 beneath it. inflate creates the layout
 * detached, adds it to a parent only when asked, and hands the root to bind. bind looks the three
 * children up by id in a fixed order. It builds the object only when all three are found, and
 * otherwise throws, naming the first id that was absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilin.R;

public final class FragmentStoriesCategoriesScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar storiesCatProgressBar;

  @NonNull
  public final SwipeRefreshLayout storiesCatSwipeRefresh;

  @NonNull
  public final ViewPager2 storiesCatVp;

  @NonNull
  public final ConstraintLayout storiesCatWrapper;

  private FragmentStoriesCategoriesScrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar storiesCatProgressBar,
      @NonNull SwipeRefreshLayout storiesCatSwipeRefresh, @NonNull ViewPager2 storiesCatVp,
      @NonNull ConstraintLayout storiesCatWrapper) {
    this.rootView = rootView;
    this.storiesCatProgressBar = storiesCatProgressBar;
    this.storiesCatSwipeRefresh = storiesCatSwipeRefresh;
    this.storiesCatVp = storiesCatVp;
    this.storiesCatWrapper = storiesCatWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoriesCategoriesScrollBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoriesCategoriesScrollBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since the add below calls it directly.
    View root = inflater.inflate(R.layout.fragment_stories_categories_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoriesCategoriesScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order and stop at the first failure. For example, if
      // stories_cat_swipe_refresh is absent, the progress bar has already been found, id now holds
      // the swipe-refresh id, and the ViewPager2 lookup never runs.
      id = R.id.stories_cat_progress_bar;
      ProgressBar storiesCatProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storiesCatProgressBar == null) {
        break missingId;
      }

      id = R.id.stories_cat_swipe_refresh;
      SwipeRefreshLayout storiesCatSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (storiesCatSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.stories_cat_vp;
      ViewPager2 storiesCatVp = ViewBindings.findChildViewById(rootView, id);
      if (storiesCatVp == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root of another type throws
      // ClassCastException here rather than the NullPointerException below.
      ConstraintLayout storiesCatWrapper = (ConstraintLayout) rootView;

      return new FragmentStoriesCategoriesScrollBinding((ConstraintLayout) rootView,
          storiesCatProgressBar, storiesCatSwipeRefresh, storiesCatVp, storiesCatWrapper);
    }
    // getResourceName returns a package:type/entry name, so the message ends in id/ followed by
    // the missing entry, for example id/stories_cat_vp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
