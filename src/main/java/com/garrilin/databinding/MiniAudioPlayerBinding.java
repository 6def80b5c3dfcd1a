/*
 * Binds the mini_audio_player tree to eight views: the description and title text, the forward,
 * rewind and play/pause images, a cover image, a progress bar and an inner wrapper LinearLayout.
 * inflate produces the tree and hands it to bind. bind resolves the ids in the alphabetical order
 * of their names and calls the private constructor only after all eight are found. A missing id
 * stops the chain and is reported by resource name; the outer LinearLayout is stored separately
 * and returned by getRoot.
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
 * Holds the views of mini_audio_player, the podcast mini player that activity_main includes as
 * bottomSheet.
 */
public final class MiniAudioPlayerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView podcastDesc;

    @NonNull
    public final ImageView podcastForward;

    @NonNull
    public final ImageView podcastIv;

    @NonNull
    public final ImageView podcastPlayPause;

    /**
     * Distinct from rootView: it is found among the root's descendants, so it is an inner layout,
     * not the view getRoot returns.
     */
    @NonNull
    public final LinearLayout podcastPlayerWrapper;

    /**
     * Held as a plain ProgressBar; this binding never sets its progress or range.
     */
    @NonNull
    public final ProgressBar podcastProgress;

    @NonNull
    public final ImageView podcastRewind;

    @NonNull
    public final TextView podcastTitle;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private MiniAudioPlayerBinding(@NonNull LinearLayout rootView, @NonNull TextView podcastDesc,
            @NonNull ImageView podcastForward, @NonNull ImageView podcastIv,
            @NonNull ImageView podcastPlayPause, @NonNull LinearLayout podcastPlayerWrapper,
            @NonNull ProgressBar podcastProgress, @NonNull ImageView podcastRewind,
            @NonNull TextView podcastTitle) {
        this.rootView = rootView;
        this.podcastDesc = podcastDesc;
        this.podcastForward = podcastForward;
        this.podcastIv = podcastIv;
        this.podcastPlayPause = podcastPlayPause;
        this.podcastPlayerWrapper = podcastPlayerWrapper;
        this.podcastProgress = podcastProgress;
        this.podcastRewind = podcastRewind;
        this.podcastTitle = podcastTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller places getRoot() in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MiniAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root; the parent
        // only supplies LayoutParams until addView runs.
        View root = inflater.inflate(R.layout.mini_audio_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required view that is missing.
     */
    @NonNull
    public static MiniAudioPlayerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookups follow the alphabetical order of the id names, and that order decides
            // which missing view is reported. For example, with podcast_iv and podcast_title both
            // gone, the message names podcast_iv.
            id = R.id.podcast_desc;
            TextView podcastDesc = ViewBindings.findChildViewById(rootView, id);
            if (podcastDesc == null) {
                break missingId;
            }

            id = R.id.podcast_forward;
            ImageView podcastForward = ViewBindings.findChildViewById(rootView, id);
            if (podcastForward == null) {
                break missingId;
            }

            id = R.id.podcast_iv;
            ImageView podcastIv = ViewBindings.findChildViewById(rootView, id);
            if (podcastIv == null) {
                break missingId;
            }

            id = R.id.podcast_play_pause;
            ImageView podcastPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (podcastPlayPause == null) {
                break missingId;
            }

            id = R.id.podcast_player_wrapper;
            LinearLayout podcastPlayerWrapper = ViewBindings.findChildViewById(rootView, id);
            if (podcastPlayerWrapper == null) {
                break missingId;
            }

            // Typed as ProgressBar; a view with this id of an unrelated type makes the assignment
            // throw ClassCastException instead of breaking to the missing-id path.
            id = R.id.podcast_progress;
            ProgressBar podcastProgress = ViewBindings.findChildViewById(rootView, id);
            if (podcastProgress == null) {
                break missingId;
            }

            id = R.id.podcast_rewind;
            ImageView podcastRewind = ViewBindings.findChildViewById(rootView, id);
            if (podcastRewind == null) {
                break missingId;
            }

            id = R.id.podcast_title;
            TextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
            if (podcastTitle == null) {
                break missingId;
            }

            // All eight references are non-null here; the root cast requires the layout's top
            // element to be a LinearLayout.
            return new MiniAudioPlayerBinding((LinearLayout) rootView, podcastDesc, podcastForward,
                    podcastIv, podcastPlayPause, podcastPlayerWrapper, podcastProgress,
                    podcastRewind, podcastTitle);
        }
        // The int id is turned into a readable name only on failure. getResourceName itself throws
        // Resources.NotFoundException if the id is not known to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
