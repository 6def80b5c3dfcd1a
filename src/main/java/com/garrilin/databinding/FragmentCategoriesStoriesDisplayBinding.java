/*
 * Binds the category stories screen layout to typed references for its text view, navigation bar,
 * list and wrapper. Both inflate methods end in bind, and a view the caller already holds can be
 * passed to bind directly. bind looks up each required child by id and either returns a fully
 * populated instance or throws, so a partly bound object never exists. The instance holds only
 * these references and keeps no other state.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

public final class FragmentCategoriesStoriesDisplayBinding implements ViewBinding {
  /**
   * Same object as storiesByCatWrapper; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noStoriesByCategory;

  @NonNull
  public final SettingsTopNavigationView storiesByCatNavigationView;

  @NonNull
  public final RecyclerView storiesByCatRv;

  @NonNull
  public final ConstraintLayout storiesByCatWrapper;

  private FragmentCategoriesStoriesDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noStoriesByCategory,
      @NonNull SettingsTopNavigationView storiesByCatNavigationView,
      @NonNull RecyclerView storiesByCatRv, @NonNull ConstraintLayout storiesByCatWrapper) {
    this.rootView = rootView;
    this.noStoriesByCategory = noStoriesByCategory;
    this.storiesByCatNavigationView = storiesByCatNavigationView;
    this.storiesByCatRv = storiesByCatRv;
    this.storiesByCatWrapper = storiesByCatWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesStoriesDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has no container to build the root's layout params for,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoriesStoriesDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root and not the
    // parent. Attaching is left to addView below, and asking to attach with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_categories_stories_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesStoriesDisplayBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.no_stories_by_category;
      TextView noStoriesByCategory = ViewBindings.findChildViewById(rootView, id);
      if (noStoriesByCategory == null) {
        break missingId;
      }

      id = R.id.stories_by_cat_navigation_view;
      SettingsTopNavigationView storiesByCatNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (storiesByCatNavigationView == null) {
        break missingId;
      }

      id = R.id.stories_by_cat_rv;
      RecyclerView storiesByCatRv = ViewBindings.findChildViewById(rootView, id);
      if (storiesByCatRv == null) {
        break missingId;
      }

      // The root itself fills the wrapper field. This cast comes after all three lookups, so a
      // root that is not a ConstraintLayout throws ClassCastException only once every child was
      // found.
      ConstraintLayout storiesByCatWrapper = (ConstraintLayout) rootView;

      return new FragmentCategoriesStoriesDisplayBinding((ConstraintLayout) rootView,
          noStoriesByCategory, storiesByCatNavigationView, storiesByCatRv, storiesByCatWrapper);
    }
    // id still holds the last id tried: if the text view is found but the navigation view is not,
    // the message ends with the resource name of stories_by_cat_navigation_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
