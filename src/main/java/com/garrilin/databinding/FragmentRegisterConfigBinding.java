/*
 * Binds the fragment_register_config layout to typed final fields on one object. The layout holds
 * a back image, title, description and icon, a step indicator with its spacer, a field list, a
 * social-login view, a register button, a background image and a scroll view. inflate builds the
 * tree and hands the root to bind. bind looks up thirteen children by id in a fixed order and
 * takes the root itself by cast, so the wrapper field and getRoot return the same view. The
 * constructor runs only when every lookup succeeds; the first missing child stops binding with an
 * exception that names its id.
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
import com.garrilin.ui.views.LoginWithSocialView;
import com.garrilin.ui.views.UserFieldsRecyclerView;
import com.garrilin.ui.views.register.RegisterIndicatorView;

/**
 * All view fields are public final and set once by the constructor, so after binding they keep
 * pointing at the same views for the binding's lifetime.
 */
public final class FragmentRegisterConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RegisterIndicatorView indicator;

  @NonNull
  public final Space indicatorSpace;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final ImageView registerConfigBackground;

  @NonNull
  public final ConstraintLayout registerConfigWrapper;

  @NonNull
  public final UserFieldsRecyclerView registerFieldsRv;

  @NonNull
  public final LoginWithSocialView registerLoginSocialView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space space1;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all thirteen lookups pass; rootView and registerConfigWrapper
   * receive the same ConstraintLayout.
   */
  private FragmentRegisterConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView description, @NonNull ImageView icon,
      @NonNull RegisterIndicatorView indicator, @NonNull Space indicatorSpace,
      @NonNull MaterialButton registerButton, @NonNull ImageView registerConfigBackground,
      @NonNull ConstraintLayout registerConfigWrapper,
      @NonNull UserFieldsRecyclerView registerFieldsRv,
      @NonNull LoginWithSocialView registerLoginSocialView, @NonNull NestedScrollView scrollView,
      @NonNull Space space1, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.description = description;
    this.icon = icon;
    this.indicator = indicator;
    this.indicatorSpace = indicatorSpace;
    this.registerButton = registerButton;
    this.registerConfigBackground = registerConfigBackground;
    this.registerConfigWrapper = registerConfigWrapper;
    this.registerFieldsRv = registerFieldsRv;
    this.registerLoginSocialView = registerLoginSocialView;
    this.scrollView = scrollView;
    this.space1 = space1;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no parent LayoutParams and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so parent only shapes LayoutParams; attaching happens through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterConfigBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break out of this labeled block leaves id set
    // to the view that was not found.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The generic lookup infers the custom view class from the assignment, so a view with this
      // id but another class throws ClassCastException, not the missing-id error.
      RegisterIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_space;
      Space indicatorSpace = ViewBindings.findChildViewById(rootView, id);
      if (indicatorSpace == null) {
        break missingId;
      }

      id = R.id.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_config_background;
      ImageView registerConfigBackground = ViewBindings.findChildViewById(rootView, id);
      if (registerConfigBackground == null) {
        break missingId;
      }

      // The wrapper is the root itself, taken by cast rather than found by id; a
      // non-ConstraintLayout root throws ClassCastException here, but only after the seven lookups
      // above pass.
      ConstraintLayout registerConfigWrapper = (ConstraintLayout) rootView;

      id = R.id.register_fields_rv;
      UserFieldsRecyclerView registerFieldsRv = ViewBindings.findChildViewById(rootView, id);
      if (registerFieldsRv == null) {
        break missingId;
      }

      id = R.id.register_login_social_view;
      LoginWithSocialView registerLoginSocialView = ViewBindings.findChildViewById(rootView, id);
      if (registerLoginSocialView == null) {
        break missingId;
      }

      // The scroll view is resolved by id from the same root as the other views, not from a parent
      // view, so the lookup order alone decides which missing id gets reported.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space_1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The second cast of rootView cannot fail, because the same cast already succeeded for the
      // wrapper.
      return new FragmentRegisterConfigBinding((ConstraintLayout) rootView, backButton, description,
          icon, indicator, indicatorSpace, registerButton, registerConfigBackground,
          registerConfigWrapper, registerFieldsRv, registerLoginSocialView, scrollView, space1,
          title);
    }
    // If both the scroll view and the title are absent, the scroll view's lookup runs first, so
    // the message names scroll_view and the title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
