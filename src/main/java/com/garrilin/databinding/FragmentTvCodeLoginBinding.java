/*
 * Ties the views of the fragment_tv_code_login layout to typed final fields, so callers can reach
 * them without their own id lookups. The inflate overloads build the view tree from that layout
 * and hand its root to bind. bind finds each required child by id in a fixed order and calls the
 * private constructor only after all of them are found, so every field of a returned instance is
 * non-null. Instances come only from bind. The root must be a LinearLayout, and any absent view
 * ends in a NullPointerException naming the first id not found.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

public final class FragmentTvCodeLoginBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as tvCodeRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCodeBottomTv;

  /**
   * The six EditText fields tvCodeDigit1 to tvCodeDigit6 are each looked up by their own id;
   * nothing in this class links them to each other.
   */
  @NonNull
  public final EditText tvCodeDigit1;

  @NonNull
  public final EditText tvCodeDigit2;

  @NonNull
  public final EditText tvCodeDigit3;

  @NonNull
  public final EditText tvCodeDigit4;

  @NonNull
  public final EditText tvCodeDigit5;

  @NonNull
  public final EditText tvCodeDigit6;

  @NonNull
  public final LinearLayout tvCodeDigitsWrapper;

  @NonNull
  public final TextView tvCodeEnterTv;

  @NonNull
  public final FrameLayout tvCodeMainLl;

  /**
   * Not a separate child: bind fills it with the root itself, so it and getRoot() refer to one
   * view.
   */
  @NonNull
  public final LinearLayout tvCodeRoot;

  @NonNull
  public final Button tvCodeSendBtn;

  @NonNull
  public final SettingsTopNavigationView tvCodeSettingsNavBar;

  private FragmentTvCodeLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCodeBottomTv, @NonNull EditText tvCodeDigit1,
      @NonNull EditText tvCodeDigit2, @NonNull EditText tvCodeDigit3,
      @NonNull EditText tvCodeDigit4, @NonNull EditText tvCodeDigit5,
      @NonNull EditText tvCodeDigit6, @NonNull LinearLayout tvCodeDigitsWrapper,
      @NonNull TextView tvCodeEnterTv, @NonNull FrameLayout tvCodeMainLl,
      @NonNull LinearLayout tvCodeRoot, @NonNull Button tvCodeSendBtn,
      @NonNull SettingsTopNavigationView tvCodeSettingsNavBar) {
    // Assignments only; every check has already happened in bind before this constructor runs.
    this.rootView = rootView;
    this.tvCodeBottomTv = tvCodeBottomTv;
    this.tvCodeDigit1 = tvCodeDigit1;
    this.tvCodeDigit2 = tvCodeDigit2;
    this.tvCodeDigit3 = tvCodeDigit3;
    this.tvCodeDigit4 = tvCodeDigit4;
    this.tvCodeDigit5 = tvCodeDigit5;
    this.tvCodeDigit6 = tvCodeDigit6;
    this.tvCodeDigitsWrapper = tvCodeDigitsWrapper;
    this.tvCodeEnterTv = tvCodeEnterTv;
    this.tvCodeMainLl = tvCodeMainLl;
    this.tvCodeRoot = tvCodeRoot;
    this.tvCodeSendBtn = tvCodeSendBtn;
    this.tvCodeSettingsNavBar = tvCodeSettingsNavBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvCodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a parent and is left unattached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvCodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent to build the root's
    // layout params, while the attach is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_tv_code_login, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even on a freshly inflated tree, so a layout lacking any required id fails here
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static FragmentTvCodeLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // A break out of this block leaves id holding the id of the lookup that returned null. For
    // example, if both tv_code_digit_2 and tv_code_send_btn are absent, digit_2 is checked first
    // and is the one reported.
    missingId: {
      id = R.id.tv_code_bottom_tv;
      TextView tvCodeBottomTv = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeBottomTv == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_1;
      EditText tvCodeDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit1 == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_2;
      EditText tvCodeDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit2 == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_3;
      EditText tvCodeDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit3 == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_4;
      EditText tvCodeDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit4 == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_5;
      EditText tvCodeDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit5 == null) {
        break missingId;
      }

      id = R.id.tv_code_digit_6;
      EditText tvCodeDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigit6 == null) {
        break missingId;
      }

      id = R.id.tv_code_digits_wrapper;
      LinearLayout tvCodeDigitsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDigitsWrapper == null) {
        break missingId;
      }

      id = R.id.tv_code_enter_tv;
      TextView tvCodeEnterTv = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeEnterTv == null) {
        break missingId;
      }

      id = R.id.tv_code_main_ll;
      FrameLayout tvCodeMainLl = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeMainLl == null) {
        break missingId;
      }

      // A cast, not a lookup, and it does not change id: a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout tvCodeRoot = (LinearLayout) rootView;

      id = R.id.tv_code_send_btn;
      Button tvCodeSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSendBtn == null) {
        break missingId;
      }

      id = R.id.tv_code_settings_nav_bar;
      SettingsTopNavigationView tvCodeSettingsNavBar = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSettingsNavBar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; rootView is passed twice, once as the root
      // and once as tvCodeRoot.
      return new FragmentTvCodeLoginBinding((LinearLayout) rootView, tvCodeBottomTv, tvCodeDigit1,
          tvCodeDigit2, tvCodeDigit3, tvCodeDigit4, tvCodeDigit5, tvCodeDigit6, tvCodeDigitsWrapper,
          tvCodeEnterTv, tvCodeMainLl, tvCodeRoot, tvCodeSendBtn, tvCodeSettingsNavBar);
    }
    // getResourceName yields the full package:type/entry name of the id, so the message identifies
    // the missing view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
