/*
 * Binds the fragment_premium_story layout's button, message text and media3 PlayerView to typed
 * final fields on one object. inflate builds the tree and bind looks up the three children by id,
 * then also exposes the root as the root field. The constructor runs only when every lookup
 * succeeds; otherwise an exception names the missing id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentPremiumStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button premiumStoryButton;

  @NonNull
  public final TextView premiumStoryMessageTv;

  @NonNull
  public final PlayerView premiumStoryVideoView;

  /**
   * Holds the same object as rootView, which getRoot also returns.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Only bind calls this, after all three lookups succeed.
   */
  private FragmentPremiumStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button premiumStoryButton, @NonNull TextView premiumStoryMessageTv,
      @NonNull PlayerView premiumStoryVideoView, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.premiumStoryButton = premiumStoryButton;
    this.premiumStoryMessageTv = premiumStoryMessageTv;
    this.premiumStoryVideoView = premiumStoryVideoView;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so parent only shapes LayoutParams; attaching happens through addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_premium_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumStoryBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id still holding the searched id.
    missingId: {
      id = R.id.premium_story_button;
      Button premiumStoryButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumStoryButton == null) {
        break missingId;
      }

      id = R.id.premium_story_message_tv;
      TextView premiumStoryMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (premiumStoryMessageTv == null) {
        break missingId;
      }

      id = R.id.premium_story_video_view;
      PlayerView premiumStoryVideoView = ViewBindings.findChildViewById(rootView, id);
      if (premiumStoryVideoView == null) {
        break missingId;
      }

      // This comes from a cast rather than a lookup, so it cannot cause the missing-id error; a
      // root of another class throws ClassCastException instead.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new FragmentPremiumStoryBinding((ConstraintLayout) rootView, premiumStoryButton,
          premiumStoryMessageTv, premiumStoryVideoView, root);
    }
    // A missing PlayerView, for example, leaves id as R.id.premium_story_video_view, and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
