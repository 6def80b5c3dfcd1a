/*
 * Binds the fragment_for_you_stories layout: a text view, a progress bar, a SwipeRefreshLayout and
 * a ViewPager2 inside a root ConstraintLayout. An inflate overload builds the tree and passes its
 * root to bind. bind looks up the four children in a fixed order, wraps the root, and only then
 * calls the private constructor, so every field is set and final.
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

public final class FragmentForYouStoriesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView storiesNoReelsFoundTv;

  @NonNull
  public final ProgressBar storiesProgressBar;

  @NonNull
  public final SwipeRefreshLayout storiesSwipeRefresh;

  /**
   * This is a ViewPager2, so callers fill it through an adapter and not by adding child views.
   */
  @NonNull
  public final ViewPager2 storiesVp;

  /**
   * This is the root view itself, the same object as rootView. It is not looked up by ID.
   */
  @NonNull
  public final ConstraintLayout storiesWrapper;

  private FragmentForYouStoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView storiesNoReelsFoundTv, @NonNull ProgressBar storiesProgressBar,
      @NonNull SwipeRefreshLayout storiesSwipeRefresh, @NonNull ViewPager2 storiesVp,
      @NonNull ConstraintLayout storiesWrapper) {
    this.rootView = rootView;
    this.storiesNoReelsFoundTv = storiesNoReelsFoundTv;
    this.storiesProgressBar = storiesProgressBar;
    this.storiesSwipeRefresh = storiesSwipeRefresh;
    this.storiesVp = storiesVp;
    this.storiesWrapper = storiesWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForYouStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForYouStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters. Attaching is done by
    // hand below, and a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_for_you_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForYouStoriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order text view, progress bar, swipe refresh, pager. The first one that
    // returns null leaves the block, and id still holds its ID.
    missingId: {
      id = R.id.stories_no_reels_found_tv;
      TextView storiesNoReelsFoundTv = ViewBindings.findChildViewById(rootView, id);
      if (storiesNoReelsFoundTv == null) {
        break missingId;
      }

      id = R.id.stories_progress_bar;
      ProgressBar storiesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storiesProgressBar == null) {
        break missingId;
      }

      id = R.id.stories_swipe_refresh;
      SwipeRefreshLayout storiesSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (storiesSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.stories_vp;
      ViewPager2 storiesVp = ViewBindings.findChildViewById(rootView, id);
      if (storiesVp == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException.
      ConstraintLayout storiesWrapper = (ConstraintLayout) rootView;

      return new FragmentForYouStoriesBinding((ConstraintLayout) rootView, storiesNoReelsFoundTv,
          storiesProgressBar, storiesSwipeRefresh, storiesVp, storiesWrapper);
    }
    // This line is reached only through a break, with id naming the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
