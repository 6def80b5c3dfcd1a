/*
 * Binds the fragment_search_stories tree: a search field, a back button, a pager and a tab strip
 * under a LinearLayout root. bind checks the four ids in a fixed order and throws on the first
 * absent one. inflate produces the root and hands it to bind, optionally adding it to a parent
 * first.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.garrilin.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed view references for the fragment_search_stories layout; bind fails if a required id is missing.
 */
public final class FragmentSearchStoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * References the same LinearLayout as rootView, exposed publicly under its layout id.
   */
  @NonNull
  public final LinearLayout searchStoriesRoot;

  @NonNull
  public final SearchView storiesSearchView;

  @NonNull
  public final ImageView searchStoriesBackBtn;

  @NonNull
  public final ViewPager2 searchStoriesVp;

  @NonNull
  public final TabLayout searchStoriesTabLayout;

  private FragmentSearchStoriesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchStoriesRoot, @NonNull SearchView storiesSearchView, @NonNull ImageView searchStoriesBackBtn, @NonNull ViewPager2 searchStoriesVp, @NonNull TabLayout searchStoriesTabLayout) {
    this.rootView = rootView;
    this.searchStoriesRoot = searchStoriesRoot;
    this.storiesSearchView = storiesSearchView;
    this.searchStoriesBackBtn = searchStoriesBackBtn;
    this.searchStoriesVp = searchStoriesVp;
    this.searchStoriesTabLayout = searchStoriesTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_stories, parent, false);
    // A true flag with a null parent throws NullPointerException here. The flag is never passed to
    // inflater.inflate, which always gets false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchStoriesBinding bind(@NonNull View rootView) {
    // Casting before any lookup means a root of another type fails with ClassCastException before
    // any id is checked.
    LinearLayout searchStoriesRoot = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.stories_search_view;
      SearchView storiesSearchView = ViewBindings.findChildViewById(rootView, id);
      if (storiesSearchView == null) {
        break missingId;
      }

      id = R.id.search_stories_back_btn;
      ImageView searchStoriesBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesBackBtn == null) {
        break missingId;
      }

      // FragmentScrollSearchStoriesBinding also binds the search_stories_vp id, but each binding
      // searches only beneath its own root, so each resolves its own pager.
      id = R.id.search_stories_vp;
      ViewPager2 searchStoriesVp = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesVp == null) {
        break missingId;
      }

      // Checked last, so if both the pager and the tab layout are missing, the error names
      // search_stories_vp.
      id = R.id.search_stories_tab_layout;
      TabLayout searchStoriesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesTabLayout == null) {
        break missingId;
      }

      return new FragmentSearchStoriesBinding((LinearLayout) rootView, searchStoriesRoot, storiesSearchView, searchStoriesBackBtn, searchStoriesVp, searchStoriesTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
