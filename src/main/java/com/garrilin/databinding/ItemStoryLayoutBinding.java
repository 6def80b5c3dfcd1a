/*
 * Binds an inflated item_story_layout tree to its story image, description, duration, user image
 * and name, pending label, and an unlisted wrapper with its text. Unlike the other fields,
 * storyRoot is not searched for: bind casts the root itself, so storyRoot and getRoot() return the
 * same LinearLayout. The remaining eight ids are resolved in order inside the labeled block. The
 * binding is built only when every one is found; otherwise the first missing id is named in a
 * NullPointerException.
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

/**
 * Typed view references for the item_story_layout layout; bind fails if a required id is missing.
 */
public final class ItemStoryLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout storyRoot;

  @NonNull
  public final ImageView storyIv;

  @NonNull
  public final TextView storyDescription;

  @NonNull
  public final TextView storyDuration;

  @NonNull
  public final ImageView storyUserImage;

  @NonNull
  public final TextView storyUserName;

  /**
   * Required like every other field, so a layout without this view makes every bind throw, even
   * for callers that never read it.
   */
  @NonNull
  public final TextView storyPending;

  @NonNull
  public final LinearLayout unlistedStoryWrapper;

  @NonNull
  public final TextView unlistedTv;

  private ItemStoryLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout storyRoot, @NonNull ImageView storyIv, @NonNull TextView storyDescription, @NonNull TextView storyDuration, @NonNull ImageView storyUserImage, @NonNull TextView storyUserName, @NonNull TextView storyPending, @NonNull LinearLayout unlistedStoryWrapper, @NonNull TextView unlistedTv) {
    this.rootView = rootView;
    this.storyRoot = storyRoot;
    this.storyIv = storyIv;
    this.storyDescription = storyDescription;
    this.storyDuration = storyDuration;
    this.storyUserImage = storyUserImage;
    this.storyUserName = storyUserName;
    this.storyPending = storyPending;
    this.unlistedStoryWrapper = unlistedStoryWrapper;
    this.unlistedTv = unlistedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_story_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryLayoutBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup because findChildViewById only searches the root's
    // children and could never return the root. A root that is not a LinearLayout fails here with
    // ClassCastException before any id check.
    LinearLayout storyRoot = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.story_iv;
      ImageView storyIv = ViewBindings.findChildViewById(rootView, id);
      if (storyIv == null) {
        break missingId;
      }

      id = R.id.story_description;
      TextView storyDescription = ViewBindings.findChildViewById(rootView, id);
      if (storyDescription == null) {
        break missingId;
      }

      id = R.id.story_duration;
      TextView storyDuration = ViewBindings.findChildViewById(rootView, id);
      if (storyDuration == null) {
        break missingId;
      }

      id = R.id.story_user_image;
      ImageView storyUserImage = ViewBindings.findChildViewById(rootView, id);
      if (storyUserImage == null) {
        break missingId;
      }

      id = R.id.story_user_name;
      TextView storyUserName = ViewBindings.findChildViewById(rootView, id);
      if (storyUserName == null) {
        break missingId;
      }

      id = R.id.story_pending;
      TextView storyPending = ViewBindings.findChildViewById(rootView, id);
      if (storyPending == null) {
        break missingId;
      }

      // The wrapper and its text are both required; if either is absent from the layout, every
      // bind throws naming that id.
      id = R.id.unlisted_story_wrapper;
      LinearLayout unlistedStoryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (unlistedStoryWrapper == null) {
        break missingId;
      }

      id = R.id.unlisted_tv;
      TextView unlistedTv = ViewBindings.findChildViewById(rootView, id);
      if (unlistedTv == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts yield the same reference already held in
      // storyRoot.
      return new ItemStoryLayoutBinding((LinearLayout) rootView, storyRoot, storyIv, storyDescription, storyDuration, storyUserImage, storyUserName, storyPending, unlistedStoryWrapper, unlistedTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
