/*
 * Inflates fragment_app_layout_dropdown_category and binds a ViewPager2, a TabLayout and the
 * LinearLayout that wraps the tabs. The three are looked up in that order, and bind throws on the
 * first one missing. The pager and tabs arrive as separate views, and nothing here links them to
 * each other.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.garrilin.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed view references for the fragment_app_layout_dropdown_category layout; bind fails if a required id is missing.
 */
public final class FragmentAppLayoutDropdownCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 dropdownViewPager;

  @NonNull
  public final TabLayout dropdownTabLayout;

  @NonNull
  public final LinearLayout dropdownTabLayoutWrapper;

  /**
   * Stores the views bind found; the constructor is private, so no unchecked binding can be made.
   */
  private FragmentAppLayoutDropdownCategoryBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 dropdownViewPager, @NonNull TabLayout dropdownTabLayout, @NonNull LinearLayout dropdownTabLayoutWrapper) {
    this.rootView = rootView;
    this.dropdownViewPager = dropdownViewPager;
    this.dropdownTabLayout = dropdownTabLayout;
    this.dropdownTabLayoutWrapper = dropdownTabLayoutWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutDropdownCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutDropdownCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, which bind requires.
    View root = inflater.inflate(R.layout.fragment_app_layout_dropdown_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutDropdownCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The pager is checked first, so if it and the tabs were both absent, the message would name
      // dropdown_view_pager.
      id = R.id.dropdown_view_pager;
      ViewPager2 dropdownViewPager = ViewBindings.findChildViewById(rootView, id);
      if (dropdownViewPager == null) {
        break missingId;
      }

      id = R.id.dropdown_tab_layout;
      TabLayout dropdownTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropdownTabLayout == null) {
        break missingId;
      }

      id = R.id.dropdown_tab_layout_wrapper;
      LinearLayout dropdownTabLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dropdownTabLayoutWrapper == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other type throws
      // ClassCastException.
      return new FragmentAppLayoutDropdownCategoryBinding((LinearLayout) rootView, dropdownViewPager, dropdownTabLayout, dropdownTabLayoutWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, with the resource name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
