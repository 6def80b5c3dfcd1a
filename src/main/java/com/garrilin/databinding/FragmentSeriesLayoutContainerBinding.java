/*
 * Gives typed access to the fragment_series_layout_container layout: a ConstraintLayout root with
 * a SettingsTopNavigationView and a FragmentContainerView. inflate creates the tree, and bind
 * checks both children by id. seriesLayoutContainerRoot is the root itself.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

public final class FragmentSeriesLayoutContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout seriesLayoutContainerRoot;

  @NonNull
  public final SettingsTopNavigationView seriesLayoutTopNavView;

  @NonNull
  public final FragmentContainerView seriesPickerContainer;

  private FragmentSeriesLayoutContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout seriesLayoutContainerRoot,
      @NonNull SettingsTopNavigationView seriesLayoutTopNavView,
      @NonNull FragmentContainerView seriesPickerContainer) {
    this.rootView = rootView;
    this.seriesLayoutContainerRoot = seriesLayoutContainerRoot;
    this.seriesLayoutTopNavView = seriesLayoutTopNavView;
    this.seriesPickerContainer = seriesPickerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesLayoutContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesLayoutContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root, not parent, which is the view
    // that bind expects.
    View root = inflater.inflate(R.layout.fragment_series_layout_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesLayoutContainerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    missingId: {
      // The cast comes first, before id is set, so a root of another type fails with
      // ClassCastException and never reaches the resource-name lookup below.
      ConstraintLayout seriesLayoutContainerRoot = (ConstraintLayout) rootView;

      id = R.id.series_layout_top_nav_view;
      SettingsTopNavigationView seriesLayoutTopNavView = ViewBindings.findChildViewById(rootView, id);
      if (seriesLayoutTopNavView == null) {
        break missingId;
      }

      id = R.id.series_picker_container;
      FragmentContainerView seriesPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesPickerContainer == null) {
        break missingId;
      }

      return new FragmentSeriesLayoutContainerBinding((ConstraintLayout) rootView,
          seriesLayoutContainerRoot, seriesLayoutTopNavView, seriesPickerContainer);
    }
    // Reached only after a break. It resolves id to a full resource name, for example one ending
    // in id/series_picker_container when the picker container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
