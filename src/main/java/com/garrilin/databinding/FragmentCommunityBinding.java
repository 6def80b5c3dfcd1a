/*
 * Binds the community layout, whose root LinearLayout holds the topics list. bind needs only one
 * lookup, so it either returns an instance with the root and the list or throws naming
 * community_topics_recycler_view.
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

public final class FragmentCommunityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout communityRoot;

  @NonNull
  public final RecyclerView communityTopicsRecyclerView;

  private FragmentCommunityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout communityRoot, @NonNull RecyclerView communityTopicsRecyclerView) {
    this.rootView = rootView;
    this.communityRoot = communityRoot;
    this.communityTopicsRecyclerView = communityTopicsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result as the layout root; addView attaches it when asked, before bind
    // checks its children.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view message.
      LinearLayout communityRoot = (LinearLayout) rootView;

      id = R.id.community_topics_recycler_view;
      RecyclerView communityTopicsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (communityTopicsRecyclerView == null) {
        break missingId;
      }

      return new FragmentCommunityBinding((LinearLayout) rootView, communityRoot,
          communityTopicsRecyclerView);
    }
    // Only one lookup can break to here, so the message always names the topics list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
