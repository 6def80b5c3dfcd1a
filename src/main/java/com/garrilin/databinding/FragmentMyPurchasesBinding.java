/*
 * Binds the fragment_my_purchases layout's list and its no-items text to typed final fields.
 * inflate builds the tree and hands its root to bind, which finds both children by id before
 * constructing the binding. A missing child throws an exception naming its id.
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

public final class FragmentMyPurchasesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView myPurchasesNoItemsTv;

  @NonNull
  public final RecyclerView myPurchasesRv;

  /**
   * Called only by bind once both views are found.
   */
  private FragmentMyPurchasesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView myPurchasesNoItemsTv, @NonNull RecyclerView myPurchasesRv) {
    this.rootView = rootView;
    this.myPurchasesNoItemsTv = myPurchasesNoItemsTv;
    this.myPurchasesRv = myPurchasesRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPurchasesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPurchasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so parent only shapes LayoutParams; attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_my_purchases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPurchasesBinding bind(@NonNull View rootView) {
    int id;
    // The text is looked up before the list, so when both are absent the message names
    // my_purchases_no_items_tv.
    missingId: {
      id = R.id.my_purchases_no_items_tv;
      TextView myPurchasesNoItemsTv = ViewBindings.findChildViewById(rootView, id);
      if (myPurchasesNoItemsTv == null) {
        break missingId;
      }

      id = R.id.my_purchases_rv;
      RecyclerView myPurchasesRv = ViewBindings.findChildViewById(rootView, id);
      if (myPurchasesRv == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new FragmentMyPurchasesBinding((ConstraintLayout) rootView, myPurchasesNoItemsTv,
          myPurchasesRv);
    }
    // id holds the failed lookup's id, which getResourceName turns into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
