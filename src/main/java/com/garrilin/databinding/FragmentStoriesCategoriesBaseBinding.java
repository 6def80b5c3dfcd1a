/*
 * Binds the fragment_stories_categories_base layout, a FrameLayout root holding one
 * FragmentContainerView. bind casts the root and resolves the single child id, then either returns
 * the instance or throws with that id's resource name. inflate builds the root and routes it
 * through bind.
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

/**
 * Typed view references for the fragment_stories_categories_base layout; bind fails if a required id is missing.
 */
public final class FragmentStoriesCategoriesBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Alias for the root FrameLayout. bind fills it from the cast root, so it and getRoot() return
   * the same view.
   */
  @NonNull
  public final FrameLayout catBaseContainer;

  @NonNull
  public final FragmentContainerView categoriesBaseFragmentContainer;

  private FragmentStoriesCategoriesBaseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout catBaseContainer, @NonNull FragmentContainerView categoriesBaseFragmentContainer) {
    this.rootView = rootView;
    this.catBaseContainer = catBaseContainer;
    this.categoriesBaseFragmentContainer = categoriesBaseFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoriesCategoriesBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoriesCategoriesBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stories_categories_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoriesCategoriesBaseBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout fails here with ClassCastException before the child lookup.
    FrameLayout catBaseContainer = (FrameLayout) rootView;
    int id;
    // With only one lookup, id can only hold categories_base_fragment_container when control
    // reaches the throw.
    missingId: {
      id = R.id.categories_base_fragment_container;
      FragmentContainerView categoriesBaseFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesBaseFragmentContainer == null) {
        break missingId;
      }

      // The second cast repeats the first and cannot fail once execution gets here.
      return new FragmentStoriesCategoriesBaseBinding((FrameLayout) rootView, catBaseContainer, categoriesBaseFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
