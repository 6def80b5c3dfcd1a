/*
 * Provides typed references to the TextView and two ImageViews in search_suggestions_layout. The
 * inflate overloads build the tree and call bind. bind finds each id in turn and constructs the
 * object only when all three exist; otherwise it throws, naming the first missing id. The fields
 * are final, so a binding always refers to the views it was first bound to.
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

/**
 * Typed view references for the search_suggestions_layout layout; bind fails if a required id is missing.
 */
public final class SearchSuggestionsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView suggestionTv;

  @NonNull
  public final ImageView suggestionDelete;

  @NonNull
  public final ImageView suggestionsClock;

  /**
   * Private, so bind is the sole caller and passes only views it has already checked for null.
   */
  private SearchSuggestionsLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView suggestionTv, @NonNull ImageView suggestionDelete, @NonNull ImageView suggestionsClock) {
    this.rootView = rootView;
    this.suggestionTv = suggestionTv;
    this.suggestionDelete = suggestionDelete;
    this.suggestionsClock = suggestionsClock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is detached and gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSuggestionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.search_suggestions_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestionsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break always leaves it pointing at the view that was
    // missed.
    missingId: {
      id = R.id.suggestion_tv;
      TextView suggestionTv = ViewBindings.findChildViewById(rootView, id);
      if (suggestionTv == null) {
        break missingId;
      }

      id = R.id.suggestion_delete;
      // findChildViewById searches the root's children and their subtrees and returns null on no
      // match; a match of the wrong class throws ClassCastException.
      ImageView suggestionDelete = ViewBindings.findChildViewById(rootView, id);
      if (suggestionDelete == null) {
        break missingId;
      }

      id = R.id.suggestions_clock;
      ImageView suggestionsClock = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsClock == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; the root must be a LinearLayout for this cast.
      return new SearchSuggestionsLayoutBinding((LinearLayout) rootView, suggestionTv, suggestionDelete, suggestionsClock);
    }
    // For example, if suggestion_tv and suggestion_delete are found but suggestions_clock is not,
    // the message ends with a name of the form package:id/suggestions_clock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
