/*
 * Inflates the fragment_micro_series_container layout, or wraps a view that is already inflated,
 * and binds a LinearLayout root, a FragmentContainerView and a MainTopNavigationView found by id.
 * Both inflate overloads route through bind, which throws NullPointerException with the resource
 * name of the first id it cannot find.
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
import com.garrilin.ui.views.MainTopNavigationView;

public final class FragmentMicroSeriesContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView; bind takes it by casting the root, not by a child lookup.
   */
  @NonNull
  public final LinearLayout microSeriesContainerRoot;

  @NonNull
  public final FragmentContainerView microSeriesFragmentContainer;

  @NonNull
  public final MainTopNavigationView microSeriesMainTopBar;

  private FragmentMicroSeriesContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout microSeriesContainerRoot,
      @NonNull FragmentContainerView microSeriesFragmentContainer,
      @NonNull MainTopNavigationView microSeriesMainTopBar) {
    this.rootView = rootView;
    this.microSeriesContainerRoot = microSeriesContainerRoot;
    this.microSeriesFragmentContainer = microSeriesFragmentContainer;
    this.microSeriesMainTopBar = microSeriesMainTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMicroSeriesContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMicroSeriesContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the view is added by hand when asked; a true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_micro_series_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMicroSeriesContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Unlike the other bindings, this cast comes before any lookup, so a root that is not a
      // LinearLayout throws ClassCastException before the child ids are checked.
      LinearLayout microSeriesContainerRoot = (LinearLayout) rootView;

      // The fragment container is checked before the top bar; if both are absent, only
      // micro_series_fragment_container is reported.
      id = R.id.micro_series_fragment_container;
      FragmentContainerView microSeriesFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (microSeriesFragmentContainer == null) {
        break missingId;
      }

      id = R.id.micro_series_main_top_bar;
      MainTopNavigationView microSeriesMainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (microSeriesMainTopBar == null) {
        break missingId;
      }

      return new FragmentMicroSeriesContainerBinding((LinearLayout) rootView, microSeriesContainerRoot,
          microSeriesFragmentContainer, microSeriesMainTopBar);
    }
    // getResourceName turns the id left by the break into a name of the form package:id/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
