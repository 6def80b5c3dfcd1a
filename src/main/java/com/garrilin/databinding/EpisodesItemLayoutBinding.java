/*
 * Binds the episode row layout: ten child views and the LinearLayout root, which is stored as both
 * rootView and episodesLl. The children are four texts, three images, two progress bars and an
 * inner LinearLayout. inflate builds the tree from R.layout.episodes_item_layout and calls bind.
 * bind looks each child up by id in a fixed order and throws NullPointerException naming the first
 * one that is absent. bind repeats every lookup each time it is called, so callers hold on to the
 * returned binding to reuse the views.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

/**
 * The constructor is private, so bind is the only way to create an instance, and no field changes
 * afterwards.
 */
public final class EpisodesItemLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout episodesInfoLl;

    @NonNull
    public final ImageView episodesItemActionIcon;

    @NonNull
    public final TextView episodesItemDate;

    @NonNull
    public final TextView episodesItemDescription;

    /**
     * Found by a different id from episodesItemProgressBar, so the two ProgressBar fields hold
     * separate views.
     */
    @NonNull
    public final ProgressBar episodesItemDownloadProgress;

    @NonNull
    public final TextView episodesItemFullDesc;

    @NonNull
    public final ImageView episodesItemImage;

    @NonNull
    public final ImageView episodesItemPlayIcon;

    @NonNull
    public final ProgressBar episodesItemProgressBar;

    @NonNull
    public final TextView episodesItemTitle;

    /**
     * The same object as rootView, which bind takes by casting the root.
     */
    @NonNull
    public final LinearLayout episodesLl;

    private EpisodesItemLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout episodesInfoLl, @NonNull ImageView episodesItemActionIcon,
            @NonNull TextView episodesItemDate, @NonNull TextView episodesItemDescription,
            @NonNull ProgressBar episodesItemDownloadProgress,
            @NonNull TextView episodesItemFullDesc, @NonNull ImageView episodesItemImage,
            @NonNull ImageView episodesItemPlayIcon, @NonNull ProgressBar episodesItemProgressBar,
            @NonNull TextView episodesItemTitle, @NonNull LinearLayout episodesLl) {
        this.rootView = rootView;
        this.episodesInfoLl = episodesInfoLl;
        this.episodesItemActionIcon = episodesItemActionIcon;
        this.episodesItemDate = episodesItemDate;
        this.episodesItemDescription = episodesItemDescription;
        this.episodesItemDownloadProgress = episodesItemDownloadProgress;
        this.episodesItemFullDesc = episodesItemFullDesc;
        this.episodesItemImage = episodesItemImage;
        this.episodesItemPlayIcon = episodesItemPlayIcon;
        this.episodesItemProgressBar = episodesItemProgressBar;
        this.episodesItemTitle = episodesItemTitle;
        this.episodesLl = episodesLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EpisodesItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, leaving the placement of the returned root
        // to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EpisodesItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params for the
        // root and the addView below does the attaching. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.episodes_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EpisodesItemLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            // Lookups run in field-name order. If episodes_info_ll and episodes_item_title are
            // both absent, id stays at episodes_info_ll and only that name is reported.
            id = R.id.episodes_info_ll;
            LinearLayout episodesInfoLl = ViewBindings.findChildViewById(rootView, id);
            if (episodesInfoLl == null) {
                break missingId;
            }

            id = R.id.episodes_item_action_icon;
            ImageView episodesItemActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemActionIcon == null) {
                break missingId;
            }

            id = R.id.episodes_item_date;
            TextView episodesItemDate = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemDate == null) {
                break missingId;
            }

            id = R.id.episodes_item_description;
            TextView episodesItemDescription = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemDescription == null) {
                break missingId;
            }

            id = R.id.episodes_item_download_progress;
            // findChildViewById returns the view typed as this variable. A view with this id that
            // is not a ProgressBar gives ClassCastException, not the missing-view error.
            ProgressBar episodesItemDownloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemDownloadProgress == null) {
                break missingId;
            }

            id = R.id.episodes_item_full_desc;
            TextView episodesItemFullDesc = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemFullDesc == null) {
                break missingId;
            }

            id = R.id.episodes_item_image;
            ImageView episodesItemImage = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemImage == null) {
                break missingId;
            }

            id = R.id.episodes_item_play_icon;
            ImageView episodesItemPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemPlayIcon == null) {
                break missingId;
            }

            id = R.id.episodes_item_progress_bar;
            ProgressBar episodesItemProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemProgressBar == null) {
                break missingId;
            }

            id = R.id.episodes_item_title;
            TextView episodesItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (episodesItemTitle == null) {
                break missingId;
            }

            // The cast runs after all ten lookups, so missing children are reported before a root
            // that is not a LinearLayout would fail.
            LinearLayout episodesLl = (LinearLayout) rootView;

            // Reached only when every lookup returned a view. rootView and episodesLl receive the
            // same reference.
            return new EpisodesItemLayoutBinding((LinearLayout) rootView, episodesInfoLl,
                    episodesItemActionIcon, episodesItemDate, episodesItemDescription,
                    episodesItemDownloadProgress, episodesItemFullDesc, episodesItemImage,
                    episodesItemPlayIcon, episodesItemProgressBar, episodesItemTitle, episodesLl);
        }
        // id names the lookup that broke out of the block, and getResourceName turns it into a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
