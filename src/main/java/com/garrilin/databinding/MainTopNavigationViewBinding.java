/*
 * Looks up the logo, profile and search ImageViews of main_top_navigation_view and keeps them with
 * the LinearLayout root. inflate creates the tree and calls bind. bind checks the ids in the order
 * logo, profile_icon_image, search_icon, and constructs the binding only when all three are
 * present. The fields are final and set once, so a binding always refers to the tree it was
 * created from.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

/**
 * Holds the views of main_top_navigation_view: the profile icon, the search icon and the logo of
 * the main top bar.
 */
public final class MainTopNavigationViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final ImageView profileIconImage;

    @NonNull
    public final ImageView searchIcon;

    private MainTopNavigationViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo,
            @NonNull ImageView profileIconImage, @NonNull ImageView searchIcon) {
        this.rootView = rootView;
        this.logo = logo;
        this.profileIconImage = profileIconImage;
        this.searchIcon = searchIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainTopNavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_* attributes get no LayoutParams from a container
        // during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainTopNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so the inflater returns the inflated root; attaching
        // happens below only on request, and then requires a non-null parent.
        View root = inflater.inflate(R.layout.main_top_navigation_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required view that is missing.
     */
    @NonNull
    public static MainTopNavigationViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Order matters only for the error: with logo and search_icon both absent, the break
            // at logo means the message names logo.
            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.profile_icon_image;
            ImageView profileIconImage = ViewBindings.findChildViewById(rootView, id);
            if (profileIconImage == null) {
                break missingId;
            }

            id = R.id.search_icon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            // All three lookups succeeded; the root cast still requires the layout's top element
            // to be a LinearLayout.
            return new MainTopNavigationViewBinding((LinearLayout) rootView, logo, profileIconImage,
                    searchIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
