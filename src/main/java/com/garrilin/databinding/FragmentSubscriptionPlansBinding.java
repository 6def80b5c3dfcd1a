/*
 * Binds the subscription plans layout, whose root is a LinearLayout, to typed fields for its
 * buttons, text views, plan RecyclerView and wrappers. The inflate overloads build
 * R.layout.fragment_subscription_plans and pass the root to bind. bind looks up seven ids in order
 * and throws on the first one missing. The eighth field, plansWrapper, is never looked up: it is
 * the root view itself.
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

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;

public final class FragmentSubscriptionPlansBinding implements ViewBinding {
  /**
   * Same object as plansWrapper, because both are set from the rootView given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView plansCloseButton;

  @NonNull
  public final MaterialButton plansConfirmButton;

  @NonNull
  public final TextView plansDisclaimerTv;

  /**
   * This class sets no adapter or layout manager on the RecyclerView.
   */
  @NonNull
  public final RecyclerView plansRV;

  @NonNull
  public final TextView plansRestorePurchases;

  @NonNull
  public final LinearLayout plansRestoreWrapper;

  @NonNull
  public final TextView plansTitle;

  @NonNull
  public final LinearLayout plansWrapper;

  private FragmentSubscriptionPlansBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView plansCloseButton, @NonNull MaterialButton plansConfirmButton,
      @NonNull TextView plansDisclaimerTv, @NonNull RecyclerView plansRV,
      @NonNull TextView plansRestorePurchases, @NonNull LinearLayout plansRestoreWrapper,
      @NonNull TextView plansTitle, @NonNull LinearLayout plansWrapper) {
    this.rootView = rootView;
    this.plansCloseButton = plansCloseButton;
    this.plansConfirmButton = plansConfirmButton;
    this.plansDisclaimerTv = plansDisclaimerTv;
    this.plansRV = plansRV;
    this.plansRestorePurchases = plansRestorePurchases;
    this.plansRestoreWrapper = plansRestoreWrapper;
    this.plansTitle = plansTitle;
    this.plansWrapper = plansWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root comes back; when attachToParent is
    // true it is added by hand, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscription_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with a NullPointerException naming the first absent id among the seven lookups, and with
   * a ClassCastException if the root is not a LinearLayout.
   */
  @NonNull
  public static FragmentSubscriptionPlansBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.plans_close_button;
      ImageView plansCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (plansCloseButton == null) {
        break missingId;
      }

      id = R.id.plans_confirm_button;
      MaterialButton plansConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (plansConfirmButton == null) {
        break missingId;
      }

      id = R.id.plans_disclaimer_tv;
      TextView plansDisclaimerTv = ViewBindings.findChildViewById(rootView, id);
      if (plansDisclaimerTv == null) {
        break missingId;
      }

      id = R.id.plans_RV;
      RecyclerView plansRV = ViewBindings.findChildViewById(rootView, id);
      if (plansRV == null) {
        break missingId;
      }

      id = R.id.plans_restore_purchases;
      TextView plansRestorePurchases = ViewBindings.findChildViewById(rootView, id);
      if (plansRestorePurchases == null) {
        break missingId;
      }

      id = R.id.plans_restore_wrapper;
      LinearLayout plansRestoreWrapper = ViewBindings.findChildViewById(rootView, id);
      if (plansRestoreWrapper == null) {
        break missingId;
      }

      id = R.id.plans_title;
      TextView plansTitle = ViewBindings.findChildViewById(rootView, id);
      if (plansTitle == null) {
        break missingId;
      }

      // No lookup here: plansWrapper is the root itself, so it can never be missing and is the
      // same reference getRoot returns.
      LinearLayout plansWrapper = (LinearLayout) rootView;

      return new FragmentSubscriptionPlansBinding((LinearLayout) rootView, plansCloseButton,
          plansConfirmButton, plansDisclaimerTv, plansRV, plansRestorePurchases,
          plansRestoreWrapper, plansTitle, plansWrapper);
    }
    // For example, if plans_RV is absent, the first three lookups succeed, id is left at
    // R.id.plans_RV, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
