/*
 * Wraps one inflated item_live_player tree and exposes its audio checkbox, program title and
 * subtitle, fullscreen image and media3 PlayerView as final fields. Both inflate overloads end in
 * bind. bind looks each view up by id in a fixed order. It then either builds the instance through
 * the private constructor or throws, naming the id where it stopped. Callers inflate or bind once
 * and then read the fields, which are never reassigned.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the item_live_player layout; bind fails if a required id is missing.
 */
public final class ItemLivePlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox itemLivePlayerAudioBtn;

  @NonNull
  public final TextView itemLivePlayerProgramTitle;

  @NonNull
  public final TextView itemLivePlayerProgramSubtitle;

  @NonNull
  public final ImageView itemLivePlayerFullscreenBtn;

  /**
   * Media3 player surface; this binding only holds the reference and never sets a player on it.
   */
  @NonNull
  public final PlayerView itemLivePlayer;

  private ItemLivePlayerBinding(@NonNull LinearLayout rootView, @NonNull CheckBox itemLivePlayerAudioBtn, @NonNull TextView itemLivePlayerProgramTitle, @NonNull TextView itemLivePlayerProgramSubtitle, @NonNull ImageView itemLivePlayerFullscreenBtn, @NonNull PlayerView itemLivePlayer) {
    this.rootView = rootView;
    this.itemLivePlayerAudioBtn = itemLivePlayerAudioBtn;
    this.itemLivePlayerProgramTitle = itemLivePlayerProgramTitle;
    this.itemLivePlayerProgramSubtitle = itemLivePlayerProgramSubtitle;
    this.itemLivePlayerFullscreenBtn = itemLivePlayerFullscreenBtn;
    this.itemLivePlayer = itemLivePlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_* attributes are not turned into LayoutParams here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLivePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies LayoutParams. Attaching is
    // done explicitly below, which keeps the returned root as the inflated view rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_live_player, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the view that was
    // not found. The order of lookups decides which id is reported when several are missing.
    missingId: {
      id = R.id.item_live_player_audio_btn;
      CheckBox itemLivePlayerAudioBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemLivePlayerAudioBtn == null) {
        break missingId;
      }

      id = R.id.item_live_player_program_title;
      TextView itemLivePlayerProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemLivePlayerProgramTitle == null) {
        break missingId;
      }

      id = R.id.item_live_player_program_subtitle;
      TextView itemLivePlayerProgramSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemLivePlayerProgramSubtitle == null) {
        break missingId;
      }

      id = R.id.item_live_player_fullscreen_btn;
      ImageView itemLivePlayerFullscreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemLivePlayerFullscreenBtn == null) {
        break missingId;
      }

      id = R.id.item_live_player;
      PlayerView itemLivePlayer = ViewBindings.findChildViewById(rootView, id);
      if (itemLivePlayer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ItemLivePlayerBinding((LinearLayout) rootView, itemLivePlayerAudioBtn, itemLivePlayerProgramTitle, itemLivePlayerProgramSubtitle, itemLivePlayerFullscreenBtn, itemLivePlayer);
    }
    // getResourceName returns the full package:type/entry form. For example, when the title lookup
    // broke out, the name ends in id/item_live_player_program_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
