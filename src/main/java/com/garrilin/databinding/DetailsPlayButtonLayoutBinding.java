/*
 * Gives typed access to the play button layout's LinearLayout root and to its text and icon.
 * inflate builds the tree from R.layout.details_play_button_layout, optionally adds it to a
 * parent, and then passes it to bind. bind builds the binding only if both child lookups succeed,
 * and otherwise throws with the missing view's name.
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

public final class DetailsPlayButtonLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView, which bind obtains by casting the root.
     */
    @NonNull
    public final LinearLayout detailsPlayButton;

    @NonNull
    public final TextView detailsPlayButtonText;

    @NonNull
    public final ImageView detailsPlayIcon;

    private DetailsPlayButtonLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout detailsPlayButton, @NonNull TextView detailsPlayButtonText,
            @NonNull ImageView detailsPlayIcon) {
        this.rootView = rootView;
        this.detailsPlayButton = detailsPlayButton;
        this.detailsPlayButtonText = detailsPlayButtonText;
        this.detailsPlayIcon = detailsPlayIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailsPlayButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailsPlayButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params and the addView below
        // does the attaching. That call needs a non-null parent.
        View root = inflater.inflate(R.layout.details_play_button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailsPlayButtonLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            // The cast runs before any lookup. A root that is not a LinearLayout fails with
            // ClassCastException before any missing-view check is made.
            LinearLayout detailsPlayButton = (LinearLayout) rootView;

            // The text is checked before the icon, so if both are absent the message names
            // details_play_button_text.
            id = R.id.details_play_button_text;
            TextView detailsPlayButtonText = ViewBindings.findChildViewById(rootView, id);
            if (detailsPlayButtonText == null) {
                break missingId;
            }

            id = R.id.details_play_icon;
            ImageView detailsPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (detailsPlayIcon == null) {
                break missingId;
            }

            return new DetailsPlayButtonLayoutBinding((LinearLayout) rootView, detailsPlayButton,
                    detailsPlayButtonText, detailsPlayIcon);
        }
        // Reached only through a break, with id naming whichever of the two lookups found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
