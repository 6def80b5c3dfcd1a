/*
 * Gives typed access to the views of the fragment_roku_login layout: four text views, a
 * MaterialButton and a SettingsTopNavigationView, plus the root. inflate creates the tree and
 * always finishes through bind. bind looks up each child by id and stops at the first one that is
 * absent, throwing a NullPointerException that names it. Only a complete set reaches the
 * constructor, so every public field of a returned instance is non-null.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

public final class FragmentRokuLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rokuLoginCodeTv;

  @NonNull
  public final TextView rokuLoginExpireTv;

  @NonNull
  public final MaterialButton rokuLoginGenerateCodeBtn;

  @NonNull
  public final TextView rokuLoginInstructionTv;

  @NonNull
  public final ConstraintLayout rokuLoginRoot;

  @NonNull
  public final SettingsTopNavigationView rokuLoginSettingsNavBar;

  @NonNull
  public final TextView rokuLoginTitleTv;

  /**
   * Private, so every instance comes from bind after all of its null checks have passed; the
   * fields never change afterwards.
   */
  private FragmentRokuLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView rokuLoginCodeTv, @NonNull TextView rokuLoginExpireTv,
      @NonNull MaterialButton rokuLoginGenerateCodeBtn, @NonNull TextView rokuLoginInstructionTv,
      @NonNull ConstraintLayout rokuLoginRoot,
      @NonNull SettingsTopNavigationView rokuLoginSettingsNavBar,
      @NonNull TextView rokuLoginTitleTv) {
    this.rootView = rootView;
    this.rokuLoginCodeTv = rokuLoginCodeTv;
    this.rokuLoginExpireTv = rokuLoginExpireTv;
    this.rokuLoginGenerateCodeBtn = rokuLoginGenerateCodeBtn;
    this.rokuLoginInstructionTv = rokuLoginInstructionTv;
    this.rokuLoginRoot = rokuLoginRoot;
    this.rokuLoginSettingsNavBar = rokuLoginSettingsNavBar;
    this.rokuLoginTitleTv = rokuLoginTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRokuLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRokuLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose: with true, inflate would return parent, and bind would
    // then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_roku_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRokuLoginBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below.
    int id;
    // A labeled block is used so that each failed check jumps to the one shared error path,
    // instead of repeating the throw six times.
    missingId: {
      id = R.id.roku_login_code_tv;
      TextView rokuLoginCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginCodeTv == null) {
        break missingId;
      }

      id = R.id.roku_login_expire_tv;
      TextView rokuLoginExpireTv = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginExpireTv == null) {
        break missingId;
      }

      id = R.id.roku_login_generate_code_btn;
      MaterialButton rokuLoginGenerateCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginGenerateCodeBtn == null) {
        break missingId;
      }

      id = R.id.roku_login_instruction_tv;
      TextView rokuLoginInstructionTv = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginInstructionTv == null) {
        break missingId;
      }

      // No lookup is needed because the root is the roku_login_root view. rokuLoginRoot and
      // getRoot therefore return the same ConstraintLayout.
      ConstraintLayout rokuLoginRoot = (ConstraintLayout) rootView;

      id = R.id.roku_login_settings_nav_bar;
      // findChildViewById is generic, so the type check happens at this assignment. A view with
      // this id that is not a SettingsTopNavigationView throws ClassCastException here rather than
      // returning null.
      SettingsTopNavigationView rokuLoginSettingsNavBar = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginSettingsNavBar == null) {
        break missingId;
      }

      id = R.id.roku_login_title_tv;
      TextView rokuLoginTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (rokuLoginTitleTv == null) {
        break missingId;
      }

      return new FragmentRokuLoginBinding((ConstraintLayout) rootView, rokuLoginCodeTv,
          rokuLoginExpireTv, rokuLoginGenerateCodeBtn, rokuLoginInstructionTv, rokuLoginRoot,
          rokuLoginSettingsNavBar, rokuLoginTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
