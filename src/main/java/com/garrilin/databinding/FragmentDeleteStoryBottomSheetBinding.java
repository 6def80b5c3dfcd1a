/*
 * Binds the views of the fragment_delete_story_bottom_sheet layout to typed final fields. Either
 * inflate overload builds the tree and passes its root to bind, which looks up four children by id
 * and uses the root ConstraintLayout as deleteRoot. The first absent child stops binding with a
 * NullPointerException that names its id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentDeleteStoryBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final LinearLayout deleteLl;

  @NonNull
  public final ImageView deleteMinimize;

  /**
   * Same object as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final ConstraintLayout deleteRoot;

  @NonNull
  public final TextView deleteTv;

  private FragmentDeleteStoryBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteIv, @NonNull LinearLayout deleteLl,
      @NonNull ImageView deleteMinimize, @NonNull ConstraintLayout deleteRoot,
      @NonNull TextView deleteTv) {
    this.rootView = rootView;
    this.deleteIv = deleteIv;
    this.deleteLl = deleteLl;
    this.deleteMinimize = deleteMinimize;
    this.deleteRoot = deleteRoot;
    this.deleteTv = deleteTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteStoryBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteStoryBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the layout's own root is returned for bind; a parent only
    // supplies LayoutParams, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_delete_story_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteStoryBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in order: delete_iv, delete_ll, delete_minimize, delete_tv. If delete_ll is
    // missing, for example, delete_minimize and delete_tv are never checked.
    missingId: {
      id = R.id.delete_iv;
      ImageView deleteIv = ViewBindings.findChildViewById(rootView, id);
      if (deleteIv == null) {
        break missingId;
      }

      id = R.id.delete_ll;
      LinearLayout deleteLl = ViewBindings.findChildViewById(rootView, id);
      if (deleteLl == null) {
        break missingId;
      }

      id = R.id.delete_minimize;
      ImageView deleteMinimize = ViewBindings.findChildViewById(rootView, id);
      if (deleteMinimize == null) {
        break missingId;
      }

      // Placed between lookups, but it does not touch id; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout deleteRoot = (ConstraintLayout) rootView;

      id = R.id.delete_tv;
      TextView deleteTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteTv == null) {
        break missingId;
      }

      return new FragmentDeleteStoryBottomSheetBinding((ConstraintLayout) rootView, deleteIv,
          deleteLl, deleteMinimize, deleteRoot, deleteTv);
    }
    // id holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
