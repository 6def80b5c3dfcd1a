/*
 * Wraps the fragment_categories_search_results layout, a LinearLayout root holding a RecyclerView
 * and a TextView, in typed references. inflate creates the views and hands the root to bind. bind
 * checks both ids in order and throws a NullPointerException if either is absent, so a built
 * binding never carries a null view.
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

/**
 * Typed view references for the fragment_categories_search_results layout; bind fails if a required id is missing.
 */
public final class FragmentCategoriesSearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoriesSearchResultsRv;

  @NonNull
  public final TextView noCategoriesTv;

  private FragmentCategoriesSearchResultsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView categoriesSearchResultsRv, @NonNull TextView noCategoriesTv) {
    this.rootView = rootView;
    this.categoriesSearchResultsRv = categoriesSearchResultsRv;
    this.noCategoriesTv = noCategoriesTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoriesSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches. The manual addView runs
    // only when attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_categories_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesSearchResultsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order and stop at the first miss. If
    // categories_search_results_rv is absent, no_categories_tv is never looked up, and the message
    // reports the RecyclerView's id.
    missingId: {
      id = R.id.categories_search_results_rv;
      RecyclerView categoriesSearchResultsRv = ViewBindings.findChildViewById(rootView, id);
      if (categoriesSearchResultsRv == null) {
        break missingId;
      }

      id = R.id.no_categories_tv;
      // findChildViewById returns whatever view carries the id, and the assignment casts it to
      // TextView. A view of another class under this id fails with ClassCastException rather than
      // the missing-id error.
      TextView noCategoriesTv = ViewBindings.findChildViewById(rootView, id);
      if (noCategoriesTv == null) {
        break missingId;
      }

      return new FragmentCategoriesSearchResultsBinding((LinearLayout) rootView, categoriesSearchResultsRv, noCategoriesTv);
    }
    // getResourceName turns the int id saved before the failed lookup into its package:type/entry
    // name, so the message shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
