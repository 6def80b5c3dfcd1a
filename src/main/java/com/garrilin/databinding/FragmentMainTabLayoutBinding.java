/*
 * Inflates the fragment_main_tab_layout layout, or wraps a view that is already inflated, and
 * binds twelve required child views by id plus the ConstraintLayout root into final public fields.
 * Some fields use the app's own view classes and a third-party BlurView, so callers get those
 * types directly without casting. As in the sibling bindings, both inflate overloads route into
 * bind, which checks each id in a fixed order and throws NullPointerException naming the first
 * absent one. The constructor is reached only after every check has passed.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;
import com.garrilin.ui.views.ShopView;

import eightbitlab.com.blurview.BlurView;

public final class FragmentMainTabLayoutBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns that type; rootLayout refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as BlurView, so the lookup in bind assigns the found view to that type without a
   * runtime check.
   */
  @NonNull
  public final BlurView mainBlurView;

  @NonNull
  public final ViewPager2 mainCarousel;

  @NonNull
  public final LinearLayout mainFeaturedContentWrapper;

  @NonNull
  public final AppBarLayout mainMixedAppLayout;

  /**
   * Uses the app's own ShopView type, so its methods are reachable directly from the binding.
   */
  @NonNull
  public final ShopView mainShopView;

  @NonNull
  public final TabLayout mainTabLayout;

  @NonNull
  public final SwipeRefreshLayout mainTabLayoutSwipeRefresh;

  @NonNull
  public final CoordinatorLayout mainTabLayoutWrapperLayout;

  /**
   * Typed as MainTopNavigationView, a custom view class also used as the top bar in the
   * micro-series container binding.
   */
  @NonNull
  public final MainTopNavigationView mainTopBar;

  /**
   * mainCarousel and mainViewPager are both ViewPager2 but come from different ids, so each one
   * must be found separately.
   */
  @NonNull
  public final ViewPager2 mainViewPager;

  @NonNull
  public final LinearLayout mainViewpagerWrapper;

  /**
   * Typed only as View, so only the plain View API is available on it.
   */
  @NonNull
  public final View mockFc;

  /**
   * Holds the same object as rootView, taken from the root itself by a cast instead of a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private FragmentMainTabLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView mainBlurView, @NonNull ViewPager2 mainCarousel,
      @NonNull LinearLayout mainFeaturedContentWrapper, @NonNull AppBarLayout mainMixedAppLayout,
      @NonNull ShopView mainShopView, @NonNull TabLayout mainTabLayout,
      @NonNull SwipeRefreshLayout mainTabLayoutSwipeRefresh,
      @NonNull CoordinatorLayout mainTabLayoutWrapperLayout, @NonNull MainTopNavigationView mainTopBar,
      @NonNull ViewPager2 mainViewPager, @NonNull LinearLayout mainViewpagerWrapper,
      @NonNull View mockFc, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.mainBlurView = mainBlurView;
    this.mainCarousel = mainCarousel;
    this.mainFeaturedContentWrapper = mainFeaturedContentWrapper;
    this.mainMixedAppLayout = mainMixedAppLayout;
    this.mainShopView = mainShopView;
    this.mainTabLayout = mainTabLayout;
    this.mainTabLayoutSwipeRefresh = mainTabLayoutSwipeRefresh;
    this.mainTabLayoutWrapperLayout = mainTabLayoutWrapperLayout;
    this.mainTopBar = mainTopBar;
    this.mainViewPager = mainViewPager;
    this.mainViewpagerWrapper = mainViewpagerWrapper;
    this.mockFc = mockFc;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout_ attributes get no parent params and the view
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view itself when asked; a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_main_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainTabLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each failed lookup breaks with id still set to that view. For example, if main_shop_view and
    // mock_fc are both absent, the check at main_shop_view fires first, and mock_fc is never
    // searched.
    missingId: {
      id = R.id.main_blur_view;
      // findChildViewById searches beneath the root, not the root itself, which is why rootLayout
      // is produced by a cast instead.
      BlurView mainBlurView = ViewBindings.findChildViewById(rootView, id);
      if (mainBlurView == null) {
        break missingId;
      }

      id = R.id.main_carousel;
      ViewPager2 mainCarousel = ViewBindings.findChildViewById(rootView, id);
      if (mainCarousel == null) {
        break missingId;
      }

      id = R.id.main_featured_content_wrapper;
      LinearLayout mainFeaturedContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mainFeaturedContentWrapper == null) {
        break missingId;
      }

      id = R.id.main_mixed_app_layout;
      AppBarLayout mainMixedAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainMixedAppLayout == null) {
        break missingId;
      }

      id = R.id.main_shop_view;
      ShopView mainShopView = ViewBindings.findChildViewById(rootView, id);
      if (mainShopView == null) {
        break missingId;
      }

      id = R.id.main_tab_layout;
      TabLayout mainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayout == null) {
        break missingId;
      }

      id = R.id.main_tab_layout_swipe_refresh;
      SwipeRefreshLayout mainTabLayoutSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayoutSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.main_tab_layout_wrapper_layout;
      CoordinatorLayout mainTabLayoutWrapperLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayoutWrapperLayout == null) {
        break missingId;
      }

      id = R.id.main_top_bar;
      MainTopNavigationView mainTopBar = ViewBindings.findChildViewById(rootView, id);
      if (mainTopBar == null) {
        break missingId;
      }

      id = R.id.main_view_pager;
      ViewPager2 mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      id = R.id.main_viewpager_wrapper;
      LinearLayout mainViewpagerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mainViewpagerWrapper == null) {
        break missingId;
      }

      id = R.id.mock_fc;
      View mockFc = ViewBindings.findChildViewById(rootView, id);
      if (mockFc == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new FragmentMainTabLayoutBinding((ConstraintLayout) rootView, mainBlurView, mainCarousel,
          mainFeaturedContentWrapper, mainMixedAppLayout, mainShopView, mainTabLayout,
          mainTabLayoutSwipeRefresh, mainTabLayoutWrapperLayout, mainTopBar, mainViewPager,
          mainViewpagerWrapper, mockFc, rootLayout);
    }
    // getResourceName gives a name of the form package:id/entry for the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
