/*
 * Binds the views of the share-story layout to typed fields so callers reach them without their
 * own lookups. Either inflate overload builds the view tree and hands it to bind, which finds each
 * required child by id in a fixed order, casts the root, and builds the holder through the private
 * constructor. bind can also be called on a tree inflated elsewhere. The root is itself the
 * wrapper field, so getRoot and shareStoryWrapper return the same ConstraintLayout. A missing
 * child stops binding with an exception that names that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garrilin.R;
import com.garrilin.ui.views.ResellerTextInputLayout;

/**
 * Every field is final and set once by the private constructor, which only bind calls, so an
 * instance always holds a full set of views from one tree.
 */
public final class ActivityShareStoryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout rather than a
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText shareStoryCaptionInput;

  @NonNull
  public final ResellerTextInputLayout shareStoryCaptionLayout;

  @NonNull
  public final RecyclerView shareStoryCategoriesLayoutRv;

  @NonNull
  public final TextView shareStoryCategoryTv;

  @NonNull
  public final ImageView shareStoryCloseBtn;

  @NonNull
  public final LinearLayout shareStoryLl1;

  @NonNull
  public final LinearLayout shareStoryLl2;

  @NonNull
  public final LinearLayout shareStoryLl3;

  @NonNull
  public final ImageView shareStoryPreviewImage;

  @NonNull
  public final MaterialButton shareStoryPublishBtn;

  @NonNull
  public final TextView shareStorySelectedCategory;

  @NonNull
  public final TextView shareStoryTitle;

  /**
   * This is not a separate child: bind fills it with the root view itself, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout shareStoryWrapper;

  private ActivityShareStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText shareStoryCaptionInput,
      @NonNull ResellerTextInputLayout shareStoryCaptionLayout,
      @NonNull RecyclerView shareStoryCategoriesLayoutRv, @NonNull TextView shareStoryCategoryTv,
      @NonNull ImageView shareStoryCloseBtn, @NonNull LinearLayout shareStoryLl1,
      @NonNull LinearLayout shareStoryLl2, @NonNull LinearLayout shareStoryLl3,
      @NonNull ImageView shareStoryPreviewImage, @NonNull MaterialButton shareStoryPublishBtn,
      @NonNull TextView shareStorySelectedCategory, @NonNull TextView shareStoryTitle,
      @NonNull ConstraintLayout shareStoryWrapper) {
    this.rootView = rootView;
    this.shareStoryCaptionInput = shareStoryCaptionInput;
    this.shareStoryCaptionLayout = shareStoryCaptionLayout;
    this.shareStoryCategoriesLayoutRv = shareStoryCategoriesLayoutRv;
    this.shareStoryCategoryTv = shareStoryCategoryTv;
    this.shareStoryCloseBtn = shareStoryCloseBtn;
    this.shareStoryLl1 = shareStoryLl1;
    this.shareStoryLl2 = shareStoryLl2;
    this.shareStoryLl3 = shareStoryLl3;
    this.shareStoryPreviewImage = shareStoryPreviewImage;
    this.shareStoryPublishBtn = shareStoryPublishBtn;
    this.shareStorySelectedCategory = shareStorySelectedCategory;
    this.shareStoryTitle = shareStoryTitle;
    this.shareStoryWrapper = shareStoryWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached;
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // from it, while the add itself is done below; when attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_share_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareStoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // Each lookup breaks out of this labeled block on null, jumping to the exception with id still
    // holding the failed id; only a full set of views reaches the return.
    missingId: {
      id = R.id.share_story_caption_input;
      // findChildViewById searches the descendants of rootView, and the assignment casts what it
      // finds, so a view with this id but another type throws ClassCastException instead of
      // breaking.
      TextInputEditText shareStoryCaptionInput = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryCaptionInput == null) {
        break missingId;
      }

      // Lookups stop at the first miss: if the caption layout is absent, id is
      // share_story_caption_layout at the break, and the category, close button and later ids are
      // never searched.
      id = R.id.share_story_caption_layout;
      ResellerTextInputLayout shareStoryCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryCaptionLayout == null) {
        break missingId;
      }

      id = R.id.share_story_categories_layout_rv;
      RecyclerView shareStoryCategoriesLayoutRv = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryCategoriesLayoutRv == null) {
        break missingId;
      }

      id = R.id.share_story_category_tv;
      TextView shareStoryCategoryTv = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryCategoryTv == null) {
        break missingId;
      }

      id = R.id.share_story_close_btn;
      ImageView shareStoryCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryCloseBtn == null) {
        break missingId;
      }

      id = R.id.share_story_ll_1;
      LinearLayout shareStoryLl1 = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryLl1 == null) {
        break missingId;
      }

      id = R.id.share_story_ll_2;
      LinearLayout shareStoryLl2 = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryLl2 == null) {
        break missingId;
      }

      id = R.id.share_story_ll_3;
      LinearLayout shareStoryLl3 = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryLl3 == null) {
        break missingId;
      }

      id = R.id.share_story_preview_image;
      ImageView shareStoryPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryPreviewImage == null) {
        break missingId;
      }

      id = R.id.share_story_publish_btn;
      MaterialButton shareStoryPublishBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryPublishBtn == null) {
        break missingId;
      }

      id = R.id.share_story_selected_category;
      TextView shareStorySelectedCategory = ViewBindings.findChildViewById(rootView, id);
      if (shareStorySelectedCategory == null) {
        break missingId;
      }

      id = R.id.share_story_title;
      TextView shareStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareStoryTitle == null) {
        break missingId;
      }

      // The wrapper is the root itself, not a looked-up child; this cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      ConstraintLayout shareStoryWrapper = (ConstraintLayout) rootView;

      // The root is cast again for the rootView field, so the first and last constructor arguments
      // are the same object.
      return new ActivityShareStoryBinding((ConstraintLayout) rootView, shareStoryCaptionInput,
          shareStoryCaptionLayout, shareStoryCategoriesLayoutRv, shareStoryCategoryTv,
          shareStoryCloseBtn, shareStoryLl1, shareStoryLl2, shareStoryLl3, shareStoryPreviewImage,
          shareStoryPublishBtn, shareStorySelectedCategory, shareStoryTitle, shareStoryWrapper);
    }
    // Reached only after a break; getResourceName turns the numeric id into its full
    // package:type/name form for the message, such as com.garrilin:id/share_story_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
