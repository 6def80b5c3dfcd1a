/*
 * Wraps the category view-all layout, giving typed access to its back icon, list, title, top bar
 * and wrapper. The inflate methods defer to bind, which checks four child ids in a fixed order. It
 * then treats the root itself as the wrapper and either builds the instance or throws, naming the
 * absent id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentCategoryViewAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryViewAllBack;

  @NonNull
  public final RecyclerView categoryViewAllRecycler;

  @NonNull
  public final TextView categoryViewAllTitle;

  @NonNull
  public final LinearLayout categoryViewAllTopBar;

  /**
   * Holds the same LinearLayout as rootView, so a change made through either reference affects the
   * same view.
   */
  @NonNull
  public final LinearLayout categoryViewAllWrapper;

  private FragmentCategoryViewAllBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryViewAllBack, @NonNull RecyclerView categoryViewAllRecycler,
      @NonNull TextView categoryViewAllTitle, @NonNull LinearLayout categoryViewAllTopBar,
      @NonNull LinearLayout categoryViewAllWrapper) {
    this.rootView = rootView;
    this.categoryViewAllBack = categoryViewAllBack;
    this.categoryViewAllRecycler = categoryViewAllRecycler;
    this.categoryViewAllTitle = categoryViewAllTitle;
    this.categoryViewAllTopBar = categoryViewAllTopBar;
    this.categoryViewAllWrapper = categoryViewAllWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent lets the inflater build matching layout params. Attachment is still left to
    // addView so that bind always receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.fragment_category_view_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryViewAllBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.category_view_all_back;
      ImageView categoryViewAllBack = ViewBindings.findChildViewById(rootView, id);
      if (categoryViewAllBack == null) {
        break missingId;
      }

      id = R.id.category_view_all_recycler;
      RecyclerView categoryViewAllRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryViewAllRecycler == null) {
        break missingId;
      }

      id = R.id.category_view_all_title;
      TextView categoryViewAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryViewAllTitle == null) {
        break missingId;
      }

      id = R.id.category_view_all_top_bar;
      LinearLayout categoryViewAllTopBar = ViewBindings.findChildViewById(rootView, id);
      if (categoryViewAllTopBar == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view error.
      LinearLayout categoryViewAllWrapper = (LinearLayout) rootView;

      return new FragmentCategoryViewAllBinding((LinearLayout) rootView, categoryViewAllBack,
          categoryViewAllRecycler, categoryViewAllTitle, categoryViewAllTopBar,
          categoryViewAllWrapper);
    }
    // This is reached only through a break, with id set to the first failing lookup. For example,
    // it holds category_view_all_title when the back icon and recycler exist but the title does
    // not. getResourceName turns that int into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
