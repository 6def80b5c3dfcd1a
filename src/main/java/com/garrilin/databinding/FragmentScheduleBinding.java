/*
 * Gives typed, non-null access to the views of fragment_schedule. Its root LinearLayout doubles as
 * scheduleRoot and contains a ViewPager2 and a Material TabLayout. The inflate overloads inflate
 * without attaching and then call bind. bind casts the root and looks up the pager before the
 * tabs. The first one missing ends construction with a NullPointerException that carries its
 * resource name.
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
 * Typed view references for the fragment_schedule layout; bind fails if a required id is missing.
 */
public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout scheduleRoot;

  @NonNull
  public final ViewPager2 scheduleViewpager;

  @NonNull
  public final TabLayout scheduleTabs;

  /**
   * Private, so instances come only from bind with both children found.
   */
  private FragmentScheduleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout scheduleRoot, @NonNull ViewPager2 scheduleViewpager, @NonNull TabLayout scheduleTabs) {
    this.rootView = rootView;
    this.scheduleRoot = scheduleRoot;
    this.scheduleViewpager = scheduleViewpager;
    this.scheduleTabs = scheduleTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, keeping parent for layout params only. A null parent combined
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    // The root is scheduleRoot itself, so both references are the same object, and a root of
    // another type throws ClassCastException.
    LinearLayout scheduleRoot = (LinearLayout) rootView;
    // Holds the id being looked up; if both children are missing, it still names
    // schedule_viewpager when the error is built, because the pager is checked first.
    int id;
    missingId: {
      id = R.id.schedule_viewpager;
      ViewPager2 scheduleViewpager = ViewBindings.findChildViewById(rootView, id);
      if (scheduleViewpager == null) {
        break missingId;
      }

      id = R.id.schedule_tabs;
      TabLayout scheduleTabs = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTabs == null) {
        break missingId;
      }

      return new FragmentScheduleBinding((LinearLayout) rootView, scheduleRoot, scheduleViewpager, scheduleTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
