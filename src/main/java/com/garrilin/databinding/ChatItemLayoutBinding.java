/*
 * Binds the views of one chat item layout to typed fields: three text views, two images, and the
 * root LinearLayout as chatItemWrapper. Either inflate overload builds the tree and passes it to
 * bind. bind looks up the five children by id in order, stops with an exception on the first one
 * missing, and then casts the root. The holder is built once through the private constructor and
 * does not change.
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

public final class ChatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatItemDaysAgoTv;

  @NonNull
  public final TextView chatItemMessageTv;

  @NonNull
  public final ImageView chatItemModeratorIcon;

  @NonNull
  public final TextView chatItemNameTv;

  @NonNull
  public final ImageView chatItemProfileImage;

  /**
   * Filled with the root view itself rather than a looked-up child, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout chatItemWrapper;

  private ChatItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chatItemDaysAgoTv, @NonNull TextView chatItemMessageTv,
      @NonNull ImageView chatItemModeratorIcon, @NonNull TextView chatItemNameTv,
      @NonNull ImageView chatItemProfileImage, @NonNull LinearLayout chatItemWrapper) {
    this.rootView = rootView;
    this.chatItemDaysAgoTv = chatItemDaysAgoTv;
    this.chatItemMessageTv = chatItemMessageTv;
    this.chatItemModeratorIcon = chatItemModeratorIcon;
    this.chatItemNameTv = chatItemNameTv;
    this.chatItemProfileImage = chatItemProfileImage;
    this.chatItemWrapper = chatItemWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent; the add,
    // if wanted, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each null lookup breaks out with id left on the missing view; for example, with no moderator
    // icon the message names chat_item_moderator_icon, and the name and profile image are never
    // searched.
    missingId: {
      id = R.id.chat_item_days_ago_tv;
      // The assignment casts the found view, so a matching id on a view of another type throws
      // ClassCastException rather than breaking.
      TextView chatItemDaysAgoTv = ViewBindings.findChildViewById(rootView, id);
      if (chatItemDaysAgoTv == null) {
        break missingId;
      }

      id = R.id.chat_item_message_tv;
      TextView chatItemMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (chatItemMessageTv == null) {
        break missingId;
      }

      id = R.id.chat_item_moderator_icon;
      ImageView chatItemModeratorIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatItemModeratorIcon == null) {
        break missingId;
      }

      id = R.id.chat_item_name_tv;
      TextView chatItemNameTv = ViewBindings.findChildViewById(rootView, id);
      if (chatItemNameTv == null) {
        break missingId;
      }

      id = R.id.chat_item_profile_image;
      ImageView chatItemProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (chatItemProfileImage == null) {
        break missingId;
      }

      // The root is cast after all five lookups pass; a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout chatItemWrapper = (LinearLayout) rootView;

      return new ChatItemLayoutBinding((LinearLayout) rootView, chatItemDaysAgoTv,
          chatItemMessageTv, chatItemModeratorIcon, chatItemNameTv, chatItemProfileImage,
          chatItemWrapper);
    }
    // Reached only after a break; getResourceName gives the full package:type/name form of the
    // failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
