/*
 * Gives typed access to the views of the fragment_additional_register_info layout: a button,
 * background and icon images, title and description texts, a fields list, two spacers, a scroll
 * view and an indicator. Both inflate overloads build the tree and pass its root to bind, which
 * checks every required child in a fixed order and aborts at the first absent one with a
 * NullPointerException naming it. The root becomes both getRoot and additionalRegisterWrapper by
 * cast, not lookup. Spacer views are bound too, so removing either from the layout breaks bind
 * even though they show nothing.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;
import com.garrilin.ui.views.UserFieldsRecyclerView;
import com.garrilin.ui.views.register.RegisterIndicatorView;

public final class FragmentAdditionalRegisterInfoBinding implements ViewBinding {
  /**
   * Backs getRoot; the same object is exposed as additionalRegisterWrapper.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton additionalRegisterButton;

  @NonNull
  public final ImageView additionalRegisterConfigBackground;

  @NonNull
  public final TextView additionalRegisterDescription;

  @NonNull
  public final UserFieldsRecyclerView additionalRegisterFieldsRv;

  @NonNull
  public final ImageView additionalRegisterIcon;

  /**
   * Although it draws nothing, bind needs this view present; without
   * additional_register_indicator_space, bind throws.
   */
  @NonNull
  public final Space additionalRegisterIndicatorSpace;

  @NonNull
  public final NestedScrollView additionalRegisterScrollView;

  @NonNull
  public final Space additionalRegisterSpace1;

  @NonNull
  public final TextView additionalRegisterTitle;

  /**
   * The layout root, cast rather than looked up, so it is non-null whenever bind returns.
   */
  @NonNull
  public final ConstraintLayout additionalRegisterWrapper;

  /**
   * Must be a RegisterIndicatorView or a subtype of it; a different view under the indicator id
   * makes bind throw ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final RegisterIndicatorView indicator;

  private FragmentAdditionalRegisterInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton additionalRegisterButton,
      @NonNull ImageView additionalRegisterConfigBackground,
      @NonNull TextView additionalRegisterDescription,
      @NonNull UserFieldsRecyclerView additionalRegisterFieldsRv,
      @NonNull ImageView additionalRegisterIcon, @NonNull Space additionalRegisterIndicatorSpace,
      @NonNull NestedScrollView additionalRegisterScrollView,
      @NonNull Space additionalRegisterSpace1, @NonNull TextView additionalRegisterTitle,
      @NonNull ConstraintLayout additionalRegisterWrapper,
      @NonNull RegisterIndicatorView indicator) {
    this.rootView = rootView;
    this.additionalRegisterButton = additionalRegisterButton;
    this.additionalRegisterConfigBackground = additionalRegisterConfigBackground;
    this.additionalRegisterDescription = additionalRegisterDescription;
    this.additionalRegisterFieldsRv = additionalRegisterFieldsRv;
    this.additionalRegisterIcon = additionalRegisterIcon;
    this.additionalRegisterIndicatorSpace = additionalRegisterIndicatorSpace;
    this.additionalRegisterScrollView = additionalRegisterScrollView;
    this.additionalRegisterSpace1 = additionalRegisterSpace1;
    this.additionalRegisterTitle = additionalRegisterTitle;
    this.additionalRegisterWrapper = additionalRegisterWrapper;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdditionalRegisterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree with no parent and no parent-derived layout params, left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdditionalRegisterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false lets layout params be built for parent while
    // attachment is left to the check below, which needs parent non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_additional_register_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Funnels both inflate paths through the same required-view check that external callers of
    // bind get.
    return bind(root);
  }

  @NonNull
  public static FragmentAdditionalRegisterInfoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // Each lookup sets id first so that the shared failure path after the block knows which one
      // failed.
      id = R.id.additional_register_button;
      MaterialButton additionalRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterButton == null) {
        break missingId;
      }

      id = R.id.additional_register_config_background;
      ImageView additionalRegisterConfigBackground = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterConfigBackground == null) {
        break missingId;
      }

      id = R.id.additional_register_description;
      TextView additionalRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterDescription == null) {
        break missingId;
      }

      id = R.id.additional_register_fields_rv;
      // findChildViewById returns a generic result, so this typed assignment only succeeds if the
      // view with this id really is a UserFieldsRecyclerView.
      UserFieldsRecyclerView additionalRegisterFieldsRv = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterFieldsRv == null) {
        break missingId;
      }

      id = R.id.additional_register_icon;
      ImageView additionalRegisterIcon = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterIcon == null) {
        break missingId;
      }

      id = R.id.additional_register_indicator_space;
      Space additionalRegisterIndicatorSpace = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterIndicatorSpace == null) {
        break missingId;
      }

      id = R.id.additional_register_scroll_view;
      NestedScrollView additionalRegisterScrollView = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterScrollView == null) {
        break missingId;
      }

      // The R field additional_register_space_1 maps to the Java field additionalRegisterSpace1.
      id = R.id.additional_register_space_1;
      Space additionalRegisterSpace1 = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterSpace1 == null) {
        break missingId;
      }

      id = R.id.additional_register_title;
      TextView additionalRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (additionalRegisterTitle == null) {
        break missingId;
      }

      // findChildViewById skips the view it is called on, so the root is taken by cast; placed
      // here, a root that is not a ConstraintLayout throws only after the first nine lookups
      // succeed.
      ConstraintLayout additionalRegisterWrapper = (ConstraintLayout) rootView;

      id = R.id.indicator;
      RegisterIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // rootView is cast once more for the private root field; it and additionalRegisterWrapper
      // end up as the same object.
      return new FragmentAdditionalRegisterInfoBinding((ConstraintLayout) rootView,
          additionalRegisterButton, additionalRegisterConfigBackground,
          additionalRegisterDescription, additionalRegisterFieldsRv, additionalRegisterIcon,
          additionalRegisterIndicatorSpace, additionalRegisterScrollView, additionalRegisterSpace1,
          additionalRegisterTitle, additionalRegisterWrapper, indicator);
    }
    // Only a break leads here; with, say, the title and indicator both missing, id is
    // additional_register_title, because the block stopped there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
