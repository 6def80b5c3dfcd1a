/*
 * Binds the three views of search_results_layout, an inner LinearLayout, an ImageView and a
 * TextView, to final fields. inflate creates the tree and passes its root to bind. bind resolves
 * the ids in order and throws at the first miss. An instance exists only when every view was
 * found.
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
 * Typed view references for the search_results_layout layout; bind fails if a required id is missing.
 */
public final class SearchResultsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found among the root's descendants, so it is a separate view from the root LinearLayout
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout searchResult;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final TextView searchTitle;

  private SearchResultsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchResult, @NonNull ImageView searchImage, @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.searchResult = searchResult;
    this.searchImage = searchImage;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; when attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.search_results_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block routes any failed lookup to the single throw that follows, with id still
    // holding the missed id.
    missingId: {
      id = R.id.search_result;
      LinearLayout searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.search_image;
      // A view with this id but another class throws ClassCastException rather than the missing-id
      // error.
      ImageView searchImage = ViewBindings.findChildViewById(rootView, id);
      if (searchImage == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root given to bind is not a LinearLayout.
      return new SearchResultsLayoutBinding((LinearLayout) rootView, searchResult, searchImage, searchTitle);
    }
    // For example, if search_result is found but search_image is not, id holds R.id.search_image
    // and the message ends with a name of the form package:id/search_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
