/*
 * Binds a reply-row layout whose root is a LinearLayout and keeps typed references to seven child
 * views plus the root. Callers either pass bind an existing view or use inflate, which inflates
 * R.layout.item_reply_layout and then calls bind. bind runs the seven lookups in a fixed order and
 * stops at the first id it cannot find, throwing an exception that names that id. The root is cast
 * once, partway through the sequence, and stored both as rootView and as commentReplyRoot.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemReplyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commentReplyLikeIv;

  @NonNull
  public final TextView commentReplyLikes;

  /**
   * The view under R.id.comment_reply_profile_iv must be a CircleImageView, or the assignment in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView commentReplyProfileIv;

  @NonNull
  public final TextView commentReplyReplyBtn;

  /**
   * This field is the same LinearLayout as rootView; bind assigns both from one cast, so getRoot()
   * and commentReplyRoot are always the same object.
   */
  @NonNull
  public final LinearLayout commentReplyRoot;

  @NonNull
  public final TextView commentReplyTimestamp;

  @NonNull
  public final TextView commentReplyTv;

  @NonNull
  public final TextView commentReplyUsername;

  /**
   * Private; only bind calls it, passing non-null values for all nine parameters once every lookup
   * has succeeded.
   */
  private ItemReplyLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView commentReplyLikeIv, @NonNull TextView commentReplyLikes,
      @NonNull CircleImageView commentReplyProfileIv, @NonNull TextView commentReplyReplyBtn,
      @NonNull LinearLayout commentReplyRoot, @NonNull TextView commentReplyTimestamp,
      @NonNull TextView commentReplyTv, @NonNull TextView commentReplyUsername) {
    this.rootView = rootView;
    this.commentReplyLikeIv = commentReplyLikeIv;
    this.commentReplyLikes = commentReplyLikes;
    this.commentReplyProfileIv = commentReplyProfileIv;
    this.commentReplyReplyBtn = commentReplyReplyBtn;
    this.commentReplyRoot = commentReplyRoot;
    this.commentReplyTimestamp = commentReplyTimestamp;
    this.commentReplyTv = commentReplyTv;
    this.commentReplyUsername = commentReplyUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): detached, with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params during inflation. The addView below attaches
    // the root when attachToParent is true, and a non-null parent is then required.
    View root = inflater.inflate(R.layout.item_reply_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplyLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view. Only when all
    // seven lookups succeed does control reach the constructor call.
    missingId: {
      id = R.id.comment_reply_like_iv;
      ImageView commentReplyLikeIv = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyLikeIv == null) {
        break missingId;
      }

      id = R.id.comment_reply_likes;
      TextView commentReplyLikes = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyLikes == null) {
        break missingId;
      }

      id = R.id.comment_reply_profile_iv;
      CircleImageView commentReplyProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyProfileIv == null) {
        break missingId;
      }

      id = R.id.comment_reply_reply_btn;
      TextView commentReplyReplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyReplyBtn == null) {
        break missingId;
      }

      // The root cast sits between the fourth and fifth lookups. It throws a ClassCastException if
      // the root is not a LinearLayout. It does not touch id, so the following lookup still
      // reports its own id on failure.
      LinearLayout commentReplyRoot = (LinearLayout) rootView;

      id = R.id.comment_reply_timestamp;
      TextView commentReplyTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyTimestamp == null) {
        break missingId;
      }

      id = R.id.comment_reply_tv;
      TextView commentReplyTv = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyTv == null) {
        break missingId;
      }

      id = R.id.comment_reply_username;
      TextView commentReplyUsername = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyUsername == null) {
        break missingId;
      }

      return new ItemReplyLayoutBinding((LinearLayout) rootView, commentReplyLikeIv,
          commentReplyLikes, commentReplyProfileIv, commentReplyReplyBtn, commentReplyRoot,
          commentReplyTimestamp, commentReplyTv, commentReplyUsername);
    }
    // Example: if the first four children are found but comment_reply_timestamp is not, id holds
    // R.id.comment_reply_timestamp, not anything tied to the root cast before it, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
