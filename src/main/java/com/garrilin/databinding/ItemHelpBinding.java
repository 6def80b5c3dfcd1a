/*
 * Binds a help item layout whose root is a LinearLayout and keeps typed references to three child
 * views plus the root itself. Callers either pass bind an existing view or use inflate, which
 * inflates R.layout.item_help and then calls bind. The lookups run in a fixed order: answer text,
 * arrow image, question text. The first one missing ends the call with an exception naming that
 * id.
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

public final class ItemHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helpAnswer;

  @NonNull
  public final ImageView helpArrowImage;

  @NonNull
  public final TextView helpQuestion;

  /**
   * This field refers to the same LinearLayout as rootView, because bind fills both from one cast.
   * getRoot() and helpWrapper therefore always return the same object.
   */
  @NonNull
  public final LinearLayout helpWrapper;

  private ItemHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView helpAnswer,
      @NonNull ImageView helpArrowImage, @NonNull TextView helpQuestion,
      @NonNull LinearLayout helpWrapper) {
    this.rootView = rootView;
    this.helpAnswer = helpAnswer;
    this.helpArrowImage = helpArrowImage;
    this.helpQuestion = helpQuestion;
    this.helpWrapper = helpWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is done by the addView
    // below, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this block with id naming that view. Falling through to the
    // return means all three were found.
    missingId: {
      id = R.id.help_answer;
      TextView helpAnswer = ViewBindings.findChildViewById(rootView, id);
      if (helpAnswer == null) {
        break missingId;
      }

      id = R.id.help_arrow_image;
      ImageView helpArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (helpArrowImage == null) {
        break missingId;
      }

      id = R.id.help_question;
      TextView helpQuestion = ViewBindings.findChildViewById(rootView, id);
      if (helpQuestion == null) {
        break missingId;
      }

      // The wrapper needs no lookup because it is the root view itself, so it cannot be missing
      // and id stays unchanged.
      LinearLayout helpWrapper = (LinearLayout) rootView;

      return new ItemHelpBinding((LinearLayout) rootView, helpAnswer, helpArrowImage, helpQuestion,
          helpWrapper);
    }
    // Example: if the answer text is found but the arrow image is not, id holds
    // R.id.help_arrow_image and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
