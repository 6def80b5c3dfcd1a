/*
 * Binds the fragment_events layout, whose root ConstraintLayout holds a RecyclerView. inflate
 * builds the tree and passes it to bind, which finds the RecyclerView and then wraps the root.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentEventsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView eventsRv;

  /**
   * This is the root view itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout eventsWrapper;

  private FragmentEventsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView eventsRv, @NonNull ConstraintLayout eventsWrapper) {
    this.rootView = rootView;
    this.eventsRv = eventsRv;
    this.eventsWrapper = eventsWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_events, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.events_rv;
      RecyclerView eventsRv = ViewBindings.findChildViewById(rootView, id);
      if (eventsRv == null) {
        break missingId;
      }

      // No lookup happens here. The root is cast directly, so a root of any other type throws
      // ClassCastException.
      ConstraintLayout eventsWrapper = (ConstraintLayout) rootView;

      return new FragmentEventsBinding((ConstraintLayout) rootView, eventsRv, eventsWrapper);
    }
    // events_rv is the only lookup that can fail, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
