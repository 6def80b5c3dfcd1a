/*
 * Binds the comment item layout to eleven typed children under a LinearLayout root. These are the
 * profile and like images; the username, timestamp, body and like-count texts; two reply controls;
 * and a replies wrapper with a load-more text and a nested RecyclerView. inflate builds the tree
 * and calls bind, and bind also accepts a tree inflated elsewhere. bind looks up the ids one after
 * another and throws on the first absent one. A returned instance therefore always has every field
 * non-null, and it holds nothing beyond these view references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_comment_layout layout; bind fails if a required id is missing.
 */
public final class ItemCommentLayoutBinding implements ViewBinding {
  /**
   * This is the top view, returned by getRoot. It comes from casting the root that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView commentProfileIv;

  @NonNull
  public final TextView commentUsername;

  @NonNull
  public final TextView commentTimestamp;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final TextView commentLikes;

  @NonNull
  public final ImageView commentLikeIv;

  @NonNull
  public final TextView commentRepliesBtn;

  @NonNull
  public final LinearLayout commentRepliesWrapper;

  @NonNull
  public final TextView commentsRepliesLoadMore;

  @NonNull
  public final RecyclerView commentRepliesRv;

  @NonNull
  public final TextView commentReplyBtn;

  /**
   * Reachable only from bind, after all eleven lookups have passed their null checks.
   */
  private ItemCommentLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView commentProfileIv, @NonNull TextView commentUsername, @NonNull TextView commentTimestamp, @NonNull TextView commentTv, @NonNull TextView commentLikes, @NonNull ImageView commentLikeIv, @NonNull TextView commentRepliesBtn, @NonNull LinearLayout commentRepliesWrapper, @NonNull TextView commentsRepliesLoadMore, @NonNull RecyclerView commentRepliesRv, @NonNull TextView commentReplyBtn) {
    this.rootView = rootView;
    this.commentProfileIv = commentProfileIv;
    this.commentUsername = commentUsername;
    this.commentTimestamp = commentTimestamp;
    this.commentTv = commentTv;
    this.commentLikes = commentLikes;
    this.commentLikeIv = commentLikeIv;
    this.commentRepliesBtn = commentRepliesBtn;
    this.commentRepliesWrapper = commentRepliesWrapper;
    this.commentsRepliesLoadMore = commentsRepliesLoadMore;
    this.commentRepliesRv = commentRepliesRv;
    this.commentReplyBtn = commentReplyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container-derived layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the item root itself, not the parent.
    // The optional add follows as a separate step.
    View root = inflater.inflate(R.layout.item_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, so with several ids missing the exception names the
      // earliest. For example, with comment_tv and comment_reply_btn both absent, it reports
      // comment_tv.
      id = R.id.comment_profile_iv;
      ImageView commentProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (commentProfileIv == null) {
        break missingId;
      }

      id = R.id.comment_username;
      TextView commentUsername = ViewBindings.findChildViewById(rootView, id);
      if (commentUsername == null) {
        break missingId;
      }

      id = R.id.comment_timestamp;
      TextView commentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (commentTimestamp == null) {
        break missingId;
      }

      id = R.id.comment_tv;
      TextView commentTv = ViewBindings.findChildViewById(rootView, id);
      if (commentTv == null) {
        break missingId;
      }

      id = R.id.comment_likes;
      TextView commentLikes = ViewBindings.findChildViewById(rootView, id);
      if (commentLikes == null) {
        break missingId;
      }

      id = R.id.comment_like_iv;
      ImageView commentLikeIv = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeIv == null) {
        break missingId;
      }

      id = R.id.comment_replies_btn;
      TextView commentRepliesBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentRepliesBtn == null) {
        break missingId;
      }

      id = R.id.comment_replies_wrapper;
      LinearLayout commentRepliesWrapper = ViewBindings.findChildViewById(rootView, id);
      if (commentRepliesWrapper == null) {
        break missingId;
      }

      // This id starts with comments_, unlike the comment_ ids around it. The constant must match
      // the layout's spelling exactly.
      id = R.id.comments_replies_load_more;
      TextView commentsRepliesLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (commentsRepliesLoadMore == null) {
        break missingId;
      }

      // The nested RecyclerView is found among the root's descendants, like every other view here,
      // so it belongs to this layout's own tree.
      id = R.id.comment_replies_rv;
      RecyclerView commentRepliesRv = ViewBindings.findChildViewById(rootView, id);
      if (commentRepliesRv == null) {
        break missingId;
      }

      id = R.id.comment_reply_btn;
      TextView commentReplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyBtn == null) {
        break missingId;
      }

      // By this point every child has passed its null check. The cast on rootView is the only way
      // left for this line to fail.
      return new ItemCommentLayoutBinding((LinearLayout) rootView, commentProfileIv, commentUsername, commentTimestamp, commentTv, commentLikes, commentLikeIv, commentRepliesBtn, commentRepliesWrapper, commentsRepliesLoadMore, commentRepliesRv, commentReplyBtn);
    }
    // The resources come from the root view, so the name is resolved with the context that
    // inflated it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
