/*
 * Binds the change-password dialog layout to final fields: its two buttons, its title, three text
 * fields and their three ResellerTextInputLayout wrappers. inflate creates the view tree from
 * R.layout.dialog_change_password_layout and calls bind. bind looks up nine children by id and
 * throws NullPointerException naming the first one that is absent. The root is cast to
 * LinearLayout and stored twice, as rootView and as passwordDialogWrapper.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;

/**
 * The constructor is private, so instances come only from bind, with every field final and
 * non-null.
 */
public final class DialogChangePasswordLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton passwordDialogCancelButton;

    /**
     * Found from the root by its own id, independently of passwordDialogCurrentPassLayout. bind
     * does not check that one view contains the other.
     */
    @NonNull
    public final TextInputEditText passwordDialogCurrentPassEt;

    @NonNull
    public final ResellerTextInputLayout passwordDialogCurrentPassLayout;

    @NonNull
    public final TextInputEditText passwordDialogNewPassConfirmationEt;

    @NonNull
    public final ResellerTextInputLayout passwordDialogNewPassConfirmationLayout;

    @NonNull
    public final TextInputEditText passwordDialogNewPassEt;

    @NonNull
    public final ResellerTextInputLayout passwordDialogNewPassLayout;

    @NonNull
    public final MaterialButton passwordDialogSubmitButton;

    @NonNull
    public final TextView passwordDialogTitle;

    /**
     * The same object as rootView, taken by casting the root rather than by lookup.
     */
    @NonNull
    public final LinearLayout passwordDialogWrapper;

    private DialogChangePasswordLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton passwordDialogCancelButton,
            @NonNull TextInputEditText passwordDialogCurrentPassEt,
            @NonNull ResellerTextInputLayout passwordDialogCurrentPassLayout,
            @NonNull TextInputEditText passwordDialogNewPassConfirmationEt,
            @NonNull ResellerTextInputLayout passwordDialogNewPassConfirmationLayout,
            @NonNull TextInputEditText passwordDialogNewPassEt,
            @NonNull ResellerTextInputLayout passwordDialogNewPassLayout,
            @NonNull MaterialButton passwordDialogSubmitButton,
            @NonNull TextView passwordDialogTitle, @NonNull LinearLayout passwordDialogWrapper) {
        this.rootView = rootView;
        this.passwordDialogCancelButton = passwordDialogCancelButton;
        this.passwordDialogCurrentPassEt = passwordDialogCurrentPassEt;
        this.passwordDialogCurrentPassLayout = passwordDialogCurrentPassLayout;
        this.passwordDialogNewPassConfirmationEt = passwordDialogNewPassConfirmationEt;
        this.passwordDialogNewPassConfirmationLayout = passwordDialogNewPassConfirmationLayout;
        this.passwordDialogNewPassEt = passwordDialogNewPassEt;
        this.passwordDialogNewPassLayout = passwordDialogNewPassLayout;
        this.passwordDialogSubmitButton = passwordDialogSubmitButton;
        this.passwordDialogTitle = passwordDialogTitle;
        this.passwordDialogWrapper = passwordDialogWrapper;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach. The caller then decides where the returned
        // root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params for the
        // root and the addView below does the attaching. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.dialog_change_password_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChangePasswordLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            // The order of lookups decides which id the error names. If both the cancel and submit
            // buttons are absent, the message names password_dialog_cancel_button.
            id = R.id.password_dialog_cancel_button;
            MaterialButton passwordDialogCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogCancelButton == null) {
                break missingId;
            }

            id = R.id.password_dialog_current_pass_et;
            TextInputEditText passwordDialogCurrentPassEt = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogCurrentPassEt == null) {
                break missingId;
            }

            id = R.id.password_dialog_current_pass_layout;
            // findChildViewById returns the view typed as this variable. A view with this id that
            // is not a ResellerTextInputLayout gives ClassCastException here, not the missing-view
            // error.
            ResellerTextInputLayout passwordDialogCurrentPassLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogCurrentPassLayout == null) {
                break missingId;
            }

            id = R.id.password_dialog_new_pass_confirmation_et;
            TextInputEditText passwordDialogNewPassConfirmationEt = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogNewPassConfirmationEt == null) {
                break missingId;
            }

            id = R.id.password_dialog_new_pass_confirmation_layout;
            ResellerTextInputLayout passwordDialogNewPassConfirmationLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogNewPassConfirmationLayout == null) {
                break missingId;
            }

            id = R.id.password_dialog_new_pass_et;
            TextInputEditText passwordDialogNewPassEt = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogNewPassEt == null) {
                break missingId;
            }

            id = R.id.password_dialog_new_pass_layout;
            ResellerTextInputLayout passwordDialogNewPassLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogNewPassLayout == null) {
                break missingId;
            }

            id = R.id.password_dialog_submit_button;
            MaterialButton passwordDialogSubmitButton = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogSubmitButton == null) {
                break missingId;
            }

            id = R.id.password_dialog_title;
            TextView passwordDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (passwordDialogTitle == null) {
                break missingId;
            }

            // The cast comes after all nine lookups, so missing children are reported before a
            // wrong root type is.
            LinearLayout passwordDialogWrapper = (LinearLayout) rootView;

            // Reached only when every lookup above returned a view. rootView and
            // passwordDialogWrapper receive the same reference.
            return new DialogChangePasswordLayoutBinding((LinearLayout) rootView,
                    passwordDialogCancelButton, passwordDialogCurrentPassEt,
                    passwordDialogCurrentPassLayout, passwordDialogNewPassConfirmationEt,
                    passwordDialogNewPassConfirmationLayout, passwordDialogNewPassEt,
                    passwordDialogNewPassLayout, passwordDialogSubmitButton, passwordDialogTitle,
                    passwordDialogWrapper);
        }
        // id names the lookup that broke out of the block. getResourceName turns it into a
        // readable name that is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
