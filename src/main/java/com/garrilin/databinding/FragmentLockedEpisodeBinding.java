/*
 * Inflates the fragment_locked_episode layout, or wraps a view that is already inflated, and binds
 * twelve required child views by id into final public fields around a ConstraintLayout root. The
 * inflate overloads delegate to bind, which alone calls the private constructor and does so only
 * once every lookup has returned a view. Each unlock action is bound as a CardView together with
 * separate icon, price and text children, so each piece can be reached on its own. On the first
 * absent id, bind throws NullPointerException with that id's resource name.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentLockedEpisodeBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return that type; unlike some bindings, no public
   * field aliases the root here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout lockedContentContainer;

  @NonNull
  public final TextView lockedEpisodeMessage;

  /**
   * Typed only as View, so only the plain View API is available on it.
   */
  @NonNull
  public final View lockedEpisodeOverlay;

  @NonNull
  public final ImageView lockedEpisodeThumbnail;

  /**
   * The CardView, not its icon or text children, is what this field exposes for the whole-series
   * unlock control.
   */
  @NonNull
  public final CardView unlockAllEpisodesButton;

  @NonNull
  public final ImageView unlockAllEpisodesIcon;

  @NonNull
  public final TextView unlockAllEpisodesPrice;

  @NonNull
  public final TextView unlockAllEpisodesText;

  /**
   * Mirrors the unlock-all group with its own card, icon, price and text fields, found by separate
   * ids.
   */
  @NonNull
  public final CardView unlockEpisodeButton;

  @NonNull
  public final ImageView unlockEpisodeIcon;

  @NonNull
  public final TextView unlockEpisodePrice;

  @NonNull
  public final TextView unlockEpisodeText;

  private FragmentLockedEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout lockedContentContainer, @NonNull TextView lockedEpisodeMessage,
      @NonNull View lockedEpisodeOverlay, @NonNull ImageView lockedEpisodeThumbnail,
      @NonNull CardView unlockAllEpisodesButton, @NonNull ImageView unlockAllEpisodesIcon,
      @NonNull TextView unlockAllEpisodesPrice, @NonNull TextView unlockAllEpisodesText,
      @NonNull CardView unlockEpisodeButton, @NonNull ImageView unlockEpisodeIcon,
      @NonNull TextView unlockEpisodePrice, @NonNull TextView unlockEpisodeText) {
    this.rootView = rootView;
    this.lockedContentContainer = lockedContentContainer;
    this.lockedEpisodeMessage = lockedEpisodeMessage;
    this.lockedEpisodeOverlay = lockedEpisodeOverlay;
    this.lockedEpisodeThumbnail = lockedEpisodeThumbnail;
    this.unlockAllEpisodesButton = unlockAllEpisodesButton;
    this.unlockAllEpisodesIcon = unlockAllEpisodesIcon;
    this.unlockAllEpisodesPrice = unlockAllEpisodesPrice;
    this.unlockAllEpisodesText = unlockAllEpisodesText;
    this.unlockEpisodeButton = unlockEpisodeButton;
    this.unlockEpisodeIcon = unlockEpisodeIcon;
    this.unlockEpisodePrice = unlockEpisodePrice;
    this.unlockEpisodeText = unlockEpisodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockedEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached and its layout_
    // attributes get no parent params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockedEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent is used only for layout params, and adding
    // happens below. Passing true for attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_locked_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockedEpisodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The order of the checks decides which id is reported. If locked_episode_overlay and
    // unlock_episode_text are both absent, the break happens at the overlay, so only that name
    // reaches the message.
    missingId: {
      id = R.id.locked_content_container;
      // findChildViewById looks among the root's descendants and returns null when the id is not
      // found, which the check below turns into a break.
      LinearLayout lockedContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockedContentContainer == null) {
        break missingId;
      }

      id = R.id.locked_episode_message;
      TextView lockedEpisodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockedEpisodeMessage == null) {
        break missingId;
      }

      id = R.id.locked_episode_overlay;
      View lockedEpisodeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockedEpisodeOverlay == null) {
        break missingId;
      }

      id = R.id.locked_episode_thumbnail;
      ImageView lockedEpisodeThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (lockedEpisodeThumbnail == null) {
        break missingId;
      }

      id = R.id.unlock_all_episodes_button;
      CardView unlockAllEpisodesButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockAllEpisodesButton == null) {
        break missingId;
      }

      id = R.id.unlock_all_episodes_icon;
      ImageView unlockAllEpisodesIcon = ViewBindings.findChildViewById(rootView, id);
      if (unlockAllEpisodesIcon == null) {
        break missingId;
      }

      id = R.id.unlock_all_episodes_price;
      TextView unlockAllEpisodesPrice = ViewBindings.findChildViewById(rootView, id);
      if (unlockAllEpisodesPrice == null) {
        break missingId;
      }

      id = R.id.unlock_all_episodes_text;
      TextView unlockAllEpisodesText = ViewBindings.findChildViewById(rootView, id);
      if (unlockAllEpisodesText == null) {
        break missingId;
      }

      id = R.id.unlock_episode_button;
      CardView unlockEpisodeButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockEpisodeButton == null) {
        break missingId;
      }

      id = R.id.unlock_episode_icon;
      ImageView unlockEpisodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (unlockEpisodeIcon == null) {
        break missingId;
      }

      id = R.id.unlock_episode_price;
      TextView unlockEpisodePrice = ViewBindings.findChildViewById(rootView, id);
      if (unlockEpisodePrice == null) {
        break missingId;
      }

      id = R.id.unlock_episode_text;
      TextView unlockEpisodeText = ViewBindings.findChildViewById(rootView, id);
      if (unlockEpisodeText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all twelve lookups; any other root
      // type throws ClassCastException.
      return new FragmentLockedEpisodeBinding((ConstraintLayout) rootView, lockedContentContainer,
          lockedEpisodeMessage, lockedEpisodeOverlay, lockedEpisodeThumbnail,
          unlockAllEpisodesButton, unlockAllEpisodesIcon, unlockAllEpisodesPrice,
          unlockAllEpisodesText, unlockEpisodeButton, unlockEpisodeIcon, unlockEpisodePrice,
          unlockEpisodeText);
    }
    // getResourceName gives a name of the form package:id/entry for the id left by the break,
    // making the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
