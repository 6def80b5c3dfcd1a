/*
 * Binds the item_user_message_layout tree to an ImageView and a TextView under a LinearLayout
 * root. inflate always inflates unattached and adds the view to the parent itself when asked. It
 * then calls bind, which resolves user_image before user_message and throws on the first missing
 * one.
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
 * Typed view references for the item_user_message_layout layout; bind fails if a required id is missing.
 */
public final class ItemUserMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userMessage;

  private ItemUserMessageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView userImage, @NonNull TextView userMessage) {
    this.rootView = rootView;
    this.userImage = userImage;
    this.userMessage = userMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so placing getRoot() in a container is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the inflated root, which bind needs, rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_user_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      // Checked only once user_image was found, so an exception naming user_image says nothing
      // about whether user_message exists.
      id = R.id.user_message;
      TextView userMessage = ViewBindings.findChildViewById(rootView, id);
      if (userMessage == null) {
        break missingId;
      }

      // Both views are non-null at this point, matching the @NonNull fields the constructor fills.
      return new ItemUserMessageLayoutBinding((LinearLayout) rootView, userImage, userMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
