/*
 * Binds the fragment_upload_progress_bottom_sheet layout. inflate builds the tree, and bind checks
 * that the three required children exist, then wraps them with the LinearLayout root in one
 * instance whose fields are final. A missing child or a root of another type throws instead of
 * returning a partial binding.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrilin.R;

public final class FragmentUploadProgressBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uploadingDesc;

  @NonNull
  public final ProgressBar uploadingProgress;

  /**
   * The root itself, so uploadingRoot and getRoot() are the same view.
   */
  @NonNull
  public final LinearLayout uploadingRoot;

  @NonNull
  public final TextView uploadingTv;

  private FragmentUploadProgressBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView uploadingDesc, @NonNull ProgressBar uploadingProgress,
      @NonNull LinearLayout uploadingRoot, @NonNull TextView uploadingTv) {
    this.rootView = rootView;
    this.uploadingDesc = uploadingDesc;
    this.uploadingProgress = uploadingProgress;
    this.uploadingRoot = uploadingRoot;
    this.uploadingTv = uploadingTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadProgressBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent: the inflated root is left unattached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadProgressBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens below and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_upload_progress_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadProgressBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups run desc, then progress, then tv; the first that returns null breaks out with its id
    // kept for the message below.
    missingId: {
      id = R.id.uploading_desc;
      TextView uploadingDesc = ViewBindings.findChildViewById(rootView, id);
      if (uploadingDesc == null) {
        break missingId;
      }

      id = R.id.uploading_progress;
      ProgressBar uploadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadingProgress == null) {
        break missingId;
      }

      // Cast of the root, not a lookup; it throws ClassCastException if the layout root is not a
      // LinearLayout.
      LinearLayout uploadingRoot = (LinearLayout) rootView;

      id = R.id.uploading_tv;
      TextView uploadingTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadingTv == null) {
        break missingId;
      }

      return new FragmentUploadProgressBottomSheetBinding((LinearLayout) rootView, uploadingDesc,
          uploadingProgress, uploadingRoot, uploadingTv);
    }
    // Reached only through a break, so id is always the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
