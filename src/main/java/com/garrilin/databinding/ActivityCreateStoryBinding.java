/*
 * Gives typed access to the story-creation layout's root and its fragment container. inflate
 * builds the tree and bind resolves the single required child, throwing with its resource name
 * when it is absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ActivityCreateStoryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView createStoryFragmentContainer;

  public final ConstraintLayout createStoryRoot;

  private ActivityCreateStoryBinding(ConstraintLayout rootView,
      FragmentContainerView createStoryFragmentContainer,
      ConstraintLayout createStoryRoot) {
    this.rootView = rootView;
    this.createStoryFragmentContainer = createStoryFragmentContainer;
    this.createStoryRoot = createStoryRoot;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCreateStoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the view is added to it with addView
   * after unattached inflation.
   */
  public static ActivityCreateStoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCreateStoryBinding bind(View rootView) {
    int id;
    missingId: {
      // Only the container is looked up. If it is missing, the block is left and the code below it
      // reports this id.
      id = R.id.create_story_fragment_container;
      FragmentContainerView createStoryFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (createStoryFragmentContainer == null) {
        break missingId;
      }

      // The root is reused as createStoryRoot, so createStoryRoot and getRoot() return the same
      // object.
      ConstraintLayout createStoryRoot = (ConstraintLayout) rootView;

      return new ActivityCreateStoryBinding((ConstraintLayout) rootView,
          createStoryFragmentContainer, createStoryRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
