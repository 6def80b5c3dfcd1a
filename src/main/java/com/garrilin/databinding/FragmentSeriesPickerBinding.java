/*
 * Gives typed access to the fragment_series_picker layout: a FrameLayout root holding one
 * RecyclerView. inflate creates the tree, and bind checks that the RecyclerView exists before
 * building the instance.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentSeriesPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView verticalSeriesRv;

  private FragmentSeriesPickerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView verticalSeriesRv) {
    this.rootView = rootView;
    this.verticalSeriesRv = verticalSeriesRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_series_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesPickerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // With a single child, the block has one exit: either the RecyclerView is found and returned
    // with the root, or id still holds vertical_series_rv for the error.
    missingId: {
      id = R.id.vertical_series_rv;
      RecyclerView verticalSeriesRv = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeriesRv == null) {
        break missingId;
      }

      return new FragmentSeriesPickerBinding((FrameLayout) rootView, verticalSeriesRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
