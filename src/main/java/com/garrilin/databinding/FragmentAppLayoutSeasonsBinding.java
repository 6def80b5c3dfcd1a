/*
 * Inflates fragment_app_layout_seasons, whose root LinearLayout doubles as episodesRoot, and binds
 * the RecyclerView episodes_rv inside it. Only the list is looked up, and bind throws if it is
 * missing.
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

/**
 * Typed view references for the fragment_app_layout_seasons layout; bind fails if a required id is missing.
 */
public final class FragmentAppLayoutSeasonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed under its own name.
   */
  @NonNull
  public final LinearLayout episodesRoot;

  @NonNull
  public final RecyclerView episodesRv;

  private FragmentAppLayoutSeasonsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout episodesRoot, @NonNull RecyclerView episodesRv) {
    this.rootView = rootView;
    this.episodesRoot = episodesRoot;
    this.episodesRv = episodesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLayoutSeasonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLayoutSeasonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_layout_seasons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLayoutSeasonsBinding bind(@NonNull View rootView) {
    // The root is the episodes root itself, so it is taken by cast, because findChildViewById only
    // searches below rootView and could not return it. This cast runs before any lookup, so a root
    // that is not a LinearLayout throws ClassCastException at once.
    LinearLayout episodesRoot = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.episodes_rv;
      RecyclerView episodesRv = ViewBindings.findChildViewById(rootView, id);
      if (episodesRv == null) {
        break missingId;
      }

      // The same view is passed twice, once as the root and once as episodesRoot.
      return new FragmentAppLayoutSeasonsBinding((LinearLayout) rootView, episodesRoot, episodesRv);
    }
    // Reached only when episodes_rv is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
