/*
 * Wraps the indicator_view_layout layout, whose root is its only exposed view, so rootView and
 * indicatorWrapper refer to one LinearLayout. Callers either inflate through one of the inflate
 * methods, which end in bind, or hand an existing root straight to bind.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;

public final class IndicatorViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indicatorWrapper;

  private IndicatorViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout indicatorWrapper) {
    this.rootView = rootView;
    this.indicatorWrapper = indicatorWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params without adding
    // the view; the addView below does the attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.indicator_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorViewLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout indicatorWrapper = (LinearLayout) rootView;

    return new IndicatorViewLayoutBinding((LinearLayout) rootView, indicatorWrapper);
  }
}
