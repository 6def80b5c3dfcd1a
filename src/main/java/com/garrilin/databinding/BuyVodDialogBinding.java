/*
 * Binds the buy-VOD dialog's views to typed fields: a button, a close image, three text views, and
 * the root LinearLayout under the field parentConstraintLayout. Either inflate overload builds the
 * tree and passes it to bind. bind finds the five children by id in order, fails on the first one
 * missing, then casts the root. The result is built once through the private constructor and does
 * not change.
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

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;

public final class BuyVodDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buyDialogBtn;

  @NonNull
  public final ImageView buyDialogCloseButton;

  @NonNull
  public final TextView buyDialogDesc;

  @NonNull
  public final TextView buyDialogDisclaimer;

  @NonNull
  public final TextView buyDialogTitle;

  /**
   * Despite its type, this is the root LinearLayout itself, set from rootView in bind, so it is
   * the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout parentConstraintLayout;

  private BuyVodDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buyDialogBtn,
      @NonNull ImageView buyDialogCloseButton, @NonNull TextView buyDialogDesc,
      @NonNull TextView buyDialogDisclaimer, @NonNull TextView buyDialogTitle,
      @NonNull LinearLayout parentConstraintLayout) {
    this.rootView = rootView;
    this.buyDialogBtn = buyDialogBtn;
    this.buyDialogCloseButton = buyDialogCloseButton;
    this.buyDialogDesc = buyDialogDesc;
    this.buyDialogDisclaimer = buyDialogDisclaimer;
    this.buyDialogTitle = buyDialogTitle;
    this.parentConstraintLayout = parentConstraintLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyVodDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no parent layout params; the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyVodDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buy_vod_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyVodDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each null lookup breaks out with id still holding the missing view's id, so only a full set
    // of views reaches the return.
    missingId: {
      id = R.id.buy_dialog_btn;
      // The result is cast on assignment, so a view with this id but another type throws
      // ClassCastException instead of breaking.
      MaterialButton buyDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyDialogBtn == null) {
        break missingId;
      }

      id = R.id.buy_dialog_close_button;
      ImageView buyDialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (buyDialogCloseButton == null) {
        break missingId;
      }

      id = R.id.buy_dialog_desc;
      TextView buyDialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (buyDialogDesc == null) {
        break missingId;
      }

      id = R.id.buy_dialog_disclaimer;
      TextView buyDialogDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (buyDialogDisclaimer == null) {
        break missingId;
      }

      id = R.id.buy_dialog_title;
      TextView buyDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyDialogTitle == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass; a root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout parentConstraintLayout = (LinearLayout) rootView;

      return new BuyVodDialogBinding((LinearLayout) rootView, buyDialogBtn, buyDialogCloseButton,
          buyDialogDesc, buyDialogDisclaimer, buyDialogTitle, parentConstraintLayout);
    }
    // Reached only after a break; getResourceName turns the id into its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
