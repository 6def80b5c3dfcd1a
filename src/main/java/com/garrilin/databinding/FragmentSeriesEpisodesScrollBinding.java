/*
 * Wraps the root of the fragment_series_episodes_scroll layout, which has no child fields. inflate
 * creates the tree, and bind only checks and casts the root.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;

public final class FragmentSeriesEpisodesScrollBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSeriesEpisodesScrollBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesEpisodesScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesEpisodesScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_series_episodes_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesEpisodesScrollBinding bind(@NonNull View rootView) {
    // Casting null to FrameLayout would succeed in Java, and no lookup dereferences rootView here.
    // This explicit check is therefore what keeps getRoot non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSeriesEpisodesScrollBinding((FrameLayout) rootView);
  }
}
