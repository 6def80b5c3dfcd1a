/*
 * Gives typed access to the fragment_app_layout_sub layout: a fragment container, back, banner and
 * logo images, and a top bar under a LinearLayout root. Both inflate overloads build the tree and
 * defer to bind, which requires every child in a fixed order and reports the first absent id in a
 * NullPointerException. The root is exposed both through getRoot and as appSubLayoutWrapper, taken
 * by cast rather than lookup.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentAppLayoutSubBinding implements ViewBinding {
  /**
   * Backs getRoot and holds the same object as appSubLayoutWrapper.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FragmentContainerView found by id; its id must stay stable for fragments placed in it to be
   * found by that id.
   */
  @NonNull
  public final FragmentContainerView appLayoutSubContainer;

  @NonNull
  public final ImageView appSubLayoutBack;

  @NonNull
  public final ImageView appSubLayoutBanner;

  @NonNull
  public final ImageView appSubLayoutLogo;

  @NonNull
  public final LinearLayout appSubLayoutTopBar;

  /**
   * The layout root itself, not a child, so it is always present once bind returns.
   */
  @NonNull
  public final LinearLayout appSubLayoutWrapper;

  private FragmentAppLayoutSubBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView appLayoutSubContainer, @NonNull ImageView appSubLayoutBack,
      @NonNull ImageView appSubLayoutBanner, @NonNull ImageView appSubLayoutLogo,
      @NonNull LinearLayout appSubLayoutTopBar, @NonNull LinearLayout appSubLayoutWrapper) {
    this.rootView = rootView;
    this.appLayoutSubContainer = appLayoutSubContainer;
    this.appSubLayoutBack = appSubLayoutBack;
    this.appSubLayoutBanner = appSubLayoutBanner;
    this.appSubLayoutLogo = appSubLayoutLogo;
    this.appSubLayoutTopBar = appSubLayoutTopBar;
    this.appSubLayoutWrapper = appSubLayoutWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree detached, with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater only builds layout params for parent; attaching follows
    // when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_layout_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutSubBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // The container is checked first, so its absence is reported even if later views are missing
      // too.
      id = R.id.app_layout_sub_container;
      FragmentContainerView appLayoutSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (appLayoutSubContainer == null) {
        break missingId;
      }

      id = R.id.app_sub_layout_back;
      ImageView appSubLayoutBack = ViewBindings.findChildViewById(rootView, id);
      if (appSubLayoutBack == null) {
        break missingId;
      }

      id = R.id.app_sub_layout_banner;
      ImageView appSubLayoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (appSubLayoutBanner == null) {
        break missingId;
      }

      id = R.id.app_sub_layout_logo;
      ImageView appSubLayoutLogo = ViewBindings.findChildViewById(rootView, id);
      if (appSubLayoutLogo == null) {
        break missingId;
      }

      id = R.id.app_sub_layout_top_bar;
      LinearLayout appSubLayoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appSubLayoutTopBar == null) {
        break missingId;
      }

      // findChildViewById never matches the root, hence the cast; it runs after all five lookups,
      // so a wrong root type throws ClassCastException only once they all succeed.
      LinearLayout appSubLayoutWrapper = (LinearLayout) rootView;

      return new FragmentAppLayoutSubBinding((LinearLayout) rootView, appLayoutSubContainer,
          appSubLayoutBack, appSubLayoutBanner, appSubLayoutLogo, appSubLayoutTopBar,
          appSubLayoutWrapper);
    }
    // id still holds the value assigned just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
