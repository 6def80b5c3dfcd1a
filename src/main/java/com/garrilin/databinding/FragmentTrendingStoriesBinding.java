/*
 * Binds the trending stories layout to typed fields for a TextView, a ProgressBar, a
 * SwipeRefreshLayout, a ViewPager2 and the wrapper. bind checks four ids in order under the root
 * and throws on the first one that is absent. The wrapper field is the ConstraintLayout root
 * itself rather than a looked-up child.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilin.R;

public final class FragmentTrendingStoriesBinding implements ViewBinding {
  /**
   * Shared with trendingStoriesWrapper: both fields hold the single root view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView trendingStoriesNoReelsFoundTv;

  @NonNull
  public final ProgressBar trendingStoriesProgressBar;

  @NonNull
  public final SwipeRefreshLayout trendingStoriesSwipeRefresh;

  /**
   * This class attaches no adapter to the ViewPager2.
   */
  @NonNull
  public final ViewPager2 trendingStoriesVp;

  @NonNull
  public final ConstraintLayout trendingStoriesWrapper;

  private FragmentTrendingStoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView trendingStoriesNoReelsFoundTv,
      @NonNull ProgressBar trendingStoriesProgressBar,
      @NonNull SwipeRefreshLayout trendingStoriesSwipeRefresh,
      @NonNull ViewPager2 trendingStoriesVp,
      @NonNull ConstraintLayout trendingStoriesWrapper) {
    this.rootView = rootView;
    this.trendingStoriesNoReelsFoundTv = trendingStoriesNoReelsFoundTv;
    this.trendingStoriesProgressBar = trendingStoriesProgressBar;
    this.trendingStoriesSwipeRefresh = trendingStoriesSwipeRefresh;
    this.trendingStoriesVp = trendingStoriesVp;
    this.trendingStoriesWrapper = trendingStoriesWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root, which bind needs;
    // attaching, if asked for, happens through parent.addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trending_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, since it is cast twice below; if any of the four child
   * ids is missing, control ends at the NullPointerException after the block.
   */
  @NonNull
  public static FragmentTrendingStoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.trending_stories_no_reels_found_tv;
      TextView trendingStoriesNoReelsFoundTv = ViewBindings.findChildViewById(rootView, id);
      if (trendingStoriesNoReelsFoundTv == null) {
        break missingId;
      }

      id = R.id.trending_stories_progress_bar;
      ProgressBar trendingStoriesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (trendingStoriesProgressBar == null) {
        break missingId;
      }

      id = R.id.trending_stories_swipe_refresh;
      SwipeRefreshLayout trendingStoriesSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (trendingStoriesSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.trending_stories_vp;
      ViewPager2 trendingStoriesVp = ViewBindings.findChildViewById(rootView, id);
      if (trendingStoriesVp == null) {
        break missingId;
      }

      // Taken directly from the root instead of found by id, so this field cannot trigger the
      // missing-view error.
      ConstraintLayout trendingStoriesWrapper = (ConstraintLayout) rootView;

      return new FragmentTrendingStoriesBinding((ConstraintLayout) rootView,
          trendingStoriesNoReelsFoundTv, trendingStoriesProgressBar, trendingStoriesSwipeRefresh,
          trendingStoriesVp, trendingStoriesWrapper);
    }
    // Example: with trending_stories_vp absent, three lookups succeed and the fourth breaks out,
    // so the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
