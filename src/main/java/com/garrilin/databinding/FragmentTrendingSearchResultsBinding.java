/*
 * Gives typed, non-null handles to the trending search results layout: a LinearLayout root holding
 * a delete-all text, a recents container, a results RecyclerView and two text views. Callers
 * either use inflate, which builds the view tree and passes it to bind, or call bind on a tree
 * already inflated. bind looks up each child id in a fixed order. It either builds the object with
 * all five views or throws, naming the first id it could not find.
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
 * Typed view references for the fragment_trending_search_results layout; bind fails if a required id is missing.
 */
public final class FragmentTrendingSearchResultsBinding implements ViewBinding {
  /**
   * This is the layout's top view. bind casts the root it is given to LinearLayout, so a root of
   * any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView trendingRecentsDeleteAll;

  @NonNull
  public final LinearLayout recentsLl;

  @NonNull
  public final RecyclerView trendingResultsRv;

  @NonNull
  public final TextView noTrendingContentTv;

  @NonNull
  public final TextView trendingRecentsTv;

  private FragmentTrendingSearchResultsBinding(@NonNull LinearLayout rootView, @NonNull TextView trendingRecentsDeleteAll, @NonNull LinearLayout recentsLl, @NonNull RecyclerView trendingResultsRv, @NonNull TextView noTrendingContentTv, @NonNull TextView trendingRecentsTv) {
    this.rootView = rootView;
    this.trendingRecentsDeleteAll = trendingRecentsDeleteAll;
    this.recentsLl = recentsLl;
    this.trendingResultsRv = trendingResultsRv;
    this.noTrendingContentTv = noTrendingContentTv;
    this.trendingRecentsTv = trendingRecentsTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is passed
    // only so the inflater can build the root's layout params from it; the add happens separately
    // below.
    View root = inflater.inflate(R.layout.fragment_trending_search_results, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because this line dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingSearchResultsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. If several
    // views are absent, only the first one in this order is reported.
    missingId: {
      id = R.id.trending_recents_delete_all;
      TextView trendingRecentsDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (trendingRecentsDeleteAll == null) {
        break missingId;
      }

      id = R.id.recents_ll;
      LinearLayout recentsLl = ViewBindings.findChildViewById(rootView, id);
      if (recentsLl == null) {
        break missingId;
      }

      id = R.id.trending_results_rv;
      RecyclerView trendingResultsRv = ViewBindings.findChildViewById(rootView, id);
      if (trendingResultsRv == null) {
        break missingId;
      }

      id = R.id.no_trending_content_tv;
      TextView noTrendingContentTv = ViewBindings.findChildViewById(rootView, id);
      if (noTrendingContentTv == null) {
        break missingId;
      }

      id = R.id.trending_recents_tv;
      TextView trendingRecentsTv = ViewBindings.findChildViewById(rootView, id);
      if (trendingRecentsTv == null) {
        break missingId;
      }

      return new FragmentTrendingSearchResultsBinding((LinearLayout) rootView, trendingRecentsDeleteAll, recentsLl, trendingResultsRv, noTrendingContentTv, trendingRecentsTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
