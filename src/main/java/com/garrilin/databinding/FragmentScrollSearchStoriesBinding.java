/*
 * Wraps one inflated fragment_scroll_search_stories view tree and exposes its root plus three
 * typed children. Callers either inflate the layout, which hands the result to bind, or pass an
 * existing root straight to bind. bind casts the root, looks up each child by id in a fixed order,
 * and stops at the first id that is absent by throwing with that id's resource name.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_scroll_search_stories layout; bind fails if a required id is missing.
 */
public final class FragmentScrollSearchStoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself into this field rather than looking it up
   * by id.
   */
  @NonNull
  public final LinearLayout searchStoriesRoot;

  @NonNull
  public final SettingsTopNavigationView topNavView;

  @NonNull
  public final ProgressBar searchStoriesProgressBar;

  @NonNull
  public final ViewPager2 searchStoriesVp;

  private FragmentScrollSearchStoriesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchStoriesRoot, @NonNull SettingsTopNavigationView topNavView, @NonNull ProgressBar searchStoriesProgressBar, @NonNull ViewPager2 searchStoriesVp) {
    this.rootView = rootView;
    this.searchStoriesRoot = searchStoriesRoot;
    this.topNavView = topNavView;
    this.searchStoriesProgressBar = searchStoriesProgressBar;
    this.searchStoriesVp = searchStoriesVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrollSearchStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrollSearchStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can supply layout params. Attachment is done by
    // hand below so that bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_scroll_search_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrollSearchStoriesBinding bind(@NonNull View rootView) {
    LinearLayout searchStoriesRoot = (LinearLayout) rootView;
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view, so the
    // exception names the first absent child in lookup order. For example, a layout lacking
    // search_stories_vp is reported only after top_nav_view and the progress bar were found.
    missingId: {
      id = R.id.top_nav_view;
      SettingsTopNavigationView topNavView = ViewBindings.findChildViewById(rootView, id);
      if (topNavView == null) {
        break missingId;
      }

      id = R.id.search_stories_progress_bar;
      ProgressBar searchStoriesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesProgressBar == null) {
        break missingId;
      }

      id = R.id.search_stories_vp;
      ViewPager2 searchStoriesVp = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesVp == null) {
        break missingId;
      }

      return new FragmentScrollSearchStoriesBinding((LinearLayout) rootView, searchStoriesRoot, topNavView, searchStoriesProgressBar, searchStoriesVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
