/*
 * Binds the fragment_my_list layout, which holds a RecyclerView plus a no-items group of two
 * images and two texts, to typed final fields on one object. inflate builds the tree and bind
 * resolves every child by id before the private constructor runs, so a returned binding has no
 * empty field. The first child that cannot be found stops binding with an exception naming that
 * id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentMyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout myListNoItems;

  @NonNull
  public final ImageView myListNoItemsIv1;

  @NonNull
  public final ImageView myListNoItemsIv2;

  @NonNull
  public final TextView myListNoItemsTv1;

  @NonNull
  public final TextView myListNoItemsTv2;

  @NonNull
  public final RecyclerView myListRv;

  /**
   * Reached only from bind after all six lookups succeed; it stores the references unchanged.
   */
  private FragmentMyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout myListNoItems, @NonNull ImageView myListNoItemsIv1,
      @NonNull ImageView myListNoItemsIv2, @NonNull TextView myListNoItemsTv1,
      @NonNull TextView myListNoItemsTv2, @NonNull RecyclerView myListRv) {
    this.rootView = rootView;
    this.myListNoItems = myListNoItems;
    this.myListNoItemsIv1 = myListNoItemsIv1;
    this.myListNoItemsIv2 = myListNoItemsIv2;
    this.myListNoItemsTv1 = myListNoItemsTv1;
    this.myListNoItemsTv2 = myListNoItemsTv2;
    this.myListRv = myListRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so parent can supply LayoutParams; the explicit addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first miss, and id keeps the value of the one that
    // failed.
    missingId: {
      id = R.id.my_list_no_items;
      ConstraintLayout myListNoItems = ViewBindings.findChildViewById(rootView, id);
      if (myListNoItems == null) {
        break missingId;
      }

      id = R.id.my_list_no_items_iv1;
      // The generic lookup infers ImageView from the assignment, so a view with this id but
      // another class throws ClassCastException instead of the missing-id error.
      ImageView myListNoItemsIv1 = ViewBindings.findChildViewById(rootView, id);
      if (myListNoItemsIv1 == null) {
        break missingId;
      }

      id = R.id.my_list_no_items_iv2;
      ImageView myListNoItemsIv2 = ViewBindings.findChildViewById(rootView, id);
      if (myListNoItemsIv2 == null) {
        break missingId;
      }

      id = R.id.my_list_no_items_tv_1;
      TextView myListNoItemsTv1 = ViewBindings.findChildViewById(rootView, id);
      if (myListNoItemsTv1 == null) {
        break missingId;
      }

      id = R.id.my_list_no_items_tv_2;
      TextView myListNoItemsTv2 = ViewBindings.findChildViewById(rootView, id);
      if (myListNoItemsTv2 == null) {
        break missingId;
      }

      id = R.id.my_list_rv;
      RecyclerView myListRv = ViewBindings.findChildViewById(rootView, id);
      if (myListRv == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // fails after all children are found.
      return new FragmentMyListBinding((ConstraintLayout) rootView, myListNoItems, myListNoItemsIv1,
          myListNoItemsIv2, myListNoItemsTv1, myListNoItemsTv2, myListRv);
    }
    // If only my_list_no_items_tv_2 is absent, the four lookups before it pass and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
