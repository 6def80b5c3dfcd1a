/*
 * Binds the fragment_story_comments_bottom_sheet layout, giving typed access to a ConstraintLayout
 * root and the views inside it: a comment list, a reactions list, a text input with a post control
 * and an avatar, a replying bar with a close button, action icons, a progress bar, an empty-state
 * label and two separators. inflate builds the layout and delegates to bind. bind runs twenty-one
 * id lookups in a fixed order and takes the root itself for storyCommentsRoot. The private
 * constructor is reached only when all of those lookups succeed. If any lookup fails, bind throws
 * a NullPointerException naming the first missing id.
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

public final class FragmentStoryCommentsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout commentActionsWrapper;

  @NonNull
  public final ImageView commentDeleteIv;

  @NonNull
  public final ImageView commentReportIv;

  @NonNull
  public final TextView storyCommentSelectedTv;

  @NonNull
  public final TextView storyCommentsEmpty;

  @NonNull
  public final TextView storyCommentsInputPost;

  @NonNull
  public final EditText storyCommentsInputText;

  @NonNull
  public final LinearLayout storyCommentsInputWrapper;

  @NonNull
  public final LinearLayout storyCommentsLl;

  @NonNull
  public final ImageView storyCommentsMinimize;

  @NonNull
  public final CircleImageView storyCommentsProfileIv;

  @NonNull
  public final ProgressBar storyCommentsProgressBar;

  @NonNull
  public final RecyclerView storyCommentsReactionsRv;

  @NonNull
  public final ImageView storyCommentsReplyingCloseBtn;

  @NonNull
  public final TextView storyCommentsReplyingTv;

  @NonNull
  public final LinearLayout storyCommentsReplyingWrapper;

  @NonNull
  public final ConstraintLayout storyCommentsRoot;

  @NonNull
  public final RecyclerView storyCommentsRv;

  @NonNull
  public final ConstraintLayout storyCommentsSectionWrapper;

  @NonNull
  public final View storyCommentsSeparationViewOne;

  @NonNull
  public final View storyCommentsSeparationViewTwo;

  @NonNull
  public final TextView storyCommentsTv;

  private FragmentStoryCommentsBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout commentActionsWrapper, @NonNull ImageView commentDeleteIv,
      @NonNull ImageView commentReportIv, @NonNull TextView storyCommentSelectedTv,
      @NonNull TextView storyCommentsEmpty, @NonNull TextView storyCommentsInputPost,
      @NonNull EditText storyCommentsInputText, @NonNull LinearLayout storyCommentsInputWrapper,
      @NonNull LinearLayout storyCommentsLl, @NonNull ImageView storyCommentsMinimize,
      @NonNull CircleImageView storyCommentsProfileIv,
      @NonNull ProgressBar storyCommentsProgressBar,
      @NonNull RecyclerView storyCommentsReactionsRv,
      @NonNull ImageView storyCommentsReplyingCloseBtn, @NonNull TextView storyCommentsReplyingTv,
      @NonNull LinearLayout storyCommentsReplyingWrapper,
      @NonNull ConstraintLayout storyCommentsRoot, @NonNull RecyclerView storyCommentsRv,
      @NonNull ConstraintLayout storyCommentsSectionWrapper,
      @NonNull View storyCommentsSeparationViewOne, @NonNull View storyCommentsSeparationViewTwo,
      @NonNull TextView storyCommentsTv) {
    // Reached only from bind, after every one of the twenty-one lookups has returned a view, so
    // each field here refers to a view that exists.
    this.rootView = rootView;
    this.commentActionsWrapper = commentActionsWrapper;
    this.commentDeleteIv = commentDeleteIv;
    this.commentReportIv = commentReportIv;
    this.storyCommentSelectedTv = storyCommentSelectedTv;
    this.storyCommentsEmpty = storyCommentsEmpty;
    this.storyCommentsInputPost = storyCommentsInputPost;
    this.storyCommentsInputText = storyCommentsInputText;
    this.storyCommentsInputWrapper = storyCommentsInputWrapper;
    this.storyCommentsLl = storyCommentsLl;
    this.storyCommentsMinimize = storyCommentsMinimize;
    this.storyCommentsProfileIv = storyCommentsProfileIv;
    this.storyCommentsProgressBar = storyCommentsProgressBar;
    this.storyCommentsReactionsRv = storyCommentsReactionsRv;
    this.storyCommentsReplyingCloseBtn = storyCommentsReplyingCloseBtn;
    this.storyCommentsReplyingTv = storyCommentsReplyingTv;
    this.storyCommentsReplyingWrapper = storyCommentsReplyingWrapper;
    this.storyCommentsRoot = storyCommentsRoot;
    this.storyCommentsRv = storyCommentsRv;
    this.storyCommentsSectionWrapper = storyCommentsSectionWrapper;
    this.storyCommentsSeparationViewOne = storyCommentsSeparationViewOne;
    this.storyCommentsSeparationViewTwo = storyCommentsSeparationViewTwo;
    this.storyCommentsTv = storyCommentsTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoryCommentsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot into its own hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoryCommentsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, and adds to parent only when attachToParent is true. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_story_comments_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoryCommentsBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. A break leaves the block with this value intact, and
    // the lines after the block use it to build the error message.
    int id;
    missingId: {
      // Each step stores its id first and then searches beneath rootView. A null result skips
      // every later step, so at most one missing view is reported per call even if several are
      // absent.
      id = R.id.comment_actions_wrapper;
      LinearLayout commentActionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (commentActionsWrapper == null) {
        break missingId;
      }

      id = R.id.comment_delete_iv;
      ImageView commentDeleteIv = ViewBindings.findChildViewById(rootView, id);
      if (commentDeleteIv == null) {
        break missingId;
      }

      id = R.id.comment_report_iv;
      ImageView commentReportIv = ViewBindings.findChildViewById(rootView, id);
      if (commentReportIv == null) {
        break missingId;
      }

      id = R.id.story_comment_selected_tv;
      TextView storyCommentSelectedTv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentSelectedTv == null) {
        break missingId;
      }

      id = R.id.story_comments_empty;
      TextView storyCommentsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsEmpty == null) {
        break missingId;
      }

      id = R.id.story_comments_input_post;
      TextView storyCommentsInputPost = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsInputPost == null) {
        break missingId;
      }

      id = R.id.story_comments_input_text;
      // Assigned to EditText; a view with this id that is not an EditText throws
      // ClassCastException rather than taking the break.
      EditText storyCommentsInputText = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsInputText == null) {
        break missingId;
      }

      id = R.id.story_comments_input_wrapper;
      LinearLayout storyCommentsInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsInputWrapper == null) {
        break missingId;
      }

      id = R.id.story_comments_ll;
      LinearLayout storyCommentsLl = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsLl == null) {
        break missingId;
      }

      id = R.id.story_comments_minimize;
      ImageView storyCommentsMinimize = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsMinimize == null) {
        break missingId;
      }

      id = R.id.story_comments_profile_iv;
      // The found view is cast to CircleImageView, so the layout must declare this id on that
      // class or a subclass of it.
      CircleImageView storyCommentsProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsProfileIv == null) {
        break missingId;
      }

      id = R.id.story_comments_progress_bar;
      ProgressBar storyCommentsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsProgressBar == null) {
        break missingId;
      }

      id = R.id.story_comments_reactions_rv;
      RecyclerView storyCommentsReactionsRv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsReactionsRv == null) {
        break missingId;
      }

      id = R.id.story_comments_replying_close_btn;
      ImageView storyCommentsReplyingCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsReplyingCloseBtn == null) {
        break missingId;
      }

      id = R.id.story_comments_replying_tv;
      TextView storyCommentsReplyingTv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsReplyingTv == null) {
        break missingId;
      }

      id = R.id.story_comments_replying_wrapper;
      LinearLayout storyCommentsReplyingWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsReplyingWrapper == null) {
        break missingId;
      }

      // The root cast sits in the middle of the sequence. A root that is not a ConstraintLayout
      // throws ClassCastException here, after the earlier lookups have already succeeded.
      ConstraintLayout storyCommentsRoot = (ConstraintLayout) rootView;

      id = R.id.story_comments_rv;
      RecyclerView storyCommentsRv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsRv == null) {
        break missingId;
      }

      id = R.id.story_comments_section_wrapper;
      // Searched by id like the other children; finding the root's own class here does not satisfy
      // this lookup.
      ConstraintLayout storyCommentsSectionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsSectionWrapper == null) {
        break missingId;
      }

      id = R.id.story_comments_separation_view_one;
      View storyCommentsSeparationViewOne = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsSeparationViewOne == null) {
        break missingId;
      }

      id = R.id.story_comments_separation_view_two;
      View storyCommentsSeparationViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsSeparationViewTwo == null) {
        break missingId;
      }

      // Last lookup. If only this view were absent, all twenty earlier ones would have succeeded,
      // and id would still hold R.id.story_comments_tv for the message.
      id = R.id.story_comments_tv;
      TextView storyCommentsTv = ViewBindings.findChildViewById(rootView, id);
      if (storyCommentsTv == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several parameters share a
      // type, such as the eight TextViews, so swapping two of them would still compile but bind
      // the wrong views.
      return new FragmentStoryCommentsBottomSheetBinding((ConstraintLayout) rootView,
          commentActionsWrapper, commentDeleteIv, commentReportIv, storyCommentSelectedTv,
          storyCommentsEmpty, storyCommentsInputPost, storyCommentsInputText,
          storyCommentsInputWrapper, storyCommentsLl, storyCommentsMinimize, storyCommentsProfileIv,
          storyCommentsProgressBar, storyCommentsReactionsRv, storyCommentsReplyingCloseBtn,
          storyCommentsReplyingTv, storyCommentsReplyingWrapper, storyCommentsRoot, storyCommentsRv,
          storyCommentsSectionWrapper, storyCommentsSeparationViewOne, storyCommentsSeparationViewTwo,
          storyCommentsTv);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception reads as a
    // layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
