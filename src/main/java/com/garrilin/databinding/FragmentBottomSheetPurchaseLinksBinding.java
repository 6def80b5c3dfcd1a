/*
 * Inflates or wraps the fragment_bottom_sheet_purchase_links layout and exposes its root
 * LinearLayout, its background_layout and its rv_purchase_links as final fields. Both inflate
 * overloads end in bind. bind looks up each required id in a fixed order and either builds the
 * binding or throws, naming the first id it could not find. The private constructor is reached
 * only through bind, so every instance holds non-null views.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_bottom_sheet_purchase_links layout; bind fails if a required id is missing.
 */
public final class FragmentBottomSheetPurchaseLinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backgroundLayout;

  @NonNull
  public final RecyclerView rvPurchaseLinks;

  private FragmentBottomSheetPurchaseLinksBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backgroundLayout, @NonNull RecyclerView rvPurchaseLinks) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.rvPurchaseLinks = rvPurchaseLinks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetPurchaseLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetPurchaseLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while false keeps the returned
    // view as the layout root itself. The root is then added by hand only when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_purchase_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetPurchaseLinksBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break out of missingId leaves it holding the id
    // that failed. For example, if background_layout is found but rv_purchase_links is not, the
    // exception names rv_purchase_links.
    missingId: {
      id = R.id.background_layout;
      LinearLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.rv_purchase_links;
      RecyclerView rvPurchaseLinks = ViewBindings.findChildViewById(rootView, id);
      if (rvPurchaseLinks == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type fails here with
      // ClassCastException, after both children were already found.
      return new FragmentBottomSheetPurchaseLinksBinding((LinearLayout) rootView, backgroundLayout, rvPurchaseLinks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
