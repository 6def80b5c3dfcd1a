/*
 * Gives typed access to the fragment_app_layout_external layout, whose one required child is a
 * WebView under a FrameLayout root. inflate builds the tree and passes it to bind, which throws a
 * NullPointerException naming the WebView id when it is absent. With only one child to check, bind
 * throws directly instead of tracking the last id, and the root is exposed both through getRoot
 * and as externalUrlWrapper.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentAppLayoutExternalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView appLayoutExternalWebview;

  @NonNull
  public final FrameLayout externalUrlWrapper;

  private FragmentAppLayoutExternalBinding(@NonNull FrameLayout rootView,
      @NonNull WebView appLayoutExternalWebview, @NonNull FrameLayout externalUrlWrapper) {
    this.rootView = rootView;
    this.appLayoutExternalWebview = appLayoutExternalWebview;
    this.externalUrlWrapper = externalUrlWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutExternalBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutExternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false yields parent-fitted layout params; addView below
    // runs only when requested and needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_app_layout_external, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutExternalBinding bind(@NonNull View rootView) {
    // findChildViewById looks only below rootView, so passing the WebView itself as rootView would
    // not match this id.
    WebView appLayoutExternalWebview = ViewBindings.findChildViewById(rootView, R.id.app_layout_external_webview);
    if (appLayoutExternalWebview == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.app_layout_external_webview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast rather than looked up, so it is the same object as rootView and a
    // non-FrameLayout root throws ClassCastException.
    FrameLayout externalUrlWrapper = (FrameLayout) rootView;

    return new FragmentAppLayoutExternalBinding((FrameLayout) rootView, appLayoutExternalWebview,
        externalUrlWrapper);
  }
}
