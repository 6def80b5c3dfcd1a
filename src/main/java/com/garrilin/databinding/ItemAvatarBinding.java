/*
 * Binds the avatar item layout, a LinearLayout root with a name TextView and two ImageViews, to
 * final typed fields. inflate builds the tree and passes it to bind. bind finds the three children
 * in order and throws naming the first absent id, so every returned instance has all three views
 * set.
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
 * Typed view references for the item_avatar layout; bind fails if a required id is missing.
 */
public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemAvatarNameTv;

  @NonNull
  public final ImageView itemAvatarIv;

  @NonNull
  public final ImageView itemAvatarLockIv;

  /**
   * The constructor is private, so instances come only from bind, which has already null-checked
   * every argument.
   */
  private ItemAvatarBinding(@NonNull LinearLayout rootView, @NonNull TextView itemAvatarNameTv, @NonNull ImageView itemAvatarIv,
      @NonNull ImageView itemAvatarLockIv) {
    this.rootView = rootView;
    this.itemAvatarNameTv = itemAvatarNameTv;
    this.itemAvatarIv = itemAvatarIv;
    this.itemAvatarLockIv = itemAvatarLockIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      // When attaching, addView appends the root as the parent's last child. With attachToParent
      // false, the caller must add the returned root itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_avatar_name_tv;
      TextView itemAvatarNameTv = ViewBindings.findChildViewById(rootView, id);
      if (itemAvatarNameTv == null) {
        break missingId;
      }

      id = R.id.item_avatar_iv;
      ImageView itemAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemAvatarIv == null) {
        break missingId;
      }

      id = R.id.item_avatar_lock_iv;
      ImageView itemAvatarLockIv = ViewBindings.findChildViewById(rootView, id);
      if (itemAvatarLockIv == null) {
        break missingId;
      }

      // Both image views must be in the tree whatever their visibility at runtime. A tree without
      // the lock image fails at bind rather than leaving a null field.
      return new ItemAvatarBinding((LinearLayout) rootView, itemAvatarNameTv, itemAvatarIv, itemAvatarLockIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
