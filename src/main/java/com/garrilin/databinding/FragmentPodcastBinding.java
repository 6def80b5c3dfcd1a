/*
 * Gives typed, non-null access to the views of fragment_podcast. Its root LinearLayout doubles as
 * podcastsRoot and holds a settings-style navigation bar and a RecyclerView. The inflate overloads
 * inflate without attaching and then call bind. bind casts the root and looks up the bar before
 * the list. The first view it cannot find aborts with a NullPointerException carrying that view's
 * resource name.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_podcast layout; bind fails if a required id is missing.
 */
public final class FragmentPodcastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout podcastsRoot;

  @NonNull
  public final SettingsTopNavigationView podcastsNavView;

  @NonNull
  public final RecyclerView podcastRv;

  /**
   * Private, so every instance has passed the lookups in bind and carries non-null views.
   */
  private FragmentPodcastBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout podcastsRoot, @NonNull SettingsTopNavigationView podcastsNavView, @NonNull RecyclerView podcastRv) {
    this.rootView = rootView;
    this.podcastsRoot = podcastsRoot;
    this.podcastsNavView = podcastsNavView;
    this.podcastRv = podcastRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout params during inflation. The manual addView that follows needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastBinding bind(@NonNull View rootView) {
    // The root doubles as podcastsRoot, so both references are the same view, and a
    // non-LinearLayout root throws ClassCastException.
    LinearLayout podcastsRoot = (LinearLayout) rootView;
    // Holds the id of the lookup in progress so that the error can name it.
    int id;
    missingId: {
      id = R.id.podcasts_nav_view;
      SettingsTopNavigationView podcastsNavView = ViewBindings.findChildViewById(rootView, id);
      if (podcastsNavView == null) {
        break missingId;
      }

      id = R.id.podcast_rv;
      RecyclerView podcastRv = ViewBindings.findChildViewById(rootView, id);
      if (podcastRv == null) {
        break missingId;
      }

      return new FragmentPodcastBinding((LinearLayout) rootView, podcastsRoot, podcastsNavView, podcastRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
