/*
 * Ties the views of the community comments layout to typed, final fields so callers can reach them
 * without their own id lookups. A caller starts at either inflate method or at bind. Inflate
 * builds the view tree and hands its root to bind, which looks up each required child by id, stops
 * at the first one that is absent, and otherwise passes them all to the private constructor. A
 * missing child ends in a NullPointerException that names its resource, so a binding that is
 * returned has every field set. The top LinearLayout is exposed both through getRoot and as a
 * public field.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind through the private constructor, so each field is assigned exactly
 * once and holds the view bind found for it.
 */
public final class FragmentCommunityCommentsBinding implements ViewBinding {
   /**
    * Same object as communityCommentsRoot; this private copy is what getRoot returns.
    */
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final LinearLayout communityCommentActionsWrapper;

   @NonNull
   public final ImageView communityCommentDeleteIv;

   @NonNull
   public final ImageView communityCommentReportIv;

   @NonNull
   public final TextView communityCommentSelectedTv;

   @NonNull
   public final ImageView communityCommentsBackBtn;

   @NonNull
   public final TextView communityCommentsEmpty;

   @NonNull
   public final LinearLayout communityCommentsInputLl;

   @NonNull
   public final TextView communityCommentsInputPost;

   @NonNull
   public final EditText communityCommentsInputText;

   @NonNull
   public final LinearLayout communityCommentsInputWrapper;

   @NonNull
   public final CircleImageView communityCommentsProfileIv;

   @NonNull
   public final ProgressBar communityCommentsProgressBar;

   @NonNull
   public final RecyclerView communityCommentsReactionsRv;

   @NonNull
   public final ImageView communityCommentsReplyingCloseBtn;

   @NonNull
   public final TextView communityCommentsReplyingTv;

   @NonNull
   public final LinearLayout communityCommentsReplyingWrapper;

   /**
    * Not looked up by id: bind takes it from the root view itself, so it and getRoot refer to the
    * same LinearLayout.
    */
   @NonNull
   public final LinearLayout communityCommentsRoot;

   @NonNull
   public final RecyclerView communityCommentsRv;

   @NonNull
   public final ConstraintLayout communityCommentsSectionWrapper;

   @NonNull
   public final View communityCommentsSeparationViewOne;

   @NonNull
   public final View communityCommentsSeparationViewTwo;

   @NonNull
   public final LinearLayout communityCommentsSort;

   @NonNull
   public final ImageView communityCommentsSortIcon;

   @NonNull
   public final TextView communityCommentsSortTv;

   @NonNull
   public final TextView communityCommentsTv;

