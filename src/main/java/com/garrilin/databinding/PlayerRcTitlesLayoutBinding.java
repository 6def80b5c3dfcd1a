/*
 * Wraps player_rc_titles_layout, whose one required child is a single TextView, behind a typed
 * field. inflate builds the tree and forwards its root to bind. bind looks up that one id, and it
 * either builds the instance or throws an error naming the id.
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

/**
 * Typed view references for the player_rc_titles_layout layout; bind fails if a required id is missing.
 */
public final class PlayerRcTitlesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView playerRcTitle;

  private PlayerRcTitlesLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView playerRcTitle) {
    this.rootView = rootView;
    this.playerRcTitle = playerRcTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerRcTitlesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerRcTitlesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.player_rc_titles_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerRcTitlesLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block either returns at once or falls through to the throw.
    missingId: {
      id = R.id.player_rc_title;
      TextView playerRcTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerRcTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PlayerRcTitlesLayoutBinding((LinearLayout) rootView, playerRcTitle);
    }
    // Only reached when player_rc_title is absent from the root's descendants, so the message
    // always ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
