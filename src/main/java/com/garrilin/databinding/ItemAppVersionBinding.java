/*
 * Binds the item_app_version layout: a LinearLayout root holding two TextViews, one of them for
 * the version name. inflate builds the view tree and calls bind, which checks that both text views
 * exist before returning a holder whose fields never change.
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

public final class ItemAppVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingsPoweredBuyGarrilin;

  @NonNull
  public final TextView versionNameTv;

  /**
   * Same object as rootView; the root is also exposed under its own layout id.
   */
  @NonNull
  public final LinearLayout versionNameWrapper;

  private ItemAppVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingsPoweredBuyGarrilin, @NonNull TextView versionNameTv,
      @NonNull LinearLayout versionNameWrapper) {
    this.rootView = rootView;
    this.settingsPoweredBuyGarrilin = settingsPoweredBuyGarrilin;
    this.versionNameTv = versionNameTv;
    this.versionNameWrapper = versionNameWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; the explicit addView below attaches the view and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_app_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppVersionBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the first missing one is reported.
    int id;
    missingId: {
      id = R.id.settings_powered_buy_garrilin;
      // Searches only below the root; null means the layout has no child with this id.
      TextView settingsPoweredBuyGarrilin = ViewBindings.findChildViewById(rootView, id);
      if (settingsPoweredBuyGarrilin == null) {
        break missingId;
      }

      id = R.id.version_name_tv;
      TextView versionNameTv = ViewBindings.findChildViewById(rootView, id);
      if (versionNameTv == null) {
        break missingId;
      }

      // Taken by cast because the child search never matches the root itself; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout versionNameWrapper = (LinearLayout) rootView;

      return new ItemAppVersionBinding((LinearLayout) rootView, settingsPoweredBuyGarrilin,
          versionNameTv, versionNameWrapper);
    }
    // Reached only through a break, so id is the lookup that failed. For example, if the first
    // text view is found but the second is not, version_name_tv is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
