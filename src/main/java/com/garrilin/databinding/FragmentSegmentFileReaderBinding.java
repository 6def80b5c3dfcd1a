/*
 * Gives typed access to the fragment_segment_file_reader layout: a FrameLayout root with two
 * buttons, a ScrollView and a TextView. Each inflate overload creates the tree and delegates to
 * bind. bind resolves the children in field order and builds the instance only if all four are
 * found. segmentRoot is the same object as the root returned by getRoot.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentSegmentFileReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button segmentBtnClear;

  @NonNull
  public final Button segmentBtnScroll;

  @NonNull
  public final FrameLayout segmentRoot;

  @NonNull
  public final ScrollView segmentScroll;

  @NonNull
  public final TextView segmentText;

  private FragmentSegmentFileReaderBinding(@NonNull FrameLayout rootView,
      @NonNull Button segmentBtnClear, @NonNull Button segmentBtnScroll,
      @NonNull FrameLayout segmentRoot, @NonNull ScrollView segmentScroll,
      @NonNull TextView segmentText) {
    this.rootView = rootView;
    this.segmentBtnClear = segmentBtnClear;
    this.segmentBtnScroll = segmentBtnScroll;
    this.segmentRoot = segmentRoot;
    this.segmentScroll = segmentScroll;
    this.segmentText = segmentText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSegmentFileReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent. The root's layout_ attributes then have no parent to
    // build params from, so they are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSegmentFileReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_segment_file_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSegmentFileReaderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // On a break, id holds the last id tried. For example, if segment_scroll is absent, both
    // buttons have already been found, and the error names segment_scroll.
    missingId: {
      id = R.id.segment_btn_clear;
      Button segmentBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (segmentBtnClear == null) {
        break missingId;
      }

      id = R.id.segment_btn_scroll;
      Button segmentBtnScroll = ViewBindings.findChildViewById(rootView, id);
      if (segmentBtnScroll == null) {
        break missingId;
      }

      // The root is the segment_root view, so it is cast in place; this cast is never checked
      // against null.
      FrameLayout segmentRoot = (FrameLayout) rootView;

      id = R.id.segment_scroll;
      ScrollView segmentScroll = ViewBindings.findChildViewById(rootView, id);
      if (segmentScroll == null) {
        break missingId;
      }

      id = R.id.segment_text;
      TextView segmentText = ViewBindings.findChildViewById(rootView, id);
      if (segmentText == null) {
        break missingId;
      }

      return new FragmentSegmentFileReaderBinding((FrameLayout) rootView, segmentBtnClear,
          segmentBtnScroll, segmentRoot, segmentScroll, segmentText);
    }
    // Only the missing view's name is resolved, and only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