   /**
    * Takes its arguments in field declaration order, and bind passes them by position. Several
    * parameters share a type, such as the ImageViews and the TextViews, so swapping two of them
    * would still compile but would wire fields to the wrong views.
    */
   private FragmentCommunityCommentsBinding(@NonNull LinearLayout rootView,
       @NonNull LinearLayout communityCommentActionsWrapper,
       @NonNull ImageView communityCommentDeleteIv, @NonNull ImageView communityCommentReportIv,
       @NonNull TextView communityCommentSelectedTv, @NonNull ImageView communityCommentsBackBtn,
       @NonNull TextView communityCommentsEmpty, @NonNull LinearLayout communityCommentsInputLl,
       @NonNull TextView communityCommentsInputPost, @NonNull EditText communityCommentsInputText,
       @NonNull LinearLayout communityCommentsInputWrapper,
       @NonNull CircleImageView communityCommentsProfileIv,
       @NonNull ProgressBar communityCommentsProgressBar,
       @NonNull RecyclerView communityCommentsReactionsRv,
       @NonNull ImageView communityCommentsReplyingCloseBtn,
       @NonNull TextView communityCommentsReplyingTv,
       @NonNull LinearLayout communityCommentsReplyingWrapper,
       @NonNull LinearLayout communityCommentsRoot, @NonNull RecyclerView communityCommentsRv,
       @NonNull ConstraintLayout communityCommentsSectionWrapper,
       @NonNull View communityCommentsSeparationViewOne,
       @NonNull View communityCommentsSeparationViewTwo,
       @NonNull LinearLayout communityCommentsSort, @NonNull ImageView communityCommentsSortIcon,
       @NonNull TextView communityCommentsSortTv, @NonNull TextView communityCommentsTv) {
    this.rootView = rootView;
    this.communityCommentActionsWrapper = communityCommentActionsWrapper;
    this.communityCommentDeleteIv = communityCommentDeleteIv;
    this.communityCommentReportIv = communityCommentReportIv;
    this.communityCommentSelectedTv = communityCommentSelectedTv;
    this.communityCommentsBackBtn = communityCommentsBackBtn;
    this.communityCommentsEmpty = communityCommentsEmpty;
    this.communityCommentsInputLl = communityCommentsInputLl;
    this.communityCommentsInputPost = communityCommentsInputPost;
    this.communityCommentsInputText = communityCommentsInputText;
    this.communityCommentsInputWrapper = communityCommentsInputWrapper;
    this.communityCommentsProfileIv = communityCommentsProfileIv;
    this.communityCommentsProgressBar = communityCommentsProgressBar;
    this.communityCommentsReactionsRv = communityCommentsReactionsRv;
    this.communityCommentsReplyingCloseBtn = communityCommentsReplyingCloseBtn;
    this.communityCommentsReplyingTv = communityCommentsReplyingTv;
    this.communityCommentsReplyingWrapper = communityCommentsReplyingWrapper;
    this.communityCommentsRoot = communityCommentsRoot;
    this.communityCommentsRv = communityCommentsRv;
    this.communityCommentsSectionWrapper = communityCommentsSectionWrapper;
    this.communityCommentsSeparationViewOne = communityCommentsSeparationViewOne;
    this.communityCommentsSeparationViewTwo = communityCommentsSeparationViewTwo;
    this.communityCommentsSort = communityCommentsSort;
    this.communityCommentsSortIcon = communityCommentsSortIcon;
    this.communityCommentsSortTv = communityCommentsSortTv;
    this.communityCommentsTv = communityCommentsTv;
  }

  /**
   * The top LinearLayout of the inflated layout; every public field points into its subtree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a view tree itself.
   */
  @NonNull
  public static FragmentCommunityCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentCommunityCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params that suit its type.
    // attachToRoot is false so the call returns the layout's own root rather than the parent, and
    // attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.fragment_community_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still throws even though the root was already
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout. The root must be a LinearLayout: otherwise
   * the casts below throw ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public static FragmentCommunityCommentsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // The labeled block gives all failures a single exit: every break skips the return and falls
    // to the error report. Only the first absent view in this order is reported, and later ones
    // are never looked up. For example, if both the delete and report icons were missing, the
    // message would name only community_comment_delete_iv.
    missingId: {
      id = R.id.community_comment_actions_wrapper;
      // findChildViewById returns null when nothing under the root has the id. Its generic result
      // is checked against the declared type here, so a view of another class under that id fails
      // with ClassCastException.
      LinearLayout communityCommentActionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentActionsWrapper == null) {
        break missingId;
      }

