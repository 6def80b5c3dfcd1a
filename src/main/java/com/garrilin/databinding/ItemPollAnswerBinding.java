/*
 * Binds an answer-row layout whose root is a FrameLayout and keeps typed references to five child
 * views plus the root. Callers either pass bind an existing view or use inflate, which inflates
 * R.layout.item_poll_answer and then calls bind. bind looks up the five child ids one after
 * another and stops at the first missing one. The exception it then throws carries that id's
 * resource name. The root itself is never looked up; it is cast and stored twice, as rootView and
 * as the wrapper field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ItemPollAnswerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemPollAnswerPercent;

  /**
   * Looked up separately from the root, so this FrameLayout is a child view, not the root
   * FrameLayout that itemPollAnswerWrapper holds.
   */
  @NonNull
  public final FrameLayout itemPollAnswerPercentBackground;

  /**
   * bind requires the view under R.id.item_poll_answer_percent_wrapper to be a LinearLayout, or
   * the assignment throws a ClassCastException.
   */
  @NonNull
  public final LinearLayout itemPollAnswerPercentWrapper;

  @NonNull
  public final ProgressBar itemPollAnswerProgress;

  @NonNull
  public final TextView itemPollAnswerText;

  /**
   * This field holds the same FrameLayout as rootView, because bind sets both from one cast of the
   * root.
   */
  @NonNull
  public final FrameLayout itemPollAnswerWrapper;

  /**
   * Private; bind is the only caller, and it supplies all seven references only after every lookup
   * has succeeded.
   */
  private ItemPollAnswerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemPollAnswerPercent,
      @NonNull FrameLayout itemPollAnswerPercentBackground,
      @NonNull LinearLayout itemPollAnswerPercentWrapper,
      @NonNull ProgressBar itemPollAnswerProgress, @NonNull TextView itemPollAnswerText,
      @NonNull FrameLayout itemPollAnswerWrapper) {
    this.rootView = rootView;
    this.itemPollAnswerPercent = itemPollAnswerPercent;
    this.itemPollAnswerPercentBackground = itemPollAnswerPercentBackground;
    this.itemPollAnswerPercentWrapper = itemPollAnswerPercentWrapper;
    this.itemPollAnswerProgress = itemPollAnswerProgress;
    this.itemPollAnswerText = itemPollAnswerText;
    this.itemPollAnswerWrapper = itemPollAnswerWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPollAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), leaving the root detached with no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can size the root's layout params to it. Attaching
    // is done by the addView below, and only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_poll_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollAnswerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Every lookup sets id first, so a break leaves id on the view that could not be found.
    missingId: {
      id = R.id.item_poll_answer_percent;
      TextView itemPollAnswerPercent = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswerPercent == null) {
        break missingId;
      }

      id = R.id.item_poll_answer_percent_background;
      FrameLayout itemPollAnswerPercentBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswerPercentBackground == null) {
        break missingId;
      }

      id = R.id.item_poll_answer_percent_wrapper;
      LinearLayout itemPollAnswerPercentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswerPercentWrapper == null) {
        break missingId;
      }

      id = R.id.item_poll_answer_progress;
      ProgressBar itemPollAnswerProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswerProgress == null) {
        break missingId;
      }

      id = R.id.item_poll_answer_text;
      TextView itemPollAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswerText == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException. It runs only
      // after all five lookups succeed and does not change id.
      FrameLayout itemPollAnswerWrapper = (FrameLayout) rootView;

      return new ItemPollAnswerBinding((FrameLayout) rootView, itemPollAnswerPercent,
          itemPollAnswerPercentBackground, itemPollAnswerPercentWrapper, itemPollAnswerProgress,
          itemPollAnswerText, itemPollAnswerWrapper);
    }
    // Example: if the percent text, background, percent wrapper and progress bar are all found but
    // item_poll_answer_text is missing, id holds R.id.item_poll_answer_text and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
