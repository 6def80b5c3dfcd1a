/*
 * Gives the shop layout's subscription text and Material button as typed fields. inflate turns the
 * layout into a root view, and bind collects the two children by id, text first and button second,
 * returning a holder only when both are there. getRoot returns the same LinearLayout that bind
 * received.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed view references for the shop_view_layout layout; bind fails if a required id is missing.
 */
public final class ShopViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subscriptionTv;

  @NonNull
  public final MaterialButton subscriptionButton;

  private ShopViewLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView subscriptionTv, @NonNull MaterialButton subscriptionButton) {
    this.rootView = rootView;
    this.subscriptionTv = subscriptionTv;
    this.subscriptionButton = subscriptionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when attachToParent is set, so
    // parent may be null otherwise.
    View root = inflater.inflate(R.layout.shop_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw below, with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.subscription_tv;
      TextView subscriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTv == null) {
        break missingId;
      }

      id = R.id.subscription_button;
      MaterialButton subscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButton == null) {
        break missingId;
      }

      return new ShopViewLayoutBinding((LinearLayout) rootView, subscriptionTv, subscriptionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, so the message shows a readable id
    // rather than the raw int.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
