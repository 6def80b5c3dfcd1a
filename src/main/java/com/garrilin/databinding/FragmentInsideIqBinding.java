/*
 * Inflates the fragment_inside_iq layout, or wraps a view that is already inflated, and resolves
 * thirteen required child views by id into final public fields, with the root LinearLayout also
 * exposed as insideIqWrapper. Both inflate overloads end in bind, and only bind calls the private
 * constructor, so every instance is built by one lookup path after all checks have passed. bind
 * checks the ids in a fixed order and throws NullPointerException naming the first one that is
 * absent, so a half-filled binding cannot exist.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentInsideIqBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; getRoot returns this narrower type in place of
   * ViewBinding's View, so callers can use LinearLayout methods without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView insideIqCloseBtn;

  /**
   * The three dot fields are typed only as View, so only the plain View API is available on them.
   */
  @NonNull
  public final View insideIqDot1;

  @NonNull
  public final View insideIqDot2;

  @NonNull
  public final View insideIqDot3;

  @NonNull
  public final RecyclerView insideIqMessagesRv;

  @NonNull
  public final ImageView insideIqMoreIcon;

  @NonNull
  public final ImageView insideIqSendButton;

  @NonNull
  public final TextView insideIqTitle;

  @NonNull
  public final ConstraintLayout insideIqTopNav;

  @NonNull
  public final LinearLayout insideIqTypingLl;

  @NonNull
  public final TextView insideIqTypingTv;

  @NonNull
  public final EditText insideIqUserMessageInput;

  @NonNull
  public final LinearLayout insideIqUserMessageLl;

  /**
   * Holds the same object as rootView; bind takes it from the root itself instead of from a child
   * lookup.
   */
  @NonNull
  public final LinearLayout insideIqWrapper;

  private FragmentInsideIqBinding(@NonNull LinearLayout rootView, @NonNull ImageView insideIqCloseBtn,
      @NonNull View insideIqDot1, @NonNull View insideIqDot2, @NonNull View insideIqDot3,
      @NonNull RecyclerView insideIqMessagesRv, @NonNull ImageView insideIqMoreIcon,
      @NonNull ImageView insideIqSendButton, @NonNull TextView insideIqTitle,
      @NonNull ConstraintLayout insideIqTopNav, @NonNull LinearLayout insideIqTypingLl,
      @NonNull TextView insideIqTypingTv, @NonNull EditText insideIqUserMessageInput,
      @NonNull LinearLayout insideIqUserMessageLl, @NonNull LinearLayout insideIqWrapper) {
    this.rootView = rootView;
    this.insideIqCloseBtn = insideIqCloseBtn;
    this.insideIqDot1 = insideIqDot1;
    this.insideIqDot2 = insideIqDot2;
    this.insideIqDot3 = insideIqDot3;
    this.insideIqMessagesRv = insideIqMessagesRv;
    this.insideIqMoreIcon = insideIqMoreIcon;
    this.insideIqSendButton = insideIqSendButton;
    this.insideIqTitle = insideIqTitle;
    this.insideIqTopNav = insideIqTopNav;
    this.insideIqTypingLl = insideIqTypingLl;
    this.insideIqTypingTv = insideIqTypingTv;
    this.insideIqUserMessageInput = insideIqUserMessageInput;
    this.insideIqUserMessageLl = insideIqUserMessageLl;
    this.insideIqWrapper = insideIqWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsideIqBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes get no parent params, and the
    // result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsideIqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the view is added below. A true attachToParent with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_inside_iq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsideIqBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in declaration order and stop at the first null. If both inside_iq_dot2 and
    // inside_iq_title are absent, id still holds inside_iq_dot2 when control leaves the block, so
    // only that one is reported.
    missingId: {
      id = R.id.inside_iq_close_btn;
      // findChildViewById searches beneath the root rather than matching the root itself, which is
      // why the wrapper is taken by a cast further down.
      ImageView insideIqCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (insideIqCloseBtn == null) {
        break missingId;
      }

      id = R.id.inside_iq_dot1;
      View insideIqDot1 = ViewBindings.findChildViewById(rootView, id);
      if (insideIqDot1 == null) {
        break missingId;
      }

      id = R.id.inside_iq_dot2;
      View insideIqDot2 = ViewBindings.findChildViewById(rootView, id);
      if (insideIqDot2 == null) {
        break missingId;
      }

      id = R.id.inside_iq_dot3;
      View insideIqDot3 = ViewBindings.findChildViewById(rootView, id);
      if (insideIqDot3 == null) {
        break missingId;
      }

      id = R.id.inside_iq_messages_rv;
      RecyclerView insideIqMessagesRv = ViewBindings.findChildViewById(rootView, id);
      if (insideIqMessagesRv == null) {
        break missingId;
      }

      id = R.id.inside_iq_more_icon;
      ImageView insideIqMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (insideIqMoreIcon == null) {
        break missingId;
      }

      id = R.id.inside_iq_send_button;
      ImageView insideIqSendButton = ViewBindings.findChildViewById(rootView, id);
      if (insideIqSendButton == null) {
        break missingId;
      }

      id = R.id.inside_iq_title;
      TextView insideIqTitle = ViewBindings.findChildViewById(rootView, id);
      if (insideIqTitle == null) {
        break missingId;
      }

      id = R.id.inside_iq_top_nav;
      ConstraintLayout insideIqTopNav = ViewBindings.findChildViewById(rootView, id);
      if (insideIqTopNav == null) {
        break missingId;
      }

      id = R.id.inside_iq_typing_ll;
      LinearLayout insideIqTypingLl = ViewBindings.findChildViewById(rootView, id);
      if (insideIqTypingLl == null) {
        break missingId;
      }

      id = R.id.inside_iq_typing_tv;
      TextView insideIqTypingTv = ViewBindings.findChildViewById(rootView, id);
      if (insideIqTypingTv == null) {
        break missingId;
      }

      id = R.id.inside_iq_user_message_input;
      EditText insideIqUserMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (insideIqUserMessageInput == null) {
        break missingId;
      }

      id = R.id.inside_iq_user_message_ll;
      LinearLayout insideIqUserMessageLl = ViewBindings.findChildViewById(rootView, id);
      if (insideIqUserMessageLl == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds; a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      LinearLayout insideIqWrapper = (LinearLayout) rootView;

      return new FragmentInsideIqBinding((LinearLayout) rootView, insideIqCloseBtn, insideIqDot1,
          insideIqDot2, insideIqDot3, insideIqMessagesRv, insideIqMoreIcon, insideIqSendButton,
          insideIqTitle, insideIqTopNav, insideIqTypingLl, insideIqTypingTv,
          insideIqUserMessageInput, insideIqUserMessageLl, insideIqWrapper);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/inside_iq_dot2, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
