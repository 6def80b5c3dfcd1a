/*
 * Wraps the view_poll layout in an object with typed, non-null fields for its views. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child by id
 * and builds the object only when every lookup succeeds. Otherwise it throws a
 * NullPointerException that names the missing id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.garrilin.R;

public final class ViewPollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemPollAnswersRv;

  @NonNull
  public final LinearLayout itemPollBackground;

  @NonNull
  public final ShapeableImageView itemPollImage;

  @NonNull
  public final TextView itemPollQuestion;

  @NonNull
  public final TextView itemPollTitle;

  @NonNull
  public final TextView itemPollVoters;

  /**
   * Same object as rootView: bind casts the root view and passes it for both parameters.
   */
  @NonNull
  public final LinearLayout pollWrapper;

  private ViewPollBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView itemPollAnswersRv, @NonNull LinearLayout itemPollBackground,
      @NonNull ShapeableImageView itemPollImage, @NonNull TextView itemPollQuestion,
      @NonNull TextView itemPollTitle, @NonNull TextView itemPollVoters,
      @NonNull LinearLayout pollWrapper) {
    this.rootView = rootView;
    this.itemPollAnswersRv = itemPollAnswersRv;
    this.itemPollBackground = itemPollBackground;
    this.itemPollImage = itemPollImage;
    this.itemPollQuestion = itemPollQuestion;
    this.itemPollTitle = itemPollTitle;
    this.itemPollVoters = itemPollVoters;
    this.pollWrapper = pollWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPollBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach always false so that the returned view is the layout root, not the
    // parent; adding it by hand afterwards keeps that.
    View root = inflater.inflate(R.layout.view_poll, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent; a null parent fails here with
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPollBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup its id is stored in id, so a break leaves id holding the first child that
    // was not found and skips the return.
    missingId: {
      id = R.id.item_poll_answers_rv;
      // Searches the descendants of rootView; a view of the wrong type would fail the implicit
      // cast rather than return null.
      RecyclerView itemPollAnswersRv = ViewBindings.findChildViewById(rootView, id);
      if (itemPollAnswersRv == null) {
        break missingId;
      }

      id = R.id.item_poll_background;
      LinearLayout itemPollBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemPollBackground == null) {
        break missingId;
      }

      id = R.id.item_poll_image;
      ShapeableImageView itemPollImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPollImage == null) {
        break missingId;
      }

      id = R.id.item_poll_question;
      TextView itemPollQuestion = ViewBindings.findChildViewById(rootView, id);
      if (itemPollQuestion == null) {
        break missingId;
      }

      id = R.id.item_poll_title;
      TextView itemPollTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPollTitle == null) {
        break missingId;
      }

      id = R.id.item_poll_voters;
      TextView itemPollVoters = ViewBindings.findChildViewById(rootView, id);
      if (itemPollVoters == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a missing child is reported before
      // a root of the wrong type.
      LinearLayout pollWrapper = (LinearLayout) rootView;

      return new ViewPollBinding((LinearLayout) rootView, itemPollAnswersRv, itemPollBackground,
          itemPollImage, itemPollQuestion, itemPollTitle, itemPollVoters, pollWrapper);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
