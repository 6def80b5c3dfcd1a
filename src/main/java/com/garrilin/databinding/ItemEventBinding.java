/*
 * Binds the event item layout to five typed children under a LinearLayout root: title,
 * description, period and month-header texts, plus an info ImageView. inflate builds the tree,
 * optionally adds it to a parent, and passes it to bind. bind resolves the ids in order and throws
 * on the first missing one. No field is optional, so a tree lacking any of these ids cannot
 * produce an instance.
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
 * Typed view references for the item_event layout; bind fails if a required id is missing.
 */
public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventTitleTv;

  @NonNull
  public final TextView eventDescriptionTv;

  @NonNull
  public final TextView eventPeriodTv;

  @NonNull
  public final TextView eventMonthHeader;

  @NonNull
  public final ImageView eventInfoBtn;

  private ItemEventBinding(@NonNull LinearLayout rootView, @NonNull TextView eventTitleTv, @NonNull TextView eventDescriptionTv, @NonNull TextView eventPeriodTv, @NonNull TextView eventMonthHeader, @NonNull ImageView eventInfoBtn) {
    this.rootView = rootView;
    this.eventTitleTv = eventTitleTv;
    this.eventDescriptionTv = eventDescriptionTv;
    this.eventPeriodTv = eventPeriodTv;
    this.eventMonthHeader = eventMonthHeader;
    this.eventInfoBtn = eventInfoBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout params are not derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to generate layout params, because attachToRoot is false. Attaching
    // is done by the explicit addView.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is checked first, so if it is missing the message names event_title_tv, whatever
      // else is also absent.
      id = R.id.event_title_tv;
      TextView eventTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleTv == null) {
        break missingId;
      }

      id = R.id.event_description_tv;
      TextView eventDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionTv == null) {
        break missingId;
      }

      id = R.id.event_period_tv;
      TextView eventPeriodTv = ViewBindings.findChildViewById(rootView, id);
      if (eventPeriodTv == null) {
        break missingId;
      }

      // This view is required like the others, so it must be present in the tree whatever its
      // visibility.
      id = R.id.event_month_header;
      TextView eventMonthHeader = ViewBindings.findChildViewById(rootView, id);
      if (eventMonthHeader == null) {
        break missingId;
      }

      id = R.id.event_info_btn;
      ImageView eventInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoBtn == null) {
        break missingId;
      }

      // Arguments follow the lookup order, which is also the field order.
      return new ItemEventBinding((LinearLayout) rootView, eventTitleTv, eventDescriptionTv, eventPeriodTv, eventMonthHeader, eventInfoBtn);
    }
    // Reached only after a break. The resource name of the failing id becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
