package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrilin.R;
import com.garrilin.ui.views.register.RegisterInputField;

/**
 * Holds item_input, whose root is itself the RegisterInputField, so rootView and itemInput always
 * refer to the same view.
 */
public final class ItemInputBinding implements ViewBinding {
  @NonNull
  private final RegisterInputField rootView;

  @NonNull
  public final RegisterInputField itemInput;

  private ItemInputBinding(@NonNull RegisterInputField rootView,
      @NonNull RegisterInputField itemInput) {
    this.rootView = rootView;
    this.itemInput = itemInput;
  }

  @Override
  @NonNull
  public RegisterInputField getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link ItemInputBinding} using the provided {@link LayoutInflater}.
   * @param inflater : The {@link LayoutInflater} used to inflate the binding.
   * @return An instance of {@link ItemInputBinding}.
   */
  @NonNull
  public static ItemInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link ItemInputBinding} using the provided {@link LayoutInflater} and {@code parent}.
   * @param inflater : The {@link LayoutInflater} used to inflate the binding.
   * @param parent   : The view to be used as {@code parent} of the generated hierarchy (the
   *                 inflated {@code rootView} will be a child of it, when "attached to parent"
   *                 is {@code true}).
   * @param attachToParent : Whether the inflated hierarchy should be attached to the
   *                       {@code parent} (i.e. {@code true} means that {@code parent} is the
   *                       {@code ViewGroup} that will contain the inflated hierarchy)
   * @return An instance of {@link ItemInputBinding}.
   */
  @NonNull
  public static ItemInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root as the value bound below. Attaching then happens only by hand.
    View root = inflater.inflate(R.layout.item_input, parent, false);
    // When attaching, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the {@link View} to the {@link ItemInputBinding}.
   * @param rootView : The {@link View} containing the view to be bound.
   * @return An instance of {@link ItemInputBinding}.
   */
  @NonNull
  public static ItemInputBinding bind(@NonNull View rootView) {
    // Fails early with a message naming the argument, instead of failing later on a null
    // dereference.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view type.
    RegisterInputField itemInput = (RegisterInputField) rootView;

    return new ItemInputBinding((RegisterInputField) rootView, itemInput);
  }
}
