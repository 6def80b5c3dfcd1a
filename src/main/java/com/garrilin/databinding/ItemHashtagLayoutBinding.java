/*
 * Binds the hashtag item layout to typed fields: its LinearLayout root, which also serves as the
 * hashtag wrapper, and a name TextView. inflate builds the tree and calls bind, which throws if
 * hashtag_name is not found.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_hashtag_layout layout; bind fails if a required id is missing.
 */
public final class ItemHashtagLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view object as rootView, because bind sets both from the one root.
   */
  @NonNull
  public final LinearLayout hashtagWrapper;

  @NonNull
  public final TextView hashtagName;

  private ItemHashtagLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hashtagWrapper, @NonNull TextView hashtagName) {
    this.rootView = rootView;
    this.hashtagWrapper = hashtagWrapper;
    this.hashtagName = hashtagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHashtagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHashtagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root, which then becomes both rootView and hashtagWrapper in
    // bind.
    View root = inflater.inflate(R.layout.item_hashtag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHashtagLayoutBinding bind(@NonNull View rootView) {
    // The wrapper is the root itself, so it is cast rather than looked up; findChildViewById
    // searches only descendants and would not return the root. A root that is not a LinearLayout
    // throws ClassCastException here, before any id check.
    LinearLayout hashtagWrapper = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.hashtag_name;
      TextView hashtagName = ViewBindings.findChildViewById(rootView, id);
      if (hashtagName == null) {
        break missingId;
      }

      // rootView is cast again and passed as both root and wrapper, so the two fields always
      // reference one object.
      return new ItemHashtagLayoutBinding((LinearLayout) rootView, hashtagWrapper, hashtagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
