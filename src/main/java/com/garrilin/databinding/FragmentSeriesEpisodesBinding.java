/*
 * Gives typed access to the fragment_series_episodes layout: a LinearLayout root with a progress
 * bar, a close ImageView, a TabLayout, a ViewPager2 and a title TextView. inflate creates the tree
 * and hands it to bind. bind confirms all five children by id before calling the private
 * constructor. The root is exposed twice, through getRoot and as seriesEpisodesRoot.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.R;

public final class FragmentSeriesEpisodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar episodesProgressBar;

  @NonNull
  public final ImageView seriesEpisodesCloseBtn;

  @NonNull
  public final LinearLayout seriesEpisodesRoot;

  @NonNull
  public final TabLayout seriesEpisodesTabs;

  @NonNull
  public final ViewPager2 seriesEpisodesVp;

  @NonNull
  public final TextView seriesTitleTv;

  /**
   * Reachable only from bind, which guarantees that no argument is null; the public fields are
   * final, so the views stay fixed for the life of the binding.
   */
  private FragmentSeriesEpisodesBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar episodesProgressBar, @NonNull ImageView seriesEpisodesCloseBtn,
      @NonNull LinearLayout seriesEpisodesRoot, @NonNull TabLayout seriesEpisodesTabs,
      @NonNull ViewPager2 seriesEpisodesVp, @NonNull TextView seriesTitleTv) {
    this.rootView = rootView;
    this.episodesProgressBar = episodesProgressBar;
    this.seriesEpisodesCloseBtn = seriesEpisodesCloseBtn;
    this.seriesEpisodesRoot = seriesEpisodesRoot;
    this.seriesEpisodesTabs = seriesEpisodesTabs;
    this.seriesEpisodesVp = seriesEpisodesVp;
    this.seriesTitleTv = seriesTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_series_episodes, parent, false);
    // parent is added to by hand after inflation, so the returned binding always wraps the
    // layout's own root, whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesEpisodesBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // The five lookups share one id variable. Whichever check fails first leaves its id there for
    // the error message after the block.
    missingId: {
      id = R.id.episodes_progress_bar;
      ProgressBar episodesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (episodesProgressBar == null) {
        break missingId;
      }

      id = R.id.series_episodes_close_btn;
      ImageView seriesEpisodesCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodesCloseBtn == null) {
        break missingId;
      }

      // The root carries the series_episodes_root id, so it is taken by cast instead of lookup.
      LinearLayout seriesEpisodesRoot = (LinearLayout) rootView;

      id = R.id.series_episodes_tabs;
      TabLayout seriesEpisodesTabs = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodesTabs == null) {
        break missingId;
      }

      id = R.id.series_episodes_vp;
      // The generic lookup is cast to ViewPager2 here, so a view with this id that has another
      // type throws ClassCastException at this line.
      ViewPager2 seriesEpisodesVp = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodesVp == null) {
        break missingId;
      }

      id = R.id.series_title_tv;
      TextView seriesTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitleTv == null) {
        break missingId;
      }

      return new FragmentSeriesEpisodesBinding((LinearLayout) rootView, episodesProgressBar,
          seriesEpisodesCloseBtn, seriesEpisodesRoot, seriesEpisodesTabs, seriesEpisodesVp,
          seriesTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
