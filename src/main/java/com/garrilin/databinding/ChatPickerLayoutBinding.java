/*
 * Gives typed access to the views of the chat picker layout through final fields, so callers avoid
 * repeated lookups. Either inflate overload inflates R.layout.chat_picker_layout and hands the new
 * view to bind. bind looks up each child by id in a fixed order and throws on the first one it
 * cannot find. The binding is built only after every lookup has succeeded. chatPickerRoot and the
 * root returned by getRoot are the same ConstraintLayout.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

/**
 * The constructor is private, so bind is the only way to create an instance, and each field is set
 * once.
 */
public final class ChatPickerLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView chatPickerBackButton;

    /**
     * Refers to the same object as rootView, because bind casts the root itself instead of
     * searching for it.
     */
    @NonNull
    public final ConstraintLayout chatPickerRoot;

    @NonNull
    public final LinearLayout chatSelectorLl;

    @NonNull
    public final RadioButton insideChatButton;

    @NonNull
    public final TextView insideChatText;

    @NonNull
    public final RadioButton insideIqButton;

    @NonNull
    public final ImageView insideIqImage;

    @NonNull
    public final TextView insideIqText;

    @NonNull
    public final TextView selectChatText;

    private ChatPickerLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView chatPickerBackButton, @NonNull ConstraintLayout chatPickerRoot,
            @NonNull LinearLayout chatSelectorLl, @NonNull RadioButton insideChatButton,
            @NonNull TextView insideChatText, @NonNull RadioButton insideIqButton,
            @NonNull ImageView insideIqImage, @NonNull TextView insideIqText,
            @NonNull TextView selectChatText) {
        this.rootView = rootView;
        this.chatPickerBackButton = chatPickerBackButton;
        this.chatPickerRoot = chatPickerRoot;
        this.chatSelectorLl = chatSelectorLl;
        this.insideChatButton = insideChatButton;
        this.insideChatText = insideChatText;
        this.insideIqButton = insideIqButton;
        this.insideIqImage = insideIqImage;
        this.insideIqText = insideIqText;
        this.selectChatText = selectChatText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root's layout_ attributes are not
        // turned into layout params by a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params and the
        // addView below does the attaching. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.chat_picker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a lookup fails the exception is thrown with the root
        // already added to parent.
        return bind(root);
    }

    @NonNull
    public static ChatPickerLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            // Lookups follow field-name order. If both the back button and chat_selector_ll are
            // absent, id stays at chat_picker_back_button and only that name is reported.
            id = R.id.chat_picker_back_button;
            ImageView chatPickerBackButton = ViewBindings.findChildViewById(rootView, id);
            if (chatPickerBackButton == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because findChildViewById searches only the
            // children of rootView. A root that is not a ConstraintLayout throws
            // ClassCastException here.
            ConstraintLayout chatPickerRoot = (ConstraintLayout) rootView;

            id = R.id.chat_selector_ll;
            LinearLayout chatSelectorLl = ViewBindings.findChildViewById(rootView, id);
            if (chatSelectorLl == null) {
                break missingId;
            }

            id = R.id.inside_chat_button;
            RadioButton insideChatButton = ViewBindings.findChildViewById(rootView, id);
            if (insideChatButton == null) {
                break missingId;
            }

            id = R.id.inside_chat_text;
            TextView insideChatText = ViewBindings.findChildViewById(rootView, id);
            if (insideChatText == null) {
                break missingId;
            }

            id = R.id.inside_iq_button;
            RadioButton insideIqButton = ViewBindings.findChildViewById(rootView, id);
            if (insideIqButton == null) {
                break missingId;
            }

            id = R.id.inside_iq_image;
            ImageView insideIqImage = ViewBindings.findChildViewById(rootView, id);
            if (insideIqImage == null) {
                break missingId;
            }

            id = R.id.inside_iq_text;
            TextView insideIqText = ViewBindings.findChildViewById(rootView, id);
            if (insideIqText == null) {
                break missingId;
            }

            id = R.id.select_chat_text;
            TextView selectChatText = ViewBindings.findChildViewById(rootView, id);
            if (selectChatText == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new ChatPickerLayoutBinding((ConstraintLayout) rootView, chatPickerBackButton,
                    chatPickerRoot, chatSelectorLl, insideChatButton, insideChatText,
                    insideIqButton, insideIqImage, insideIqText, selectChatText);
        }
        // id still holds the resource id of the lookup that broke out of the block, and
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
