/*
 * Binds the single TextView of purchase_link_item to a typed field. inflate creates the tree and
 * hands its root to bind. bind either returns a complete instance or throws an error that names
 * the missing id.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the purchase_link_item layout; bind fails if a required id is missing.
 */
public final class PurchaseLinkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPurchaseLink;

  /**
   * Private; bind calls it only once the TextView has been found, so the field is never null.
   */
  private PurchaseLinkItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPurchaseLink) {
    this.rootView = rootView;
    this.tvPurchaseLink = tvPurchaseLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build LayoutParams; if attachToParent is true, the parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.purchase_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseLinkItemBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the block either returns immediately or breaks to the throw after it.
    missingId: {
      id = R.id.tv_purchase_link;
      TextView tvPurchaseLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseLink == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new PurchaseLinkItemBinding((LinearLayout) rootView, tvPurchaseLink);
    }
    // This line runs only when tv_purchase_link is missing, so the message always ends with that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
