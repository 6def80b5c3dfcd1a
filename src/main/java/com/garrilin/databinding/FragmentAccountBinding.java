/*
 * Gives typed access to the views of the fragment_account layout, including the image wrapper, the
 * edit list, the save control and the top bar. Either inflate overload builds the tree and defers
 * to bind, which requires every listed child and fails with a NullPointerException naming the
 * first one it cannot find. The root is both the value of getRoot and the accountRoot field. The
 * root is never found by id but cast, so its type must be LinearLayout.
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

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;
import com.garrilin.ui.views.UserFieldsRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as accountRoot, so both refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton accountChangePassBtn;

  @NonNull
  public final ImageView accountEditIv;

  @NonNull
  public final UserFieldsRecyclerView accountEditRv;

  @NonNull
  public final TextView accountEditSaveButton;

  @NonNull
  public final ConstraintLayout accountImageWrapper;

  @NonNull
  public final CircleImageView accountIv;

  @NonNull
  public final LinearLayout accountLlMain;

  @NonNull
  public final SettingsTopNavigationView accountNavView;

  /**
   * The root itself rather than a child, filled in by cast inside bind.
   */
  @NonNull
  public final LinearLayout accountRoot;

  @NonNull
  public final ConstraintLayout accountTopBar;

  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton accountChangePassBtn, @NonNull ImageView accountEditIv,
      @NonNull UserFieldsRecyclerView accountEditRv, @NonNull TextView accountEditSaveButton,
      @NonNull ConstraintLayout accountImageWrapper, @NonNull CircleImageView accountIv,
      @NonNull LinearLayout accountLlMain, @NonNull SettingsTopNavigationView accountNavView,
      @NonNull LinearLayout accountRoot, @NonNull ConstraintLayout accountTopBar) {
    this.rootView = rootView;
    this.accountChangePassBtn = accountChangePassBtn;
    this.accountEditIv = accountEditIv;
    this.accountEditRv = accountEditRv;
    this.accountEditSaveButton = accountEditSaveButton;
    this.accountImageWrapper = accountImageWrapper;
    this.accountIv = accountIv;
    this.accountLlMain = accountLlMain;
    this.accountNavView = accountNavView;
    this.accountRoot = accountRoot;
    this.accountTopBar = accountTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached tree with no parent-derived layout params, which suits callers that attach
    // it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; parent is still used to build fitting
    // layout params, and attaching happens below only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report the id that was last looked up.
    int id;
    missingId: {
      // Children are checked in this order, so the first absent one in the sequence is the one
      // reported, even when later ones are missing too.
      id = R.id.account_change_pass_btn;
      MaterialButton accountChangePassBtn = ViewBindings.findChildViewById(rootView, id);
      if (accountChangePassBtn == null) {
        break missingId;
      }

      id = R.id.account_edit_iv;
      ImageView accountEditIv = ViewBindings.findChildViewById(rootView, id);
      if (accountEditIv == null) {
        break missingId;
      }

      id = R.id.account_edit_rv;
      // Its declared type must match the view that carries account_edit_rv in the layout, or the
      // assignment fails with a ClassCastException.
      UserFieldsRecyclerView accountEditRv = ViewBindings.findChildViewById(rootView, id);
      if (accountEditRv == null) {
        break missingId;
      }

      id = R.id.account_edit_save_button;
      TextView accountEditSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (accountEditSaveButton == null) {
        break missingId;
      }

      id = R.id.account_image_wrapper;
      ConstraintLayout accountImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (accountImageWrapper == null) {
        break missingId;
      }

      id = R.id.account_iv;
      CircleImageView accountIv = ViewBindings.findChildViewById(rootView, id);
      if (accountIv == null) {
        break missingId;
      }

      id = R.id.account_ll_main;
      LinearLayout accountLlMain = ViewBindings.findChildViewById(rootView, id);
      if (accountLlMain == null) {
        break missingId;
      }

      id = R.id.account_nav_view;
      SettingsTopNavigationView accountNavView = ViewBindings.findChildViewById(rootView, id);
      if (accountNavView == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which looks only at descendants, so it is
      // cast instead; sitting here, a wrong root type surfaces only after the first eight lookups
      // succeed.
      LinearLayout accountRoot = (LinearLayout) rootView;

      id = R.id.account_top_bar;
      ConstraintLayout accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root behind getRoot and once as accountRoot.
      return new FragmentAccountBinding((LinearLayout) rootView, accountChangePassBtn,
          accountEditIv, accountEditRv, accountEditSaveButton, accountImageWrapper, accountIv,
          accountLlMain, accountNavView, accountRoot, accountTopBar);
    }
    // id still holds the value set just before the failed lookup, which is why it is assigned
    // before each search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
