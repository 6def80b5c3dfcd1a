/*
 * Gives typed, non-null access to the views of fragment_for_you_stories_base: a LinearLayout root,
 * a nested wrapper LinearLayout, and a FragmentContainerView. Both inflate overloads end in bind,
 * and callers can also pass bind a view they inflated themselves. bind looks up each child by id
 * in a fixed order. It builds the object only after every lookup succeeds, so any instance holds a
 * complete set of references.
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
 * Typed view references for the fragment_for_you_stories_base layout; bind fails if a required id is missing.
 */
public final class FragmentForYouStoriesBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout storiesBaseWrapper;

  @NonNull
  public final FragmentContainerView storiesFragmentContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private FragmentForYouStoriesBaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout storiesBaseWrapper, @NonNull FragmentContainerView storiesFragmentContainer) {
    this.rootView = rootView;
    this.storiesBaseWrapper = storiesBaseWrapper;
    this.storiesFragmentContainer = storiesFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForYouStoriesBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForYouStoriesBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that parent only supplies layout params. The root is
    // added by hand afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_for_you_stories_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForYouStoriesBaseBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first required child that was
    // not found.
    int id;
    missingId: {
      id = R.id.stories_base_wrapper;
      LinearLayout storiesBaseWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storiesBaseWrapper == null) {
        break missingId;
      }

      id = R.id.stories_fragment_container;
      FragmentContainerView storiesFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (storiesFragmentContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound view is not a LinearLayout.
      return new FragmentForYouStoriesBaseBinding((LinearLayout) rootView, storiesBaseWrapper, storiesFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
