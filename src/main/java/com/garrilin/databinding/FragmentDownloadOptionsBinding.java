/*
 * Binds the fragment_download_options layout: a navigation view, a switch with its label, and a
 * RadioGroup with three quality RadioButtons and a description TextView for each. Callers use
 * inflate, or pass an already inflated root to bind. bind resolves eleven child ids in a fixed
 * order and fails fast on the first absent one. Otherwise it returns a binding whose public fields
 * all point into that one view tree.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_download_options layout; bind fails if a required id is missing.
 */
public final class FragmentDownloadOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself into this field.
   */
  @NonNull
  public final LinearLayout downloadOptionsRoot;

  @NonNull
  public final SettingsTopNavigationView downloadOptionsNavView;

  @NonNull
  public final SwitchCompat downloadOptionsWifiSwitch;

  @NonNull
  public final RadioGroup downloadOptionsRadioGroup;

  @NonNull
  public final RadioButton downloadOptionsStandardQualityButton;

  @NonNull
  public final RadioButton downloadOptionsMediumQualityButton;

  @NonNull
  public final RadioButton downloadOptionsHighQualityButton;

  @NonNull
  public final TextView downloadOptionsWifiTv;

  @NonNull
  public final TextView downloadOptionsVideoQualityTv;

  @NonNull
  public final TextView downloadOptionsHighQualityDesc;

  @NonNull
  public final TextView downloadOptionsMediumQualityDesc;

  @NonNull
  public final TextView downloadOptionsStandardQualityDesc;

  private FragmentDownloadOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout downloadOptionsRoot, @NonNull SettingsTopNavigationView downloadOptionsNavView, @NonNull SwitchCompat downloadOptionsWifiSwitch, @NonNull RadioGroup downloadOptionsRadioGroup, @NonNull RadioButton downloadOptionsStandardQualityButton, @NonNull RadioButton downloadOptionsMediumQualityButton, @NonNull RadioButton downloadOptionsHighQualityButton, @NonNull TextView downloadOptionsWifiTv, @NonNull TextView downloadOptionsVideoQualityTv, @NonNull TextView downloadOptionsHighQualityDesc, @NonNull TextView downloadOptionsMediumQualityDesc, @NonNull TextView downloadOptionsStandardQualityDesc) {
    this.rootView = rootView;
    this.downloadOptionsRoot = downloadOptionsRoot;
    this.downloadOptionsNavView = downloadOptionsNavView;
    this.downloadOptionsWifiSwitch = downloadOptionsWifiSwitch;
    this.downloadOptionsRadioGroup = downloadOptionsRadioGroup;
    this.downloadOptionsStandardQualityButton = downloadOptionsStandardQualityButton;
    this.downloadOptionsMediumQualityButton = downloadOptionsMediumQualityButton;
    this.downloadOptionsHighQualityButton = downloadOptionsHighQualityButton;
    this.downloadOptionsWifiTv = downloadOptionsWifiTv;
    this.downloadOptionsVideoQualityTv = downloadOptionsVideoQualityTv;
    this.downloadOptionsHighQualityDesc = downloadOptionsHighQualityDesc;
    this.downloadOptionsMediumQualityDesc = downloadOptionsMediumQualityDesc;
    this.downloadOptionsStandardQualityDesc = downloadOptionsStandardQualityDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true adds the root by hand and needs
    // a non-null parent, because a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_download_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadOptionsBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout. This cast fails with ClassCastException before any child
    // lookup runs.
    LinearLayout downloadOptionsRoot = (LinearLayout) rootView;
    int id;
    // The lookups run in the order the fields are declared. A break leaves id at the failing
    // view's id, so the exception reports exactly one id, the first missing one, even if several
    // later ones are absent too.
    missingId: {
      id = R.id.download_options_nav_view;
      SettingsTopNavigationView downloadOptionsNavView = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsNavView == null) {
        break missingId;
      }

      id = R.id.download_options_wifi_switch;
      // The found view is cast to SwitchCompat on assignment, so a plain android.widget.Switch
      // under this id would fail with ClassCastException rather than report a missing id.
      SwitchCompat downloadOptionsWifiSwitch = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsWifiSwitch == null) {
        break missingId;
      }

      id = R.id.download_options_radio_group;
      RadioGroup downloadOptionsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsRadioGroup == null) {
        break missingId;
      }

      // Each RadioButton is found by its own id beneath the root, not inside
      // downloadOptionsRadioGroup, so bind does not check that the buttons are children of that
      // group.
      id = R.id.download_options_standard_quality_button;
      RadioButton downloadOptionsStandardQualityButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsStandardQualityButton == null) {
        break missingId;
      }

      id = R.id.download_options_medium_quality_button;
      RadioButton downloadOptionsMediumQualityButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsMediumQualityButton == null) {
        break missingId;
      }

      id = R.id.download_options_high_quality_button;
      RadioButton downloadOptionsHighQualityButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsHighQualityButton == null) {
        break missingId;
      }

      id = R.id.download_options_wifi_tv;
      TextView downloadOptionsWifiTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsWifiTv == null) {
        break missingId;
      }

      id = R.id.download_options_video_quality_tv;
      TextView downloadOptionsVideoQualityTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsVideoQualityTv == null) {
        break missingId;
      }

      // The three description TextViews are looked up high, medium, standard, the reverse of the
      // order used for the buttons. The constructor call follows this lookup order.
      id = R.id.download_options_high_quality_desc;
      TextView downloadOptionsHighQualityDesc = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsHighQualityDesc == null) {
        break missingId;
      }

      id = R.id.download_options_medium_quality_desc;
      TextView downloadOptionsMediumQualityDesc = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsMediumQualityDesc == null) {
        break missingId;
      }

      id = R.id.download_options_standard_quality_desc;
      TextView downloadOptionsStandardQualityDesc = ViewBindings.findChildViewById(rootView, id);
      if (downloadOptionsStandardQualityDesc == null) {
        break missingId;
      }

      // Many arguments share a type, for example three RadioButtons and five TextViews. Swapping
      // two of them would still compile and silently bind the wrong view, so the order must match
      // the constructor's parameter list exactly.
      return new FragmentDownloadOptionsBinding((LinearLayout) rootView, downloadOptionsRoot, downloadOptionsNavView, downloadOptionsWifiSwitch, downloadOptionsRadioGroup, downloadOptionsStandardQualityButton, downloadOptionsMediumQualityButton, downloadOptionsHighQualityButton, downloadOptionsWifiTv, downloadOptionsVideoQualityTv, downloadOptionsHighQualityDesc, downloadOptionsMediumQualityDesc, downloadOptionsStandardQualityDesc);
    }
    // getResourceName converts the id left from the failed lookup into its package:id/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
