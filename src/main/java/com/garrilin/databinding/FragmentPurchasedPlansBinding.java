/*
 * Binds the fragment_purchased_plans layout to typed final fields: a close image, a list, a title,
 * and a restore text inside its own wrapper. inflate builds the tree and passes the root to bind,
 * which resolves each child by id in a fixed order. The private constructor runs only after every
 * lookup passes, and the first miss throws an exception naming its id. The root LinearLayout is
 * exposed twice, through getRoot and through purchasedPlansRoot.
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

public final class FragmentPurchasedPlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView purchasedPlansCloseButton;

  @NonNull
  public final RecyclerView purchasedPlansRV;

  @NonNull
  public final TextView purchasedPlansRestorePurchases;

  @NonNull
  public final LinearLayout purchasedPlansRestoreWrapper;

  @NonNull
  public final LinearLayout purchasedPlansRoot;

  @NonNull
  public final TextView purchasedPlansTitle;

  /**
   * Only bind calls this; rootView and purchasedPlansRoot receive the same object.
   */
  private FragmentPurchasedPlansBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView purchasedPlansCloseButton, @NonNull RecyclerView purchasedPlansRV,
      @NonNull TextView purchasedPlansRestorePurchases,
      @NonNull LinearLayout purchasedPlansRestoreWrapper, @NonNull LinearLayout purchasedPlansRoot,
      @NonNull TextView purchasedPlansTitle) {
    this.rootView = rootView;
    this.purchasedPlansCloseButton = purchasedPlansCloseButton;
    this.purchasedPlansRV = purchasedPlansRV;
    this.purchasedPlansRestorePurchases = purchasedPlansRestorePurchases;
    this.purchasedPlansRestoreWrapper = purchasedPlansRestoreWrapper;
    this.purchasedPlansRoot = purchasedPlansRoot;
    this.purchasedPlansTitle = purchasedPlansTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchasedPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchasedPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies LayoutParams; the addView below
    // attaches and fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_purchased_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchasedPlansBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view, and id keeps that view's id for the message after
    // the block.
    missingId: {
      id = R.id.purchased_plans_close_button;
      ImageView purchasedPlansCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansCloseButton == null) {
        break missingId;
      }

      id = R.id.purchased_plans_RV;
      RecyclerView purchasedPlansRV = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansRV == null) {
        break missingId;
      }

      id = R.id.purchased_plans_restore_purchases;
      TextView purchasedPlansRestorePurchases = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansRestorePurchases == null) {
        break missingId;
      }

      id = R.id.purchased_plans_restore_wrapper;
      // The generic lookup infers LinearLayout from this assignment, so a view with this id but
      // another class throws ClassCastException instead of the missing-id error.
      LinearLayout purchasedPlansRestoreWrapper = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansRestoreWrapper == null) {
        break missingId;
      }

      // The root is taken by cast, not lookup; a non-LinearLayout root throws ClassCastException
      // here, but only after the four lookups above pass.
      LinearLayout purchasedPlansRoot = (LinearLayout) rootView;

      id = R.id.purchased_plans_title;
      TextView purchasedPlansTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchasedPlansTitle == null) {
        break missingId;
      }

      // The root is cast again here, which cannot fail because the cast above already succeeded.
      return new FragmentPurchasedPlansBinding((LinearLayout) rootView, purchasedPlansCloseButton,
          purchasedPlansRV, purchasedPlansRestorePurchases, purchasedPlansRestoreWrapper,
          purchasedPlansRoot, purchasedPlansTitle);
    }
    // If only the title is missing, every earlier lookup passes and the message names
    // purchased_plans_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
