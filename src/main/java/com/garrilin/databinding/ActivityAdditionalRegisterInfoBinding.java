/*
 * Wraps the register-info layout so callers get typed references to its root ConstraintLayout and
 * the fragment container inside it. Either inflate overload builds the view tree and hands it to
 * bind, which looks up the one required child and throws if it is absent.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class ActivityAdditionalRegisterInfoBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout additionalRegisterRoot;

  public final FragmentContainerView registerFragmentCv;

  /**
   * Only bind constructs instances, so every field is non-null once a binding exists.
   */
  private ActivityAdditionalRegisterInfoBinding(ConstraintLayout rootView,
      ConstraintLayout additionalRegisterRoot,
      FragmentContainerView registerFragmentCv) {
    this.rootView = rootView;
    this.additionalRegisterRoot = additionalRegisterRoot;
    this.registerFragmentCv = registerFragmentCv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityAdditionalRegisterInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAdditionalRegisterInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, which bind needs. Attaching is then done by hand, so a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_additional_register_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAdditionalRegisterInfoBinding bind(View rootView) {
    // The root doubles as additionalRegisterRoot. A root that is not a ConstraintLayout fails here
    // with a ClassCastException, before any lookup.
    ConstraintLayout additionalRegisterRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.register_fragment_cv;
      FragmentContainerView registerFragmentCv = ViewBindings.findChildViewById(rootView, id);
      if (registerFragmentCv == null) {
        break missingId;
      }

      return new ActivityAdditionalRegisterInfoBinding((ConstraintLayout) rootView,
          additionalRegisterRoot, registerFragmentCv);
    }
    // id still holds the last id tried, so the message names the missing view by its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
