/*
 * Binds the trending stories base layout to typed final fields: a LinearLayout root that holds a
 * wrapper LinearLayout and a FragmentContainerView. inflate creates the tree and hands it to bind.
 * bind can also be called on an existing tree. Either path throws if a child id is absent, so a
 * returned instance never has a missing view.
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

/**
 * Typed view references for the fragment_trending_stories_base layout; bind fails if a required id is missing.
 */
public final class FragmentTrendingStoriesBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout trendingBaseWrapper;

  @NonNull
  public final FragmentContainerView trendingStoriesFragmentContainer;

  private FragmentTrendingStoriesBaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout trendingBaseWrapper, @NonNull FragmentContainerView trendingStoriesFragmentContainer) {
    this.rootView = rootView;
    this.trendingBaseWrapper = trendingBaseWrapper;
    this.trendingStoriesFragmentContainer = trendingStoriesFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingStoriesBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingStoriesBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated root rather than the parent, so
    // bind always receives the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_trending_stories_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingStoriesBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the root's descendants, so the root view itself never matches
      // these ids.
      id = R.id.trending_base_wrapper;
      LinearLayout trendingBaseWrapper = ViewBindings.findChildViewById(rootView, id);
      if (trendingBaseWrapper == null) {
        break missingId;
      }

      id = R.id.trending_stories_fragment_container;
      FragmentContainerView trendingStoriesFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (trendingStoriesFragmentContainer == null) {
        break missingId;
      }

      return new FragmentTrendingStoriesBaseBinding((LinearLayout) rootView, trendingBaseWrapper, trendingStoriesFragmentContainer);
    }
    // This line is reached only through a break. getResourceName turns the failing numeric id into
    // its package:type/name form. For example, a missing container gives a message ending in
    // id/trending_stories_fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
