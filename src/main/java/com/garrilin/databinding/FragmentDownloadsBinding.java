/*
 * Binds the fragment_downloads layout, which holds two top navigation views of different classes,
 * two TextViews and a FragmentContainerView under a LinearLayout root. inflate produces the tree
 * and hands it to bind. bind requires all five ids and resolves them in order, throwing a
 * NullPointerException that names the first absent one; only a complete set reaches the private
 * constructor.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.MainTopNavigationView;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_downloads layout; bind fails if a required id is missing.
 */
public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both downloadsNavBar and downloadsSettingsNavBar are required by bind, so the layout must
   * contain each class under its own id for binding to succeed.
   */
  @NonNull
  public final MainTopNavigationView downloadsNavBar;

  @NonNull
  public final SettingsTopNavigationView downloadsSettingsNavBar;

  @NonNull
  public final TextView downloadsVideosBtn;

  @NonNull
  public final TextView downloadsPodcastsBtn;

  @NonNull
  public final FragmentContainerView downloadsFragmentContainer;

  private FragmentDownloadsBinding(@NonNull LinearLayout rootView, @NonNull MainTopNavigationView downloadsNavBar, @NonNull SettingsTopNavigationView downloadsSettingsNavBar, @NonNull TextView downloadsVideosBtn, @NonNull TextView downloadsPodcastsBtn, @NonNull FragmentContainerView downloadsFragmentContainer) {
    this.rootView = rootView;
    this.downloadsNavBar = downloadsNavBar;
    this.downloadsSettingsNavBar = downloadsSettingsNavBar;
    this.downloadsVideosBtn = downloadsVideosBtn;
    this.downloadsPodcastsBtn = downloadsPodcastsBtn;
    this.downloadsFragmentContainer = downloadsFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching returns the layout root with params taken from
    // parent. The addView path below runs only for attachToParent true and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // id carries the last id searched out of the labeled block. With downloads_nav_bar present but
    // downloads_settings_nav_bar missing, the three later lookups are skipped and the message
    // names downloads_settings_nav_bar.
    int id;
    missingId: {
      id = R.id.downloads_nav_bar;
      MainTopNavigationView downloadsNavBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadsNavBar == null) {
        break missingId;
      }

      id = R.id.downloads_settings_nav_bar;
      SettingsTopNavigationView downloadsSettingsNavBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSettingsNavBar == null) {
        break missingId;
      }

      id = R.id.downloads_videos_btn;
      TextView downloadsVideosBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadsVideosBtn == null) {
        break missingId;
      }

      id = R.id.downloads_podcasts_btn;
      TextView downloadsPodcastsBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadsPodcastsBtn == null) {
        break missingId;
      }

      id = R.id.downloads_fragment_container;
      // The container is looked up like any other child; bind only checks that a
      // FragmentContainerView with this id exists and does not touch its fragments.
      FragmentContainerView downloadsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadsFragmentContainer == null) {
        break missingId;
      }

      // Unlike some sibling bindings, the root is not also exposed as a public field. Callers
      // reach it only through getRoot, and the cast fails with ClassCastException if the root is
      // not a LinearLayout.
      return new FragmentDownloadsBinding((LinearLayout) rootView, downloadsNavBar, downloadsSettingsNavBar, downloadsVideosBtn, downloadsPodcastsBtn, downloadsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
