/*
 * Wraps the item_settings layout so callers get its arrow image, icon image, count text, label
 * text and wrapper layout as typed fields instead of repeated lookups. Either inflate call creates
 * the views and passes the root to bind, which resolves every required child by id once and throws
 * if any is absent. bind can also be called directly on a root inflated elsewhere. The binding
 * holds only final references, so it stays tied to the view tree it was built from.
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

public final class ItemSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView settingsItemArrow;

  @NonNull
  public final ImageView settingsItemIcon;

  @NonNull
  public final TextView settingsItemNotificationsCount;

  @NonNull
  public final TextView settingsItemTv;

  /**
   * Same object as rootView: bind assigns the root itself here rather than looking up a child, so
   * changing this view changes the root.
   */
  @NonNull
  public final LinearLayout settingsItemWrapper;

  private ItemSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView settingsItemArrow, @NonNull ImageView settingsItemIcon,
      @NonNull TextView settingsItemNotificationsCount, @NonNull TextView settingsItemTv,
      @NonNull LinearLayout settingsItemWrapper) {
    this.rootView = rootView;
    this.settingsItemArrow = settingsItemArrow;
    this.settingsItemIcon = settingsItemIcon;
    this.settingsItemNotificationsCount = settingsItemNotificationsCount;
    this.settingsItemTv = settingsItemTv;
    this.settingsItemWrapper = settingsItemWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, but
    // attaching is always left to the next step; a true attachToParent with a null parent fails
    // there on addView.
    View root = inflater.inflate(R.layout.item_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.settings_item_arrow;
      ImageView settingsItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemArrow == null) {
        break missingId;
      }

      id = R.id.settings_item_icon;
      ImageView settingsItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIcon == null) {
        break missingId;
      }

      id = R.id.settings_item_notifications_count;
      TextView settingsItemNotificationsCount = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemNotificationsCount == null) {
        break missingId;
      }

      id = R.id.settings_item_tv;
      TextView settingsItemTv = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemTv == null) {
        break missingId;
      }

      LinearLayout settingsItemWrapper = (LinearLayout) rootView;

      return new ItemSettingsBinding((LinearLayout) rootView, settingsItemArrow, settingsItemIcon,
          settingsItemNotificationsCount, settingsItemTv, settingsItemWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
