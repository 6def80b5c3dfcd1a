/*
 * Gives typed, non-null access to the views of fragment_inside_i_q_bottom_sheet: a LinearLayout
 * root holding a CardView and a FragmentContainerView. Both inflate methods inflate the layout and
 * pass the root to bind. bind resolves the card first and the container second, and breaks out on
 * the first miss. It then turns the id of that miss into its resource name for the
 * NullPointerException it throws.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_inside_i_q_bottom_sheet layout; bind fails if a required id is missing.
 */
public final class FragmentInsideIQBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView insideIqCard;

  @NonNull
  public final FragmentContainerView insideIqFragmentContainer;

  /**
   * Reached only from bind after both children have been found, so no field is ever null.
   */
  private FragmentInsideIQBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull CardView insideIqCard, @NonNull FragmentContainerView insideIqFragmentContainer) {
    this.rootView = rootView;
    this.insideIqCard = insideIqCard;
    this.insideIqFragmentContainer = insideIqFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsideIQBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsideIQBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is not attached during inflation, and parent serves only for layout params. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_inside_i_q_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsideIQBottomSheetBinding bind(@NonNull View rootView) {
    // Records the id being looked up; if the card is missing, this still holds inside_iq_card when
    // the error message is built.
    int id;
    missingId: {
      id = R.id.inside_iq_card;
      CardView insideIqCard = ViewBindings.findChildViewById(rootView, id);
      if (insideIqCard == null) {
        break missingId;
      }

      id = R.id.inside_iq_fragment_container;
      FragmentContainerView insideIqFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (insideIqFragmentContainer == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a non-LinearLayout root throws ClassCastException.
      return new FragmentInsideIQBottomSheetBinding((LinearLayout) rootView, insideIqCard, insideIqFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
