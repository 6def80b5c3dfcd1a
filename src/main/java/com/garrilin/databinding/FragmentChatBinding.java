/*
 * Binds the chat layout, exposing its close, profile, send and scroll-down icons, its comment
 * texts, the message input, two inner linear layouts, a progress bar and the message list. bind is
 * the only path that creates an instance, and both inflate methods reach it. It checks thirteen
 * child ids one by one before reusing the root as the wrapper. An instance cannot change once
 * built, so a layout edit that drops or retypes one of these views makes bind throw at runtime
 * instead of yielding a partial object.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentChatBinding implements ViewBinding {
  /**
   * Same object as chatWrapper; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chatCloseButton;

  @NonNull
  public final TextView chatCommentsTv;

  @NonNull
  public final EditText chatInputMessage;

  @NonNull
  public final LinearLayout chatLl1;

  @NonNull
  public final LinearLayout chatLl2;

  @NonNull
  public final TextView chatLoadMoreContent;

  @NonNull
  public final TextView chatNoCommentsTv;

  @NonNull
  public final TextView chatNumberCommentsTv;

  @NonNull
  public final ImageView chatProfileIcon;

  @NonNull
  public final ProgressBar chatProgressBar;

  @NonNull
  public final RecyclerView chatRv;

  @NonNull
  public final ImageView chatScrollDownIcon;

  @NonNull
  public final ImageView chatSendIcon;

  /**
   * Set from the root itself rather than from a lookup.
   */
  @NonNull
  public final ConstraintLayout chatWrapper;

  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chatCloseButton, @NonNull TextView chatCommentsTv,
      @NonNull EditText chatInputMessage, @NonNull LinearLayout chatLl1,
      @NonNull LinearLayout chatLl2, @NonNull TextView chatLoadMoreContent,
      @NonNull TextView chatNoCommentsTv, @NonNull TextView chatNumberCommentsTv,
      @NonNull ImageView chatProfileIcon, @NonNull ProgressBar chatProgressBar,
      @NonNull RecyclerView chatRv, @NonNull ImageView chatScrollDownIcon,
      @NonNull ImageView chatSendIcon, @NonNull ConstraintLayout chatWrapper) {
    this.rootView = rootView;
    this.chatCloseButton = chatCloseButton;
    this.chatCommentsTv = chatCommentsTv;
    this.chatInputMessage = chatInputMessage;
    this.chatLl1 = chatLl1;
    this.chatLl2 = chatLl2;
    this.chatLoadMoreContent = chatLoadMoreContent;
    this.chatNoCommentsTv = chatNoCommentsTv;
    this.chatNumberCommentsTv = chatNumberCommentsTv;
    this.chatProfileIcon = chatProfileIcon;
    this.chatProgressBar = chatProgressBar;
    this.chatRv = chatRv;
    this.chatScrollDownIcon = chatScrollDownIcon;
    this.chatSendIcon = chatSendIcon;
    this.chatWrapper = chatWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params for; the
    // caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent. When attachToParent
    // is true, addView below attaches it before bind runs. Passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    // Each failed lookup breaks out of this block with id left on the failing id; only a complete
    // pass reaches the return.
    missingId: {
      id = R.id.chat_close_button;
      ImageView chatCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (chatCloseButton == null) {
        break missingId;
      }

      id = R.id.chat_comments_tv;
      TextView chatCommentsTv = ViewBindings.findChildViewById(rootView, id);
      if (chatCommentsTv == null) {
        break missingId;
      }

      id = R.id.chat_input_message;
      // The local's declared type fixes the expected class, so a view with this id of another type
      // throws ClassCastException on assignment instead of reaching the missing-view error.
      EditText chatInputMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatInputMessage == null) {
        break missingId;
      }

      id = R.id.chat_ll_1;
      LinearLayout chatLl1 = ViewBindings.findChildViewById(rootView, id);
      if (chatLl1 == null) {
        break missingId;
      }

      id = R.id.chat_ll_2;
      LinearLayout chatLl2 = ViewBindings.findChildViewById(rootView, id);
      if (chatLl2 == null) {
        break missingId;
      }

      id = R.id.chat_load_more_content;
      TextView chatLoadMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (chatLoadMoreContent == null) {
        break missingId;
      }

      id = R.id.chat_no_comments_tv;
      TextView chatNoCommentsTv = ViewBindings.findChildViewById(rootView, id);
      if (chatNoCommentsTv == null) {
        break missingId;
      }

      id = R.id.chat_number_comments_tv;
      TextView chatNumberCommentsTv = ViewBindings.findChildViewById(rootView, id);
      if (chatNumberCommentsTv == null) {
        break missingId;
      }

      id = R.id.chat_profile_icon;
      ImageView chatProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatProfileIcon == null) {
        break missingId;
      }

      id = R.id.chat_progress_bar;
      ProgressBar chatProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (chatProgressBar == null) {
        break missingId;
      }

      id = R.id.chat_rv;
      RecyclerView chatRv = ViewBindings.findChildViewById(rootView, id);
      if (chatRv == null) {
        break missingId;
      }

      id = R.id.chat_scroll_down_icon;
      ImageView chatScrollDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatScrollDownIcon == null) {
        break missingId;
      }

      id = R.id.chat_send_icon;
      ImageView chatSendIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatSendIcon == null) {
        break missingId;
      }

      // The root doubles as chatWrapper. A root that is not a ConstraintLayout throws
      // ClassCastException only after all thirteen lookups pass.
      ConstraintLayout chatWrapper = (ConstraintLayout) rootView;

      return new FragmentChatBinding((ConstraintLayout) rootView, chatCloseButton, chatCommentsTv,
          chatInputMessage, chatLl1, chatLl2, chatLoadMoreContent, chatNoCommentsTv,
          chatNumberCommentsTv, chatProfileIcon, chatProgressBar, chatRv, chatScrollDownIcon,
          chatSendIcon, chatWrapper);
    }
    // If chat_progress_bar is absent, for example, the first nine lookups pass and id holds
    // R.id.chat_progress_bar, so the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
