/*
 * Binds the loading dialog layout: a heading TextView, a ProgressBar and the LinearLayout root,
 * which is kept both as rootView and as loadingDialogRoot. inflate builds the tree from
 * R.layout.dialog_loading and passes it to bind. bind returns a binding only when both child
 * lookups succeed, and otherwise throws NullPointerException with the missing view's resource
 * name.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dialogLoadingHeading;

    @NonNull
    public final ProgressBar dialogLoadingProgressBar;

    /**
     * The same object as rootView, since bind casts the root instead of looking it up.
     */
    @NonNull
    public final LinearLayout loadingDialogRoot;

    private DialogLoadingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dialogLoadingHeading,
            @NonNull ProgressBar dialogLoadingProgressBar,
            @NonNull LinearLayout loadingDialogRoot) {
        this.rootView = rootView;
        this.dialogLoadingHeading = dialogLoadingHeading;
        this.dialogLoadingProgressBar = dialogLoadingProgressBar;
        this.loadingDialogRoot = loadingDialogRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies layout params and the addView below
        // attaches the root. That call needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            // The heading is checked first, so if both children are absent the error names
            // dialog_loading_heading.
            id = R.id.dialog_loading_heading;
            TextView dialogLoadingHeading = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoadingHeading == null) {
                break missingId;
            }

            id = R.id.dialog_loading_progress_bar;
            ProgressBar dialogLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoadingProgressBar == null) {
                break missingId;
            }

            // The cast runs after both lookups, so a missing child is reported before a wrong root
            // type.
            LinearLayout loadingDialogRoot = (LinearLayout) rootView;

            return new DialogLoadingBinding((LinearLayout) rootView, dialogLoadingHeading,
                    dialogLoadingProgressBar, loadingDialogRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
