/*
 * Gives typed, non-null access to the views of fragment_hashtags_search_results: a LinearLayout
 * root holding a RecyclerView and a TextView. Both inflate overloads funnel into bind. bind finds
 * the two children by id, first the list and then the text, and constructs the object only when
 * both exist. A missing child stops construction with a NullPointerException that names the
 * resource.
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
import com.garrilin.R;

/**
 * Typed view references for the fragment_hashtags_search_results layout; bind fails if a required id is missing.
 */
public final class FragmentHashtagsSearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hashtagsResultsRv;

  @NonNull
  public final TextView noHashtagsTv;

  private FragmentHashtagsSearchResultsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView hashtagsResultsRv, @NonNull TextView noHashtagsTv) {
    this.rootView = rootView;
    this.hashtagsResultsRv = hashtagsResultsRv;
    this.noHashtagsTv = noHashtagsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHashtagsSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHashtagsSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout params. Attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hashtags_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHashtagsSearchResultsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the failure message below reports the id that was actually
    // missing.
    int id;
    missingId: {
      id = R.id.hashtags_results_rv;
      RecyclerView hashtagsResultsRv = ViewBindings.findChildViewById(rootView, id);
      if (hashtagsResultsRv == null) {
        break missingId;
      }

      id = R.id.no_hashtags_tv;
      TextView noHashtagsTv = ViewBindings.findChildViewById(rootView, id);
      if (noHashtagsTv == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout root has
      // another type.
      return new FragmentHashtagsSearchResultsBinding((LinearLayout) rootView, hashtagsResultsRv, noHashtagsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
