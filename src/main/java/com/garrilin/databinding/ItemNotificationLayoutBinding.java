/*
 * Wraps an inflated item_notification_layout tree and exposes its title, message and date text
 * views, a status image and an inner LinearLayout as final fields. The inflate overloads create
 * the tree and hand it to bind. bind resolves the five ids in order and constructs the binding
 * only when all are present; otherwise it throws with the first missing id's resource name. The
 * root LinearLayout is kept separately and returned by getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_notification_layout layout; bind fails if a required id is missing.
 */
public final class ItemNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationItemTitle;

  @NonNull
  public final TextView notificationItemMessage;

  @NonNull
  public final TextView notificationItemDate;

  @NonNull
  public final ImageView notificationStatusIcon;

  /**
   * Inner LinearLayout found by id among the root's descendants. It is a different object from
   * rootView, because findChildViewById searches only the root's children and their subtrees.
   */
  @NonNull
  public final LinearLayout notificationItem;

  private ItemNotificationLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView notificationItemTitle, @NonNull TextView notificationItemMessage, @NonNull TextView notificationItemDate, @NonNull ImageView notificationStatusIcon, @NonNull LinearLayout notificationItem) {
    this.rootView = rootView;
    this.notificationItemTitle = notificationItemTitle;
    this.notificationItemMessage = notificationItemMessage;
    this.notificationItemDate = notificationItemDate;
    this.notificationStatusIcon = notificationStatusIcon;
    this.notificationItem = notificationItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false for attachToParent keeps the null parent away from the addView call in the
    // other overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent build LayoutParams for the root,
    // while the caller's flag still decides whether the view is added.
    View root = inflater.inflate(R.layout.item_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below and skips the remaining lookups;
    // id still holds the value that failed.
    missingId: {
      id = R.id.notification_item_title;
      TextView notificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemTitle == null) {
        break missingId;
      }

      id = R.id.notification_item_message;
      TextView notificationItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemMessage == null) {
        break missingId;
      }

      id = R.id.notification_item_date;
      TextView notificationItemDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemDate == null) {
        break missingId;
      }

      id = R.id.notification_status_icon;
      ImageView notificationStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatusIcon == null) {
        break missingId;
      }

      id = R.id.notification_item;
      LinearLayout notificationItem = ViewBindings.findChildViewById(rootView, id);
      if (notificationItem == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views, which is what makes the
      // @NonNull fields hold for every returned instance.
      return new ItemNotificationLayoutBinding((LinearLayout) rootView, notificationItemTitle, notificationItemMessage, notificationItemDate, notificationStatusIcon, notificationItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore surfaces at bind time, not later when a null field would have been
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
