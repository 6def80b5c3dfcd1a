/*
 * Gives typed access to the single view of fragment_native_ad, a FrameLayout root that also serves
 * as nativeAdContainerView. The inflate overloads inflate without attaching, add the view to
 * parent when asked, and then call bind. bind makes no id lookups, so it cannot report a missing
 * view.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_native_ad layout; bind fails if a required id is missing.
 */
public final class FragmentNativeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout nativeAdContainerView;

  private FragmentNativeAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout nativeAdContainerView) {
    this.rootView = rootView;
    this.nativeAdContainerView = nativeAdContainerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because the view is added by hand.
    View root = inflater.inflate(R.layout.fragment_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNativeAdBinding bind(@NonNull View rootView) {
    // The container is the root itself, so both fields hold the same object, and a non-FrameLayout
    // root throws ClassCastException here.
    FrameLayout nativeAdContainerView = (FrameLayout) rootView;
    return new FragmentNativeAdBinding((FrameLayout) rootView, nativeAdContainerView);
  }
}
