/*
 * Binds the subtitles_dialog layout, a RelativeLayout holding a title and a ListView, to typed
 * fields. bind takes the root by cast and finds the two children by ID, throwing with the name of
 * the first one absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class SubtitlesDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout subtitlesDialogRoot;

  @NonNull
  public final TextView subtitlesDialogTitle;

  @NonNull
  public final ListView subtitlesList;

  private SubtitlesDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout subtitlesDialogRoot, @NonNull TextView subtitlesDialogTitle,
      @NonNull ListView subtitlesList) {
    this.rootView = rootView;
    this.subtitlesDialogRoot = subtitlesDialogRoot;
    this.subtitlesDialogTitle = subtitlesDialogTitle;
    this.subtitlesList = subtitlesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitlesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitlesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not the parent, is handed to bind;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.subtitles_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitlesDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // and never reaches the ID checks.
      RelativeLayout subtitlesDialogRoot = (RelativeLayout) rootView;

      id = R.id.subtitles_dialog_title;
      TextView subtitlesDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesDialogTitle == null) {
        break missingId;
      }

      id = R.id.subtitles_list;
      ListView subtitlesList = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesList == null) {
        break missingId;
      }

      return new SubtitlesDialogBinding((RelativeLayout) rootView, subtitlesDialogRoot,
          subtitlesDialogTitle, subtitlesList);
    }
    // Reached only through a break, with id holding R.id.subtitles_dialog_title or
    // R.id.subtitles_list, whichever was found missing first. A missing title means the list is
    // not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