      id = R.id.community_comment_delete_iv;
      ImageView communityCommentDeleteIv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentDeleteIv == null) {
        break missingId;
      }

      id = R.id.community_comment_report_iv;
      ImageView communityCommentReportIv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentReportIv == null) {
        break missingId;
      }

      id = R.id.community_comment_selected_tv;
      TextView communityCommentSelectedTv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentSelectedTv == null) {
        break missingId;
      }

      id = R.id.community_comments_back_btn;
      ImageView communityCommentsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsBackBtn == null) {
        break missingId;
      }

      id = R.id.community_comments_empty;
      TextView communityCommentsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsEmpty == null) {
        break missingId;
      }

      id = R.id.community_comments_input_ll;
      LinearLayout communityCommentsInputLl = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsInputLl == null) {
        break missingId;
      }

      id = R.id.community_comments_input_post;
      TextView communityCommentsInputPost = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsInputPost == null) {
        break missingId;
      }

      id = R.id.community_comments_input_text;
      EditText communityCommentsInputText = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsInputText == null) {
        break missingId;
      }

      id = R.id.community_comments_input_wrapper;
      LinearLayout communityCommentsInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsInputWrapper == null) {
        break missingId;
      }

      id = R.id.community_comments_profile_iv;
      CircleImageView communityCommentsProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsProfileIv == null) {
        break missingId;
      }

      id = R.id.community_comments_progress_bar;
      ProgressBar communityCommentsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsProgressBar == null) {
        break missingId;
      }

      id = R.id.community_comments_reactions_rv;
      RecyclerView communityCommentsReactionsRv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsReactionsRv == null) {
        break missingId;
      }

      id = R.id.community_comments_replying_close_btn;
      ImageView communityCommentsReplyingCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsReplyingCloseBtn == null) {
        break missingId;
      }

      id = R.id.community_comments_replying_tv;
      TextView communityCommentsReplyingTv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsReplyingTv == null) {
        break missingId;
      }

      id = R.id.community_comments_replying_wrapper;
      LinearLayout communityCommentsReplyingWrapper = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsReplyingWrapper == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step has no null check. id keeps the
      // previous value, which does no harm because the next line overwrites it before any further
      // break.
      LinearLayout communityCommentsRoot = (LinearLayout) rootView;

      id = R.id.community_comments_rv;
      RecyclerView communityCommentsRv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsRv == null) {
        break missingId;
      }

      id = R.id.community_comments_section_wrapper;
      ConstraintLayout communityCommentsSectionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSectionWrapper == null) {
        break missingId;
      }

      id = R.id.community_comments_separation_view_one;
      View communityCommentsSeparationViewOne = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSeparationViewOne == null) {
        break missingId;
      }

      id = R.id.community_comments_separation_view_two;
      View communityCommentsSeparationViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSeparationViewTwo == null) {
        break missingId;
      }

      id = R.id.community_comments_sort;
      LinearLayout communityCommentsSort = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSort == null) {
        break missingId;
      }

      id = R.id.community_comments_sort_icon;
      ImageView communityCommentsSortIcon = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSortIcon == null) {
        break missingId;
      }

      id = R.id.community_comments_sort_tv;
      TextView communityCommentsSortTv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsSortTv == null) {
        break missingId;
      }

      id = R.id.community_comments_tv;
      TextView communityCommentsTv = ViewBindings.findChildViewById(rootView, id);
      if (communityCommentsTv == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so no constructor argument is null.
      return new FragmentCommunityCommentsBinding((LinearLayout) rootView,
          communityCommentActionsWrapper, communityCommentDeleteIv, communityCommentReportIv,
          communityCommentSelectedTv, communityCommentsBackBtn, communityCommentsEmpty,
          communityCommentsInputLl, communityCommentsInputPost, communityCommentsInputText,
          communityCommentsInputWrapper, communityCommentsProfileIv, communityCommentsProgressBar,
          communityCommentsReactionsRv, communityCommentsReplyingCloseBtn,
          communityCommentsReplyingTv, communityCommentsReplyingWrapper, communityCommentsRoot,
          communityCommentsRv, communityCommentsSectionWrapper, communityCommentsSeparationViewOne,
          communityCommentsSeparationViewTwo, communityCommentsSort, communityCommentsSortIcon,
          communityCommentsSortTv, communityCommentsTv);
    }
    // id still holds the resource id whose lookup returned null; getResourceName turns it into the
    // full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so neither bind nor the inflate methods need a throws clause.
    // The message is the fixed prefix followed by the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
