/*
 * Wraps an inflated profile row so callers reach its text and circular image without looking them
 * up again. inflate builds the view tree from the layout and passes it to bind, which finds each
 * child by id in a fixed order and only then builds the holder through the private constructor.
 * The root is kept as given and handed back by getRoot.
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
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed view references for the settings_profiles_layout layout; bind fails if a required id is missing.
 */
public final class SettingsProfilesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemSettingsProfileTv;

  @NonNull
  public final CircleImageView itemSettingsProfileIv;

  private SettingsProfilesLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView itemSettingsProfileTv, @NonNull CircleImageView itemSettingsProfileIv) {
    this.rootView = rootView;
    this.itemSettingsProfileTv = itemSettingsProfileTv;
    this.itemSettingsProfileIv = itemSettingsProfileIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsProfilesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsProfilesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so parent only supplies layout params and the
    // view is added by hand below only when asked.
    View root = inflater.inflate(R.layout.settings_profiles_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsProfilesLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so leaving the block early tells the exception which view was
    // missing first.
    missingId: {
      id = R.id.item_settings_profile_tv;
      TextView itemSettingsProfileTv = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsProfileTv == null) {
        break missingId;
      }

      id = R.id.item_settings_profile_iv;
      CircleImageView itemSettingsProfileIv = ViewBindings.findChildViewById(rootView, id);
      if (itemSettingsProfileIv == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root fails here with
      // ClassCastException.
      return new SettingsProfilesLayoutBinding((LinearLayout) rootView, itemSettingsProfileTv, itemSettingsProfileIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
