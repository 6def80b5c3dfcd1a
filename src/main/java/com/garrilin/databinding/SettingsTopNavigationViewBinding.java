/*
 * Binds the header bar shown on settings screens so callers can hook the back button and set the
 * title. Both inflate overloads end in bind, which looks up the back button first and the title
 * second and builds the holder only when both exist. The private constructor keeps bind the only
 * way to get an instance, and each instance stays fixed to the views it was built with.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

/**
 * Holds the views of settings_top_navigation_view: the back button and the screen title.
 */
public final class SettingsTopNavigationViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView screenTitleTv;

    private SettingsTopNavigationViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView backBtn, @NonNull TextView screenTitleTv) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.screenTitleTv = screenTitleTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsTopNavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsTopNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent but false lets its layout params apply without the view being added
        // twice when attachToParent is true.
        View root = inflater.inflate(R.layout.settings_top_navigation_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required view that is missing.
     */
    @NonNull
    public static SettingsTopNavigationViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup overwrites id before it runs, so after a break id names the view that was
        // not found.
        missingId: {
            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.screen_title_tv;
            TextView screenTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (screenTitleTv == null) {
                break missingId;
            }

            // rootView must be the layout's LinearLayout root; another view type throws
            // ClassCastException here.
            return new SettingsTopNavigationViewBinding((LinearLayout) rootView, backBtn,
                    screenTitleTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
