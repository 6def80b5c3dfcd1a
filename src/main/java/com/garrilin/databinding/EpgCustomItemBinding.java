/*
 * Inflates epg_custom_item and resolves nine required children: a wrapper with a gap image and
 * three program texts, and a second layout carrying another title, description and live text. bind
 * looks them up one by one in a fixed order and stops at the first one absent, so a layout with
 * several missing ids reports only the earliest in that order. Callers then hold every view as a
 * non-null final field.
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
 * Typed view references for the epg_custom_item layout; bind fails if a required id is missing.
 */
public final class EpgCustomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These fields refer to views inside the tree rooted at getRoot() and stay fixed for this
   * binding's life.
   */
  @NonNull
  public final LinearLayout programWrapper;

  @NonNull
  public final ImageView programGapImage;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final TextView programDescription;

  @NonNull
  public final TextView programLive;

  @NonNull
  public final LinearLayout programDuplicatedLayout;

  @NonNull
  public final TextView progrmTitleDuplicated;

  @NonNull
  public final TextView programDescDuplicated;

  @NonNull
  public final TextView programLiveDuplicated;

  /**
   * Takes every view already checked by bind; nothing here validates them again.
   */
  private EpgCustomItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout programWrapper, @NonNull ImageView programGapImage, @NonNull TextView programTitle, @NonNull TextView programDescription, @NonNull TextView programLive, @NonNull LinearLayout programDuplicatedLayout, @NonNull TextView progrmTitleDuplicated, @NonNull TextView programDescDuplicated, @NonNull TextView programLiveDuplicated) {
    this.rootView = rootView;
    this.programWrapper = programWrapper;
    this.programGapImage = programGapImage;
    this.programTitle = programTitle;
    this.programDescription = programDescription;
    this.programLive = programLive;
    this.programDuplicatedLayout = programDuplicatedLayout;
    this.progrmTitleDuplicated = progrmTitleDuplicated;
    this.programDescDuplicated = programDescDuplicated;
    this.programLiveDuplicated = programLiveDuplicated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgCustomItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, for callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout's root, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.epg_custom_item, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgCustomItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup; after a break it identifies the missing view for the
    // exception.
    int id;
    missingId: {
      // Lookups run in field order. If both program_wrapper and program_live were absent, the
      // message would name program_wrapper.
      id = R.id.program_wrapper;
      LinearLayout programWrapper = ViewBindings.findChildViewById(rootView, id);
      if (programWrapper == null) {
        break missingId;
      }

      id = R.id.program_gap_image;
      ImageView programGapImage = ViewBindings.findChildViewById(rootView, id);
      if (programGapImage == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.program_description;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      id = R.id.program_live;
      TextView programLive = ViewBindings.findChildViewById(rootView, id);
      if (programLive == null) {
        break missingId;
      }

      // The second group of four views is required just as strictly as the first; none of them is
      // optional.
      id = R.id.program_duplicated_layout;
      LinearLayout programDuplicatedLayout = ViewBindings.findChildViewById(rootView, id);
      if (programDuplicatedLayout == null) {
        break missingId;
      }

      id = R.id.progrm_title_duplicated;
      TextView progrmTitleDuplicated = ViewBindings.findChildViewById(rootView, id);
      if (progrmTitleDuplicated == null) {
        break missingId;
      }

      id = R.id.program_desc_duplicated;
      TextView programDescDuplicated = ViewBindings.findChildViewById(rootView, id);
      if (programDescDuplicated == null) {
        break missingId;
      }

      id = R.id.program_live_duplicated;
      TextView programLiveDuplicated = ViewBindings.findChildViewById(rootView, id);
      if (programLiveDuplicated == null) {
        break missingId;
      }

      // All nine lookups succeeded, so every constructor argument is non-null.
      return new EpgCustomItemBinding((LinearLayout) rootView, programWrapper, programGapImage, programTitle, programDescription, programLive, programDuplicatedLayout, progrmTitleDuplicated, programDescDuplicated, programLiveDuplicated);
    }
    // getResourceName turns the stored int back into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
