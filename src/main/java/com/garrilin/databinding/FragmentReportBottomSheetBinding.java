/*
 * Gives typed access to the views of the fragment_report_bottom_sheet layout, so callers need no
 * repeated id lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up four child views by id, then passes them to the private constructor together with the
 * root. The root serves both as getRoot and as reportRoot, so the two are the same object.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentReportBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView reportFragmentContainer;

  @NonNull
  public final ImageView reportMinimize;

  @NonNull
  public final ConstraintLayout reportRoot;

  @NonNull
  public final View reportSeparationViewOne;

  @NonNull
  public final TextView reportTv;

  private FragmentReportBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView reportFragmentContainer, @NonNull ImageView reportMinimize,
      @NonNull ConstraintLayout reportRoot, @NonNull View reportSeparationViewOne,
      @NonNull TextView reportTv) {
    this.rootView = rootView;
    this.reportFragmentContainer = reportFragmentContainer;
    this.reportMinimize = reportMinimize;
    this.reportRoot = reportRoot;
    this.reportSeparationViewOne = reportSeparationViewOne;
    this.reportTv = reportTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root instead of
    // parent, which is the view bind needs. A non-null parent still supplies layout params for
    // that root.
    View root = inflater.inflate(R.layout.fragment_report_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // id always holds the id being looked up, so a break leaves it naming the view that was not
    // found. Checks run in field order, so if both report_minimize and report_tv are missing, only
    // report_minimize is reported.
    missingId: {
      id = R.id.report_fragment_container;
      FragmentContainerView reportFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportFragmentContainer == null) {
        break missingId;
      }

      id = R.id.report_minimize;
      ImageView reportMinimize = ViewBindings.findChildViewById(rootView, id);
      if (reportMinimize == null) {
        break missingId;
      }

      // The root is the report_root view itself, so it is cast rather than searched for. A layout
      // whose root is not a ConstraintLayout throws ClassCastException here, before the missing-id
      // path is reached.
      ConstraintLayout reportRoot = (ConstraintLayout) rootView;

      id = R.id.report_separation_view_one;
      View reportSeparationViewOne = ViewBindings.findChildViewById(rootView, id);
      if (reportSeparationViewOne == null) {
        break missingId;
      }

      id = R.id.report_tv;
      TextView reportTv = ViewBindings.findChildViewById(rootView, id);
      if (reportTv == null) {
        break missingId;
      }

      return new FragmentReportBottomSheetBinding((ConstraintLayout) rootView,
          reportFragmentContainer, reportMinimize, reportRoot, reportSeparationViewOne, reportTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
