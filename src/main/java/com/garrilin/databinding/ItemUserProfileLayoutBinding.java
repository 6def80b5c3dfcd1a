/*
 * Binds the item_user_profile_layout tree to one TextView and one ImageView beneath a LinearLayout
 * root. Both inflate overloads end in bind, which resolves the text view id first and the image id
 * second. The private constructor is reached only when both exist, so every public field is
 * non-null on any instance that is returned.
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
 * Typed view references for the item_user_profile_layout layout; bind fails if a required id is missing.
 */
public final class ItemUserProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemUserProfileTv;

  @NonNull
  public final ImageView itemUserProfileIv;

  private ItemUserProfileLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView itemUserProfileTv, @NonNull ImageView itemUserProfileIv) {
    this.rootView = rootView;
    this.itemUserProfileTv = itemUserProfileTv;
    this.itemUserProfileIv = itemUserProfileIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's LayoutParams here; the view stays detached until
    // the addView below.
    View root = inflater.inflate(R.layout.item_user_profile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_user_profile_tv;
      TextView itemUserProfileTv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileTv == null) {
        break missingId;
      }

      id = R.id.item_user_profile_iv;
      ImageView itemUserProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileIv == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout root type; bind on any other root throws
      // ClassCastException.
      return new ItemUserProfileLayoutBinding((LinearLayout) rootView, itemUserProfileTv, itemUserProfileIv);
    }
    // Example: when item_user_profile_iv is absent, id holds that constant and the message ends
    // with the entry name item_user_profile_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
