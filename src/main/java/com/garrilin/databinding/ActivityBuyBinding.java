/*
 * Gives typed access to the buy screen's progress bar, info text and root. inflate builds the tree
 * and bind resolves the two required children in order, throwing on the first one that is missing.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ActivityBuyBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar buyProgress;

  public final ConstraintLayout buyRoot;

  public final TextView infoText;

  private ActivityBuyBinding(ConstraintLayout rootView, ProgressBar buyProgress,
      ConstraintLayout buyRoot, TextView infoText) {
    this.rootView = rootView;
    this.buyProgress = buyProgress;
    this.buyRoot = buyRoot;
    this.infoText = infoText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityBuyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBuyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, so the returned view is the layout root that bind
    // expects. addView follows only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBuyBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id on the
    // view that was not found. For example, with buy_progress present and info_text absent, the
    // exception names info_text.
    missingId: {
      id = R.id.buy_progress;
      ProgressBar buyProgress = ViewBindings.findChildViewById(rootView, id);
      if (buyProgress == null) {
        break missingId;
      }

      // The root needs no lookup and is reused as buyRoot.
      ConstraintLayout buyRoot = (ConstraintLayout) rootView;

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new ActivityBuyBinding((ConstraintLayout) rootView, buyProgress, buyRoot, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
