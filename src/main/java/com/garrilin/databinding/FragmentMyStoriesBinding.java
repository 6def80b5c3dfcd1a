/*
 * Gives typed, non-null access to the views of fragment_my_stories. Its root LinearLayout doubles
 * as myStoriesRoot and holds a heading TextView, a RecyclerView, and a no-items group made of a
 * LinearLayout with two TextViews and two ImageViews. The inflate overloads inflate without
 * attaching and pass the root to bind. bind casts the root and then makes seven id lookups in a
 * fixed order, breaking out of the labelled block on the first miss. Only when all seven succeed
 * is the object built, so every public field is non-null.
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

/**
 * Typed view references for the fragment_my_stories layout; bind fails if a required id is missing.
 */
public final class FragmentMyStoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, since bind takes it from the root rather than a lookup.
   */
  @NonNull
  public final LinearLayout myStoriesRoot;

  @NonNull
  public final TextView myStoriesLl1;

  @NonNull
  public final RecyclerView myStoriesRv;

  @NonNull
  public final TextView myStoriesNoItemsTv1;

  @NonNull
  public final TextView myStoriesNoItemsTv2;

  @NonNull
  public final ImageView myStoriesNoItemsIv;

  @NonNull
  public final ImageView myStoriesNoItemsIv2;

  @NonNull
  public final LinearLayout myStoriesNoItems;

  /**
   * Private and called only after all seven views have been found; the argument order matches the
   * lookup order in bind.
   */
  private FragmentMyStoriesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout myStoriesRoot, @NonNull TextView myStoriesLl1, @NonNull RecyclerView myStoriesRv, @NonNull TextView myStoriesNoItemsTv1, @NonNull TextView myStoriesNoItemsTv2, @NonNull ImageView myStoriesNoItemsIv, @NonNull ImageView myStoriesNoItemsIv2, @NonNull LinearLayout myStoriesNoItems) {
    this.rootView = rootView;
    this.myStoriesRoot = myStoriesRoot;
    this.myStoriesLl1 = myStoriesLl1;
    this.myStoriesRv = myStoriesRv;
    this.myStoriesNoItemsTv1 = myStoriesNoItemsTv1;
    this.myStoriesNoItemsTv2 = myStoriesNoItemsTv2;
    this.myStoriesNoItemsIv = myStoriesNoItemsIv;
    this.myStoriesNoItemsIv2 = myStoriesNoItemsIv2;
    this.myStoriesNoItems = myStoriesNoItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params at this step. The view is attached below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_my_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyStoriesBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root of the layout is not a LinearLayout.
    LinearLayout myStoriesRoot = (LinearLayout) rootView;
    // Reassigned before every lookup, so after a break it holds exactly the id that failed.
    int id;
    missingId: {
      id = R.id.my_stories_ll_1;
      TextView myStoriesLl1 = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesLl1 == null) {
        break missingId;
      }

      id = R.id.my_stories_rv;
      RecyclerView myStoriesRv = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesRv == null) {
        break missingId;
      }

      // From here on the lookups cover the views of the no-items state, each of them required.
      id = R.id.my_stories_no_items_tv_1;
      TextView myStoriesNoItemsTv1 = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesNoItemsTv1 == null) {
        break missingId;
      }

      id = R.id.my_stories_no_items_tv_2;
      TextView myStoriesNoItemsTv2 = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesNoItemsTv2 == null) {
        break missingId;
      }

      id = R.id.my_stories_no_items_iv;
      ImageView myStoriesNoItemsIv = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesNoItemsIv == null) {
        break missingId;
      }

      // Suppose this view is missing: id still holds my_stories_no_items_iv2 at the break, and the
      // thrown message names it even if my_stories_no_items is missing too, because lookups stop
      // at the first failure.
      id = R.id.my_stories_no_items_iv2;
      ImageView myStoriesNoItemsIv2 = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesNoItemsIv2 == null) {
        break missingId;
      }

      id = R.id.my_stories_no_items;
      LinearLayout myStoriesNoItems = ViewBindings.findChildViewById(rootView, id);
      if (myStoriesNoItems == null) {
        break missingId;
      }

      return new FragmentMyStoriesBinding((LinearLayout) rootView, myStoriesRoot, myStoriesLl1, myStoriesRv, myStoriesNoItemsTv1, myStoriesNoItemsTv2, myStoriesNoItemsIv, myStoriesNoItemsIv2, myStoriesNoItems);
    }
    // Converts the numeric id into its resource name so that the error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
