/*
 * Gives typed, non-null access to the views of fragment_notifications. Its root LinearLayout
 * doubles as notificationsRoot and contains two different top bars, delete-all and read-all
 * TextViews, a RecyclerView, a title, and an empty-state title. The inflate overloads inflate
 * without attaching and pass the root to bind. bind casts the root and then makes seven id lookups
 * in a fixed order. The first view not found ends the labelled block, and its id becomes the
 * resource name in a NullPointerException. Because the constructor is reached only when all seven
 * exist, callers can use every field without null checks.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_notifications layout; bind fails if a required id is missing.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind takes it from the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout notificationsRoot;

  /**
   * The main and settings top bars are both required, so a layout that lacks either of them fails
   * to bind.
   */
  @NonNull
  public final MainTopNavigationView notificationsMainTopBar;

  @NonNull
  public final SettingsTopNavigationView notificationsSettingsTopBar;

  @NonNull
  public final TextView notificationsDeleteAllBtn;

  @NonNull
  public final TextView notificationsReadAllBtn;

  @NonNull
  public final RecyclerView notificationsRv;

  @NonNull
  public final TextView notificationsTitle;

  @NonNull
  public final TextView noNotificationsTitle;

  /**
   * Private and called only from bind, in the same order as the lookups.
   */
  private FragmentNotificationsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout notificationsRoot, @NonNull MainTopNavigationView notificationsMainTopBar, @NonNull SettingsTopNavigationView notificationsSettingsTopBar, @NonNull TextView notificationsDeleteAllBtn, @NonNull TextView notificationsReadAllBtn, @NonNull RecyclerView notificationsRv, @NonNull TextView notificationsTitle, @NonNull TextView noNotificationsTitle) {
    this.rootView = rootView;
    this.notificationsRoot = notificationsRoot;
    this.notificationsMainTopBar = notificationsMainTopBar;
    this.notificationsSettingsTopBar = notificationsSettingsTopBar;
    this.notificationsDeleteAllBtn = notificationsDeleteAllBtn;
    this.notificationsReadAllBtn = notificationsReadAllBtn;
    this.notificationsRv = notificationsRv;
    this.notificationsTitle = notificationsTitle;
    this.noNotificationsTitle = noNotificationsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, keeping parent for layout params only. If attachToParent is
    // true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // The root is cast, so a layout root of another type throws ClassCastException before any
    // lookup runs.
    LinearLayout notificationsRoot = (LinearLayout) rootView;
    // Updated before each lookup, so it always holds the id of the most recent attempt.
    int id;
    missingId: {
      id = R.id.notifications_main_top_bar;
      MainTopNavigationView notificationsMainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsMainTopBar == null) {
        break missingId;
      }

      id = R.id.notifications_settings_top_bar;
      SettingsTopNavigationView notificationsSettingsTopBar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSettingsTopBar == null) {
        break missingId;
      }

      id = R.id.notifications_delete_all_btn;
      TextView notificationsDeleteAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDeleteAllBtn == null) {
        break missingId;
      }

      id = R.id.notifications_read_all_btn;
      TextView notificationsReadAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsReadAllBtn == null) {
        break missingId;
      }

      // For example, if both notifications_rv and notifications_title are absent, the break
      // happens here while id holds notifications_rv, so only that name appears in the message.
      id = R.id.notifications_rv;
      RecyclerView notificationsRv = ViewBindings.findChildViewById(rootView, id);
      if (notificationsRv == null) {
        break missingId;
      }

      id = R.id.notifications_title;
      TextView notificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTitle == null) {
        break missingId;
      }

      id = R.id.no_notifications_title;
      TextView noNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (noNotificationsTitle == null) {
        break missingId;
      }

      return new FragmentNotificationsBinding((LinearLayout) rootView, notificationsRoot, notificationsMainTopBar, notificationsSettingsTopBar, notificationsDeleteAllBtn, notificationsReadAllBtn, notificationsRv, notificationsTitle, noNotificationsTitle);
    }
    // Turns the numeric id into its resource name so that the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
