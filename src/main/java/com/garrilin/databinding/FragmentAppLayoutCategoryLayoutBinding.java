/*
 * Gives typed access to the two children of the fragment_app_layout_category_layout layout, a
 * progress bar and a list. The inflate overloads build the tree and hand it to bind, which
 * requires both children and throws a NullPointerException naming the first one absent. The root
 * is exposed only through getRoot and must be a ConstraintLayout.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentAppLayoutCategoryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar categoryLayoutProgress;

  @NonNull
  public final RecyclerView categoryLayoutRv;

  private FragmentAppLayoutCategoryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar categoryLayoutProgress, @NonNull RecyclerView categoryLayoutRv) {
    this.rootView = rootView;
    this.categoryLayoutProgress = categoryLayoutProgress;
    this.categoryLayoutRv = categoryLayoutRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a tree with no parent, no parent-made layout params, and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so that parent only shapes the layout params; attaching is done below
    // on request and then needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_app_layout_category_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutCategoryLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // The progress bar is checked before the list, so if both are absent the message names
      // category_layout_progress.
      id = R.id.category_layout_progress;
      ProgressBar categoryLayoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayoutProgress == null) {
        break missingId;
      }

      id = R.id.category_layout_rv;
      RecyclerView categoryLayoutRv = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayoutRv == null) {
        break missingId;
      }

      // The root is cast only here, so a root of the wrong type throws ClassCastException after
      // both lookups have succeeded.
      return new FragmentAppLayoutCategoryLayoutBinding((ConstraintLayout) rootView,
          categoryLayoutProgress, categoryLayoutRv);
    }
    // Reached by a break alone, with id holding whichever lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
