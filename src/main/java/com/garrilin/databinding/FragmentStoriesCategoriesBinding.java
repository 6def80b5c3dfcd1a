/*
 * Holds the fragment_stories_categories layout: a picker FrameLayout, a RecyclerView and a
 * FragmentContainerView beneath a LinearLayout root. inflate hands the inflated root to bind,
 * which checks the three ids in order and constructs the binding only after all are present.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_stories_categories layout; bind fails if a required id is missing.
 */
public final class FragmentStoriesCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout categoriesPickerContainer;

  @NonNull
  public final RecyclerView categoriesRv;

  /**
   * Shares the categories_base_fragment_container id with FragmentStoriesCategoriesBaseBinding.
   * Each binding resolves it by searching beneath its own root only.
   */
  @NonNull
  public final FragmentContainerView categoriesBaseFragmentContainer;

  private FragmentStoriesCategoriesBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout categoriesPickerContainer, @NonNull RecyclerView categoriesRv, @NonNull FragmentContainerView categoriesBaseFragmentContainer) {
    this.rootView = rootView;
    this.categoriesPickerContainer = categoriesPickerContainer;
    this.categoriesRv = categoriesRv;
    this.categoriesBaseFragmentContainer = categoriesBaseFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoriesCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoriesCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stories_categories, parent, false);
    // attachToParent true requires a non-null parent. The view is added after inflation so that
    // bind still receives the layout root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoriesCategoriesBinding bind(@NonNull View rootView) {
    // No cast happens up front, so all three lookups run before the root's type is checked at the
    // constructor call.
    int id;
    missingId: {
      id = R.id.categories_picker_container;
      FrameLayout categoriesPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesPickerContainer == null) {
        break missingId;
      }

      id = R.id.categories_rv;
      RecyclerView categoriesRv = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRv == null) {
        break missingId;
      }

      id = R.id.categories_base_fragment_container;
      FragmentContainerView categoriesBaseFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesBaseFragmentContainer == null) {
        break missingId;
      }

      return new FragmentStoriesCategoriesBinding((LinearLayout) rootView, categoriesPickerContainer, categoriesRv, categoriesBaseFragmentContainer);
    }
    // The message carries the resource name of the first id that failed, for example categories_rv
    // when the picker container was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
