/*
 * Holds the fragment_search_stories_base root and two descendants found by id. bind performs both
 * lookups before casting the root, and inflate feeds its freshly inflated view into bind, so every
 * path to an instance runs the same checks.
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
 * Typed view references for the fragment_search_stories_base layout; bind fails if a required id is missing.
 */
public final class FragmentSearchStoriesBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the root field, this wrapper is a separate descendant located by the
   * search_stories_wrapper id, not the root itself.
   */
  @NonNull
  public final LinearLayout searchStoriesWrapper;

  @NonNull
  public final FragmentContainerView searchStoriesFragmentContainer;

  private FragmentSearchStoriesBaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchStoriesWrapper, @NonNull FragmentContainerView searchStoriesFragmentContainer) {
    this.rootView = rootView;
    this.searchStoriesWrapper = searchStoriesWrapper;
    this.searchStoriesFragmentContainer = searchStoriesFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchStoriesBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchStoriesBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_stories_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchStoriesBaseBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. A break leaves it pointing at the missing view, whose
    // resource name becomes the exception message.
    int id;
    missingId: {
      id = R.id.search_stories_wrapper;
      LinearLayout searchStoriesWrapper = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesWrapper == null) {
        break missingId;
      }

      id = R.id.search_stories_fragment_container;
      FragmentContainerView searchStoriesFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchStoriesFragmentContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups succeed, so a root of
      // another type fails with ClassCastException rather than a missing-id error.
      return new FragmentSearchStoriesBaseBinding((LinearLayout) rootView, searchStoriesWrapper, searchStoriesFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
