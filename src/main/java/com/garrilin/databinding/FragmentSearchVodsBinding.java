/*
 * Exposes the fragment_search_vods views: a search field, a back button and a RecyclerView under a
 * LinearLayout root. Construction always goes through bind, which verifies every child id before
 * the private constructor runs, so each public field is non-null for the life of the instance.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_search_vods layout; bind fails if a required id is missing.
 */
public final class FragmentSearchVodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root view itself, cast in bind, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout searchRoot;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageView searchBackBtn;

  @NonNull
  public final RecyclerView searchRv;

  private FragmentSearchVodsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchRoot, @NonNull SearchView searchView, @NonNull ImageView searchBackBtn, @NonNull RecyclerView searchRv) {
    this.rootView = rootView;
    this.searchRoot = searchRoot;
    this.searchView = searchView;
    this.searchBackBtn = searchBackBtn;
    this.searchRv = searchRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchVodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchVodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs. Attaching
    // afterwards keeps that return value while still honouring attachToParent.
    View root = inflater.inflate(R.layout.fragment_search_vods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchVodsBinding bind(@NonNull View rootView) {
    LinearLayout searchRoot = (LinearLayout) rootView;
    int id;
    // Lookups run search_view, search_back_btn, then search_rv. id holds whichever one failed when
    // control breaks out to the throw.
    missingId: {
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_back_btn;
      ImageView searchBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBackBtn == null) {
        break missingId;
      }

      id = R.id.search_rv;
      RecyclerView searchRv = ViewBindings.findChildViewById(rootView, id);
      if (searchRv == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new FragmentSearchVodsBinding((LinearLayout) rootView, searchRoot, searchView, searchBackBtn, searchRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
