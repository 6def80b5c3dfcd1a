/*
 * Binds the fragment_home layout, a root ConstraintLayout that holds a FragmentContainerView.
 * inflate builds the tree and passes it to bind, which finds the container by ID and reuses the
 * root as a second field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the FragmentContainerView, the view that hosts child fragments.
   */
  @NonNull
  public final FragmentContainerView homeFragmentContainer;

  /**
   * This is the root view itself, the same object returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout homeFragmentRoot;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView homeFragmentContainer,
      @NonNull ConstraintLayout homeFragmentRoot) {
    this.rootView = rootView;
    this.homeFragmentContainer = homeFragmentContainer;
    this.homeFragmentRoot = homeFragmentRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.home_fragment_container;
      FragmentContainerView homeFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentContainer == null) {
        break missingId;
      }

      // The root is cast directly instead of looked up, so a root of any other type throws
      // ClassCastException.
      ConstraintLayout homeFragmentRoot = (ConstraintLayout) rootView;

      return new FragmentHomeBinding((ConstraintLayout) rootView, homeFragmentContainer,
          homeFragmentRoot);
    }
    // home_fragment_container is the only lookup, so this error always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
