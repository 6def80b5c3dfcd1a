/*
 * Gives typed, non-null access to the views of fragment_help, whose root LinearLayout also serves
 * as helpRoot, above a navigation bar and a ListView. The inflate overloads inflate without
 * attaching and then delegate to bind. bind casts the root and then looks up the two children by
 * id in order. It throws a NullPointerException naming the first id it cannot find, so a returned
 * object never holds a null field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_help layout; bind fails if a required id is missing.
 */
public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout helpRoot;

  @NonNull
  public final SettingsTopNavigationView helpNavView;

  @NonNull
  public final ListView helpListview;

  /**
   * Private, so construction goes through bind's null checks.
   */
  private FragmentHelpBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout helpRoot, @NonNull SettingsTopNavigationView helpNavView, @NonNull ListView helpListview) {
    this.rootView = rootView;
    this.helpRoot = helpRoot;
    this.helpNavView = helpNavView;
    this.helpListview = helpListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view manually means parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // The root itself is helpRoot, so it is not searched for: helpRoot and getRoot() return the
    // same object, and this cast throws ClassCastException for a non-LinearLayout root.
    LinearLayout helpRoot = (LinearLayout) rootView;
    // Tracks the id being looked up, so the exception names the missing one.
    int id;
    missingId: {
      id = R.id.help_nav_view;
      SettingsTopNavigationView helpNavView = ViewBindings.findChildViewById(rootView, id);
      if (helpNavView == null) {
        break missingId;
      }

      id = R.id.help_listview;
      ListView helpListview = ViewBindings.findChildViewById(rootView, id);
      if (helpListview == null) {
        break missingId;
      }

      return new FragmentHelpBinding((LinearLayout) rootView, helpRoot, helpNavView, helpListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
