/*
 * Wraps one inflated message-item layout and keeps typed references to five child views under its
 * ConstraintLayout root, so callers can use them without their own findViewById calls. Every
 * instance comes from bind. Callers either pass bind a view they already have, or use an inflate
 * overload, which inflates R.layout.item_gpt_message_layout and then calls bind. bind checks the
 * five ids in a fixed order and stops at the first one it cannot find. A layout that drops or
 * renames one of these ids therefore fails at bind time with that id's resource name, not later
 * when the view is first used.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemGptMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gptMessage;

  @NonNull
  public final FrameLayout gptMessageContainer;

  @NonNull
  public final ImageView gptMessageIv;

  /**
   * bind fills this field from the view found under R.id.gpt_message_latex, so that view must be a
   * WebView or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final WebView gptMessageLatex;

  @NonNull
  public final ImageView gptMessageShareIcon;

  /**
   * Private, so the only way in is bind, which passes a non-null value for every argument.
   */
  private ItemGptMessageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gptMessage, @NonNull FrameLayout gptMessageContainer,
      @NonNull ImageView gptMessageIv, @NonNull WebView gptMessageLatex,
      @NonNull ImageView gptMessageShareIcon) {
    this.rootView = rootView;
    this.gptMessage = gptMessage;
    this.gptMessageContainer = gptMessageContainer;
    this.gptMessageIv = gptMessageIv;
    this.gptMessageLatex = gptMessageLatex;
    this.gptMessageShareIcon = gptMessageShareIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGptMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is inflated with no parent, so it gets no
    // layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGptMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching
    // happens in the explicit addView below, so bind gets the new root either way. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gpt_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGptMessageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // missing. Only a complete set of five views reaches the return inside.
    missingId: {
      id = R.id.gpt_message;
      TextView gptMessage = ViewBindings.findChildViewById(rootView, id);
      if (gptMessage == null) {
        break missingId;
      }

      id = R.id.gpt_message_container;
      FrameLayout gptMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (gptMessageContainer == null) {
        break missingId;
      }

      id = R.id.gpt_message_iv;
      ImageView gptMessageIv = ViewBindings.findChildViewById(rootView, id);
      if (gptMessageIv == null) {
        break missingId;
      }

      id = R.id.gpt_message_latex;
      WebView gptMessageLatex = ViewBindings.findChildViewById(rootView, id);
      if (gptMessageLatex == null) {
        break missingId;
      }

      id = R.id.gpt_message_share_icon;
      ImageView gptMessageShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (gptMessageShareIcon == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a ConstraintLayout; any other root type throws
      // a ClassCastException here, even after all five lookups have succeeded.
      return new ItemGptMessageLayoutBinding((ConstraintLayout) rootView, gptMessage,
          gptMessageContainer, gptMessageIv, gptMessageLatex, gptMessageShareIcon);
    }
    // Reached only through a break. Example: if gpt_message and gpt_message_container are found
    // but gpt_message_iv is not, id holds R.id.gpt_message_iv and the exception names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
