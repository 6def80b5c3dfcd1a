/*
 * Gives typed, non-null access to the eight child views of purchased_plans_layout, which include a
 * Button and a nested LinearLayout as well as several TextViews. The inflate overloads build the
 * tree and defer to bind. bind looks each id up in the order listed and stops at the first one it
 * cannot find. The private constructor runs only after every lookup has succeeded. Once built, an
 * instance is immutable, and getRoot returns the same LinearLayout that was bound.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the purchased_plans_layout layout; bind fails if a required id is missing.
 */
public final class PurchasedPlansLayoutBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the bind argument cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView purchasedPlansItemTitle;

  @NonNull
  public final TextView purchasedPlansItemDescription;

  @NonNull
  public final TextView purchasedPlansItemPrice;

  @NonNull
  public final TextView purchasedPlansItemExpiration;

  /**
   * A LinearLayout found among the root's descendants, separate from the root that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout purchasedItemCancelWrapper;

  @NonNull
  public final TextView purchasedItemCancelTxt;

  @NonNull
  public final Button purchasedItemCancelBtn;

  @NonNull
  public final TextView purchasedPlansItemsTv1;

  /**
   * Private, so instances come only from bind, and all eight views are known to be non-null when
   * it is called.
   */
  private PurchasedPlansLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView purchasedPlansItemTitle, @NonNull TextView purchasedPlansItemDescription, @NonNull TextView purchasedPlansItemPrice, @NonNull TextView purchasedPlansItemExpiration, @NonNull LinearLayout purchasedItemCancelWrapper, @NonNull TextView purchasedItemCancelTxt, @NonNull Button purchasedItemCancelBtn, @NonNull TextView purchasedPlansItemsTv1) {
    this.rootView = rootView;
    this.purchasedPlansItemTitle = purchasedPlansItemTitle;
    this.purchasedPlansItemDescription = purchasedPlansItemDescription;
    this.purchasedPlansItemPrice = purchasedPlansItemPrice;
    this.purchasedPlansItemExpiration = purchasedPlansItemExpiration;
    this.purchasedItemCancelWrapper = purchasedItemCancelWrapper;
    this.purchasedItemCancelTxt = purchasedItemCancelTxt;
    this.purchasedItemCancelBtn = purchasedItemCancelBtn;
    this.purchasedPlansItemsTv1 = purchasedPlansItemsTv1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasedPlansLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root without container LayoutParams; false means the null parent is never
    // dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasedPlansLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater uses the parent only for LayoutParams and
    // returns the layout's root; attaching happens on the next lines.
    View root = inflater.inflate(R.layout.purchased_plans_layout, parent, false);
    // A null parent combined with true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasedPlansLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here, which lets the shared error path report exactly which
    // view was missing.
    int id;
    missingId: {
      id = R.id.purchased_plans_item_title;
      TextView purchasedPlansItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansItemTitle == null) {
        break missingId;
      }

      id = R.id.purchased_plans_item_description;
      TextView purchasedPlansItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansItemDescription == null) {
        break missingId;
      }

      id = R.id.purchased_plans_item_price;
      TextView purchasedPlansItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansItemPrice == null) {
        break missingId;
      }

      id = R.id.purchased_plans_item_expiration;
      TextView purchasedPlansItemExpiration = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansItemExpiration == null) {
        break missingId;
      }

      id = R.id.purchased_item_cancel_wrapper;
      // A view with this id that is not a LinearLayout throws ClassCastException here instead of
      // reaching the missing-id error.
      LinearLayout purchasedItemCancelWrapper = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemCancelWrapper == null) {
        break missingId;
      }

      id = R.id.purchased_item_cancel_txt;
      TextView purchasedItemCancelTxt = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemCancelTxt == null) {
        break missingId;
      }

      id = R.id.purchased_item_cancel_btn;
      // Must be a Button or a subclass of it; any other view class with this id fails with
      // ClassCastException.
      Button purchasedItemCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemCancelBtn == null) {
        break missingId;
      }

      id = R.id.purchased_plans_items_tv1;
      TextView purchasedPlansItemsTv1 = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansItemsTv1 == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires the bound root to be a
      // LinearLayout.
      return new PurchasedPlansLayoutBinding((LinearLayout) rootView, purchasedPlansItemTitle, purchasedPlansItemDescription, purchasedPlansItemPrice, purchasedPlansItemExpiration, purchasedItemCancelWrapper, purchasedItemCancelTxt, purchasedItemCancelBtn, purchasedPlansItemsTv1);
    }
    // For example, if the first six views exist but purchased_item_cancel_btn does not, the
    // seventh break leaves id at R.id.purchased_item_cancel_btn and the message ends with a name
    // of the form package:id/purchased_item_cancel_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
