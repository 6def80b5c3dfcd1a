/*
 * Binds the item_poll tree to a single PollView field plus its LinearLayout root. inflate creates
 * the tree, and bind checks the one required id and either returns the binding or throws.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.polls.PollView;

/**
 * Typed view references for the item_poll layout; bind fails if a required id is missing.
 */
public final class ItemPollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The generic lookup result is assigned to this type, so the view with item_pollview must be a
   * PollView; otherwise the assignment throws ClassCastException instead of reaching the
   * missing-id path.
   */
  @NonNull
  public final PollView itemPollview;

  private ItemPollBinding(@NonNull LinearLayout rootView, @NonNull PollView itemPollview) {
    this.rootView = rootView;
    this.itemPollview = itemPollview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_pollview;
      PollView itemPollview = ViewBindings.findChildViewById(rootView, id);
      if (itemPollview == null) {
        break missingId;
      }

      // With only one lookup, the break path can only ever report item_pollview.
      return new ItemPollBinding((LinearLayout) rootView, itemPollview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
