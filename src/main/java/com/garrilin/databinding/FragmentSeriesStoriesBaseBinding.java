/*
 * Wraps the fragment_series_stories_base layout in an object that holds its root FrameLayout and
 * the fragment container found beneath it. An instance comes either from inflate, which builds the
 * layout and passes its root on to bind, or from calling bind directly on a root that was inflated
 * elsewhere. bind requires the container child to be present and throws, naming its id, when it is
 * absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentSeriesStoriesBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout seriesBaseContainer;

  @NonNull
  public final FragmentContainerView seriesBaseFragmentContainer;

  private FragmentSeriesStoriesBaseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout seriesBaseContainer,
      @NonNull FragmentContainerView seriesBaseFragmentContainer) {
    this.rootView = rootView;
    this.seriesBaseContainer = seriesBaseContainer;
    this.seriesBaseFragmentContainer = seriesBaseFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesStoriesBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesStoriesBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true, and the add happens
    // afterwards; passing true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.fragment_series_stories_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesStoriesBaseBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it still holds the id that was not
    // found and the message below names that view.
    missingId: {
      FrameLayout seriesBaseContainer = (FrameLayout) rootView;

      id = R.id.series_base_fragment_container;
      FragmentContainerView seriesBaseFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesBaseFragmentContainer == null) {
        break missingId;
      }

      return new FragmentSeriesStoriesBaseBinding((FrameLayout) rootView, seriesBaseContainer,
          seriesBaseFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
