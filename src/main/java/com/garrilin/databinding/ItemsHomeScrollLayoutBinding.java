/*
 * Binds the items_home_scroll_layout layout: a root linear layout, a RecyclerView and two text
 * views for a title and a view-all label. inflate builds the tree and forwards the root to bind,
 * which checks each child by id in order and throws on the first one missing.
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

public final class ItemsHomeScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself here, so this and rootView are one object.
   */
  @NonNull
  public final LinearLayout homeItemContentWrapper;

  @NonNull
  public final RecyclerView itemHomeRv;

  @NonNull
  public final TextView itemHomeTitle;

  @NonNull
  public final TextView itemHomeViewAll;

  private ItemsHomeScrollLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout homeItemContentWrapper, @NonNull RecyclerView itemHomeRv,
      @NonNull TextView itemHomeTitle, @NonNull TextView itemHomeViewAll) {
    this.rootView = rootView;
    this.homeItemContentWrapper = homeItemContentWrapper;
    this.itemHomeRv = itemHomeRv;
    this.itemHomeTitle = itemHomeTitle;
    this.itemHomeViewAll = itemHomeViewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsHomeScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsHomeScrollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.items_home_scroll_layout, parent, false);
    // Attaching is done manually after inflation; the parent may be null only when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsHomeScrollLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before the child lookups, so a root of the wrong type throws
      // ClassCastException before any missing-view check runs.
      LinearLayout homeItemContentWrapper = (LinearLayout) rootView;

      id = R.id.item_home_rv;
      RecyclerView itemHomeRv = ViewBindings.findChildViewById(rootView, id);
      if (itemHomeRv == null) {
        break missingId;
      }

      id = R.id.item_home_title;
      TextView itemHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemHomeTitle == null) {
        break missingId;
      }

      id = R.id.item_home_view_all;
      TextView itemHomeViewAll = ViewBindings.findChildViewById(rootView, id);
      if (itemHomeViewAll == null) {
        break missingId;
      }

      return new ItemsHomeScrollLayoutBinding((LinearLayout) rootView, homeItemContentWrapper,
          itemHomeRv, itemHomeTitle, itemHomeViewAll);
    }
    // Converts the id left from the failed lookup into its resource name, so the message names the
    // missing view, for instance item_home_view_all when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
