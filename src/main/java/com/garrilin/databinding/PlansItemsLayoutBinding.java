/*
 * Holds direct references to six child views of the plans_items_layout tree so callers avoid
 * repeated id lookups. Both inflate overloads build the tree and pass its root to bind, which
 * finds every child by id in a fixed order and only then calls the private constructor. A caller
 * that already has an inflated view calls bind directly. Every field is final, so an instance
 * never changes after bind returns, and getRoot gives back the same LinearLayout that bind
 * received.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the plans_items_layout layout; bind fails if a required id is missing.
 */
public final class PlansItemsLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemShopWrapper;

  @NonNull
  public final CheckBox plansItemCheck;

  @NonNull
  public final TextView plansItemsRibbonTv;

  @NonNull
  public final TextView plansItemTitle;

  @NonNull
  public final TextView plansItemDesc;

  @NonNull
  public final TextView plansItemPrice;

  /**
   * Private, so bind is the only way to obtain an instance, and it calls this only after all six
   * views were found.
   */
  private PlansItemsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemShopWrapper, @NonNull CheckBox plansItemCheck, @NonNull TextView plansItemsRibbonTv, @NonNull TextView plansItemTitle, @NonNull TextView plansItemDesc, @NonNull TextView plansItemPrice) {
    this.rootView = rootView;
    this.itemShopWrapper = itemShopWrapper;
    this.plansItemCheck = plansItemCheck;
    this.plansItemsRibbonTv = plansItemsRibbonTv;
    this.plansItemTitle = plansItemTitle;
    this.plansItemDesc = plansItemDesc;
    this.plansItemPrice = plansItemPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlansItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, and passing false keeps the null parent from
    // ever being dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlansItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams from the parent
    // without attaching, so the returned view is always the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.plans_items_layout, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlansItemsLayoutBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it still holds the id of the first
    // view that was not found.
    int id;
    missingId: {
      id = R.id.item_shop_wrapper;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns null when nothing matches; because it is generic, a view with this id but
      // another type fails with a ClassCastException instead.
      LinearLayout itemShopWrapper = ViewBindings.findChildViewById(rootView, id);
      if (itemShopWrapper == null) {
        break missingId;
      }

      id = R.id.plans_item_check;
      CheckBox plansItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (plansItemCheck == null) {
        break missingId;
      }

      id = R.id.plans_items_ribbon_tv;
      TextView plansItemsRibbonTv = ViewBindings.findChildViewById(rootView, id);
      if (plansItemsRibbonTv == null) {
        break missingId;
      }

      id = R.id.plans_item_title;
      TextView plansItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (plansItemTitle == null) {
        break missingId;
      }

      id = R.id.plans_item_desc;
      TextView plansItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (plansItemDesc == null) {
        break missingId;
      }

      id = R.id.plans_item_price;
      TextView plansItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (plansItemPrice == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // view passed in is not a LinearLayout.
      return new PlansItemsLayoutBinding((LinearLayout) rootView, itemShopWrapper, plansItemCheck, plansItemsRibbonTv, plansItemTitle, plansItemDesc, plansItemPrice);
    }
    // For example, if item_shop_wrapper and plans_item_check exist but plans_items_ribbon_tv does
    // not, the third break leaves id at R.id.plans_items_ribbon_tv and the message ends with a
    // name of the form package:id/plans_items_ribbon_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
