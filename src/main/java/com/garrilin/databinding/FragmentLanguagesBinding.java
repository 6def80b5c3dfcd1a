/*
 * Gives typed, non-null access to the views of fragment_languages. Its root LinearLayout doubles
 * as languagesRoot and contains a top navigation bar and a ListView. The inflate overloads inflate
 * without attaching, attach by hand when asked, and hand the root to bind. bind casts the root,
 * then finds the bar and the list by id in that order. It only constructs the object when both are
 * present; otherwise it throws a NullPointerException naming the first absent id.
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
 * Typed view references for the fragment_languages layout; bind fails if a required id is missing.
 */
public final class FragmentLanguagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout languagesRoot;

  @NonNull
  public final SettingsTopNavigationView languagesNavView;

  @NonNull
  public final ListView languagesListView;

  /**
   * Private, so every instance has passed bind's checks and carries non-null views.
   */
  private FragmentLanguagesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout languagesRoot, @NonNull SettingsTopNavigationView languagesNavView, @NonNull ListView languagesListView) {
    this.rootView = rootView;
    this.languagesRoot = languagesRoot;
    this.languagesNavView = languagesNavView;
    this.languagesListView = languagesListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and uses parent only for layout params. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_languages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguagesBinding bind(@NonNull View rootView) {
    // The root is languagesRoot itself, so both references point to the same view, and a root of
    // another type throws ClassCastException here.
    LinearLayout languagesRoot = (LinearLayout) rootView;
    // Left holding the id of the failed lookup so that the message can name it.
    int id;
    missingId: {
      id = R.id.languages_nav_view;
      SettingsTopNavigationView languagesNavView = ViewBindings.findChildViewById(rootView, id);
      if (languagesNavView == null) {
        break missingId;
      }

      id = R.id.languages_list_view;
      ListView languagesListView = ViewBindings.findChildViewById(rootView, id);
      if (languagesListView == null) {
        break missingId;
      }

      return new FragmentLanguagesBinding((LinearLayout) rootView, languagesRoot, languagesNavView, languagesListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
