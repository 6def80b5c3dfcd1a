package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Gives typed access to the fragment_series_scroll layout: a ConstraintLayout root with a progress
 * bar, a ViewPager2 and a SettingsTopNavigationView. inflate creates the tree and always returns
 * through bind. bind checks the three children in field order and fails on the first one that is
 * absent. seriesStoriesRoot and getRoot return the same object.
 */
public final class FragmentSeriesScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar seriesStoriesProgressBar;

  @NonNull
  public final ConstraintLayout seriesStoriesRoot;

  @NonNull
  public final ViewPager2 seriesStoriesVp;

  @NonNull
  public final SettingsTopNavigationView seriesTopNavView;

  private FragmentSeriesScrollBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar seriesStoriesProgressBar,
      @NonNull ConstraintLayout seriesStoriesRoot, @NonNull ViewPager2 seriesStoriesVp,
      @NonNull SettingsTopNavigationView seriesTopNavView) {
    this.rootView = rootView;
    this.seriesStoriesProgressBar = seriesStoriesProgressBar;
    this.seriesStoriesRoot = seriesStoriesRoot;
    this.seriesStoriesVp = seriesStoriesVp;
    this.seriesTopNavView = seriesTopNavView;
  }

  /**
   * This narrows ViewBinding's View return type to ConstraintLayout, so callers can use it without
   * a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_series_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesScrollBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // id is updated before each lookup, so the shared error path can name whichever view was
      // missing.
      id = R.id.series_stories_progress_bar;
      ProgressBar seriesStoriesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (seriesStoriesProgressBar == null) {
        break missingId;
      }

      // The root is the series_stories_root view, so it is cast directly; a non-ConstraintLayout
      // root throws ClassCastException.
      ConstraintLayout seriesStoriesRoot = (ConstraintLayout) rootView;

      id = R.id.series_stories_vp;
      ViewPager2 seriesStoriesVp = ViewBindings.findChildViewById(rootView, id);
      if (seriesStoriesVp == null) {
        break missingId;
      }

      id = R.id.series_top_nav_view;
      SettingsTopNavigationView seriesTopNavView = ViewBindings.findChildViewById(rootView, id);
      if (seriesTopNavView == null) {
        break missingId;
      }

      return new FragmentSeriesScrollBinding((ConstraintLayout) rootView, seriesStoriesProgressBar,
          seriesStoriesRoot, seriesStoriesVp, seriesTopNavView);
    }
    // The exception type is NullPointerException even though the cause is a missing id; the
    // message carries the view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
