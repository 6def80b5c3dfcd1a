/*
 * Wraps the view_login_with_socials layout in an object with typed, non-null fields for its views.
 * Both inflate overloads build the view tree and pass its root to bind. bind looks up each
 * required child by id and builds the object only when every lookup succeeds. Otherwise it throws
 * a NullPointerException that names the missing id.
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

public final class ViewLoginWithSocialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root view and passes it for both parameters.
   */
  @NonNull
  public final LinearLayout viewLoginSocial;

  @NonNull
  public final LinearLayout viewLoginSocialBtnsWrapper;

  @NonNull
  public final ImageView viewLoginSocialFbBtn;

  @NonNull
  public final ImageView viewLoginSocialGoogleBtn;

  @NonNull
  public final LinearLayout viewLoginSocialOrWrapper;

  @NonNull
  public final TextView viewLoginSocialTitle;

  private ViewLoginWithSocialsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout viewLoginSocial, @NonNull LinearLayout viewLoginSocialBtnsWrapper,
      @NonNull ImageView viewLoginSocialFbBtn, @NonNull ImageView viewLoginSocialGoogleBtn,
      @NonNull LinearLayout viewLoginSocialOrWrapper, @NonNull TextView viewLoginSocialTitle) {
    this.rootView = rootView;
    this.viewLoginSocial = viewLoginSocial;
    this.viewLoginSocialBtnsWrapper = viewLoginSocialBtnsWrapper;
    this.viewLoginSocialFbBtn = viewLoginSocialFbBtn;
    this.viewLoginSocialGoogleBtn = viewLoginSocialGoogleBtn;
    this.viewLoginSocialOrWrapper = viewLoginSocialOrWrapper;
    this.viewLoginSocialTitle = viewLoginSocialTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoginWithSocialsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoginWithSocialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false so that the returned view is the layout root, not the
    // parent; adding it by hand afterwards keeps that.
    View root = inflater.inflate(R.layout.view_login_with_socials, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent; a null parent fails here with
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoginWithSocialsBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup its id is stored in id, so a break leaves id holding the first child that
    // was not found and skips the return.
    missingId: {
      // Throws ClassCastException if the supplied root is not a LinearLayout; this is checked
      // before any child lookup.
      LinearLayout viewLoginSocial = (LinearLayout) rootView;

      id = R.id.view_login_social_btns_wrapper;
      // Searches the descendants of rootView; a view of the wrong type would fail the implicit
      // cast rather than return null.
      LinearLayout viewLoginSocialBtnsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginSocialBtnsWrapper == null) {
        break missingId;
      }

      id = R.id.view_login_social_fb_btn;
      ImageView viewLoginSocialFbBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginSocialFbBtn == null) {
        break missingId;
      }

      id = R.id.view_login_social_google_btn;
      ImageView viewLoginSocialGoogleBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginSocialGoogleBtn == null) {
        break missingId;
      }

      id = R.id.view_login_social_or_wrapper;
      LinearLayout viewLoginSocialOrWrapper = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginSocialOrWrapper == null) {
        break missingId;
      }

      id = R.id.view_login_social_title;
      TextView viewLoginSocialTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginSocialTitle == null) {
        break missingId;
      }

      return new ViewLoginWithSocialsBinding((LinearLayout) rootView, viewLoginSocial,
          viewLoginSocialBtnsWrapper, viewLoginSocialFbBtn, viewLoginSocialGoogleBtn,
          viewLoginSocialOrWrapper, viewLoginSocialTitle);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
