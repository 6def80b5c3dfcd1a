/*
 * Binds the fragment_epg layout, a LinearLayout root holding a ProgressBar and an EpgCustomView,
 * to typed fields. inflate creates the tree and passes the root to bind. bind finds the progress
 * bar and then the custom view. A missing id stops binding with a NullPointerException naming it,
 * so a returned binding always holds both views.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import ralletec.duna.project.view.EpgCustomView;

/**
 * Typed view references for the fragment_epg layout; bind fails if a required id is missing.
 */
public final class FragmentEpgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar epgProgressBar;

  @NonNull
  public final EpgCustomView epgCustomView;

  private FragmentEpgBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar epgProgressBar, @NonNull EpgCustomView epgCustomView) {
    this.rootView = rootView;
    this.epgProgressBar = epgProgressBar;
    this.epgCustomView = epgCustomView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout params. The root is added separately when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpgBinding bind(@NonNull View rootView) {
    int id;
    // The ProgressBar is searched first. If epg_progress_bar is missing, the break leaves id at
    // that value, the EpgCustomView lookup is skipped, and the message names epg_progress_bar.
    missingId: {
      id = R.id.epg_progress_bar;
      ProgressBar epgProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (epgProgressBar == null) {
        break missingId;
      }

      id = R.id.epg_custom_view;
      // The view found under epg_custom_view is cast to EpgCustomView on assignment, so a view of
      // another class with this id fails with ClassCastException instead of the missing-id error.
      EpgCustomView epgCustomView = ViewBindings.findChildViewById(rootView, id);
      if (epgCustomView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both children were found, so a root of
      // another type fails at this point.
      return new FragmentEpgBinding((LinearLayout) rootView, epgProgressBar, epgCustomView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
