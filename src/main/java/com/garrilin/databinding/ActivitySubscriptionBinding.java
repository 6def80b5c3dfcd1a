/*
 * Inflates activity_subscription and checks its single required child,
 * subscription_fragment_container, exposing it as a typed field next to the root. inflate funnels
 * into bind, which returns a full binding or throws.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the activity_subscription layout; bind fails if a required id is missing.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout subscriptionFragmentContainer;

  private ActivitySubscriptionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout subscriptionFragmentContainer) {
    this.rootView = rootView;
    this.subscriptionFragmentContainer = subscriptionFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the layout's root rather than parent.
    // The addView below attaches it instead.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits early on the first missing child. Falling past it means a lookup
    // failed.
    missingId: {
      id = R.id.subscription_fragment_container;
      LinearLayout subscriptionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFragmentContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException at this cast.
      return new ActivitySubscriptionBinding((LinearLayout) rootView, subscriptionFragmentContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
