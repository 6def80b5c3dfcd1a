/*
 * Binds the profile chooser layout to its guideline, list, text view and root. bind looks up the
 * guideline first, then takes the root as chooseUserProfileRoot, then looks up the list and the
 * text. It returns a complete instance or throws for the first id not found.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentChooseUserProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline chooseUserProfileGuideline;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout chooseUserProfileRoot;

  @NonNull
  public final RecyclerView chooseUserProfileRv;

  @NonNull
  public final TextView chooseUserProfileTv;

  private FragmentChooseUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline chooseUserProfileGuideline,
      @NonNull ConstraintLayout chooseUserProfileRoot, @NonNull RecyclerView chooseUserProfileRv,
      @NonNull TextView chooseUserProfileTv) {
    this.rootView = rootView;
    this.chooseUserProfileGuideline = chooseUserProfileGuideline;
    this.chooseUserProfileRoot = chooseUserProfileRoot;
    this.chooseUserProfileRv = chooseUserProfileRv;
    this.chooseUserProfileTv = chooseUserProfileTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result as the layout's own root view, which bind needs in order to
    // cast and search it.
    View root = inflater.inflate(R.layout.fragment_choose_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseUserProfileBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.choose_user_profile_guideline;
      // A Guideline is a View in the hierarchy, so it is found by id like the other children.
      Guideline chooseUserProfileGuideline = ViewBindings.findChildViewById(rootView, id);
      if (chooseUserProfileGuideline == null) {
        break missingId;
      }

      // Unlike the other fields this one needs no lookup. Because the cast sits between two
      // lookups, a root of the wrong type throws ClassCastException only when the guideline
      // exists.
      ConstraintLayout chooseUserProfileRoot = (ConstraintLayout) rootView;

      id = R.id.choose_user_profile_rv;
      RecyclerView chooseUserProfileRv = ViewBindings.findChildViewById(rootView, id);
      if (chooseUserProfileRv == null) {
        break missingId;
      }

      id = R.id.choose_user_profile_tv;
      TextView chooseUserProfileTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseUserProfileTv == null) {
        break missingId;
      }

      return new FragmentChooseUserProfileBinding((ConstraintLayout) rootView,
          chooseUserProfileGuideline, chooseUserProfileRoot, chooseUserProfileRv,
          chooseUserProfileTv);
    }
    // For a layout lacking choose_user_profile_tv, id was set to that id just before the break, so
    // the message names it rather than the list or the guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
