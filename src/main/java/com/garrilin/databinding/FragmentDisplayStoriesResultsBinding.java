/*
 * Binds the fragment_display_stories_results layout: a LinearLayout root with a
 * SettingsTopNavigationView, a RecyclerView and a TextView. inflate builds the view tree and
 * passes its root to bind. bind casts the root first, then finds the three children in order. A
 * binding is created only when all three exist; otherwise the first missing id is reported in a
 * NullPointerException.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_display_stories_results layout; bind fails if a required id is missing.
 */
public final class FragmentDisplayStoriesResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final LinearLayout storiesResultsRoot;

  @NonNull
  public final SettingsTopNavigationView topNavigationView;

  @NonNull
  public final RecyclerView storiesResultsRv;

  @NonNull
  public final TextView noContentTv;

  private FragmentDisplayStoriesResultsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout storiesResultsRoot, @NonNull SettingsTopNavigationView topNavigationView, @NonNull RecyclerView storiesResultsRv, @NonNull TextView noContentTv) {
    this.rootView = rootView;
    this.storiesResultsRoot = storiesResultsRoot;
    this.topNavigationView = topNavigationView;
    this.storiesResultsRv = storiesResultsRv;
    this.noContentTv = noContentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplayStoriesResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisplayStoriesResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root correct layout params and returns
    // the layout root, not the parent. attachToParent true then calls addView on parent, which
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_display_stories_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplayStoriesResultsBinding bind(@NonNull View rootView) {
    // The cast runs before any id lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when every child id is present.
    LinearLayout storiesResultsRoot = (LinearLayout) rootView;
    int id;
    // Each failed lookup breaks out with id still holding the id just searched. For example, with
    // top_navigation_view and stories_results_rv present but no_content_tv absent, the thrown
    // message names no_content_tv.
    missingId: {
      id = R.id.top_navigation_view;
      SettingsTopNavigationView topNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (topNavigationView == null) {
        break missingId;
      }

      id = R.id.stories_results_rv;
      RecyclerView storiesResultsRv = ViewBindings.findChildViewById(rootView, id);
      if (storiesResultsRv == null) {
        break missingId;
      }

      id = R.id.no_content_tv;
      TextView noContentTv = ViewBindings.findChildViewById(rootView, id);
      if (noContentTv == null) {
        break missingId;
      }

      // The root is passed twice, once as the private rootView returned by getRoot and once as the
      // public storiesResultsRoot field.
      return new FragmentDisplayStoriesResultsBinding((LinearLayout) rootView, storiesResultsRoot, topNavigationView, storiesResultsRv, noContentTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
