/*
 * Binds a language item layout whose root is a LinearLayout and keeps typed references to a
 * CircleImageView, an ImageView, a TextView and the root. Callers either pass bind an existing
 * view or use inflate, which inflates R.layout.item_language_layout and then calls bind. The three
 * child lookups run in a fixed order, and the first missing id ends the call with an exception
 * naming it.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLanguageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under R.id.language_image must be a CircleImageView, not just any ImageView, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView languageImage;

  @NonNull
  public final ImageView languageSelected;

  @NonNull
  public final TextView languageTv;

  /**
   * This field and rootView are the same LinearLayout instance, both set from one cast in bind.
   */
  @NonNull
  public final LinearLayout languageWrapper;

  private ItemLanguageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView languageImage, @NonNull ImageView languageSelected,
      @NonNull TextView languageTv, @NonNull LinearLayout languageWrapper) {
    this.rootView = rootView;
    this.languageImage = languageImage;
    this.languageSelected = languageSelected;
    this.languageTv = languageTv;
    this.languageWrapper = languageWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens afterwards through addView
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_language_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this block with id naming that view. Only a full set of views
    // reaches the constructor call.
    missingId: {
      id = R.id.language_image;
      CircleImageView languageImage = ViewBindings.findChildViewById(rootView, id);
      if (languageImage == null) {
        break missingId;
      }

      id = R.id.language_selected;
      ImageView languageSelected = ViewBindings.findChildViewById(rootView, id);
      if (languageSelected == null) {
        break missingId;
      }

      id = R.id.language_tv;
      TextView languageTv = ViewBindings.findChildViewById(rootView, id);
      if (languageTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws a ClassCastException. There is no
      // lookup here, so id keeps the last searched value.
      LinearLayout languageWrapper = (LinearLayout) rootView;

      return new ItemLanguageLayoutBinding((LinearLayout) rootView, languageImage, languageSelected,
          languageTv, languageWrapper);
    }
    // Example: if language_image and language_selected are found but language_tv is not, id holds
    // R.id.language_tv and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
