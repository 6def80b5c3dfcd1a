/*
 * Gives typed, non-null access to the views of fragment_report_message: a LinearLayout root
 * holding a back ImageView, a send Button, an EditText input, and a TextView. The inflate
 * overloads inflate without attaching and pass the root to bind. bind finds the four children by
 * id in a fixed order. It stops at the first one missing and throws a NullPointerException with
 * that id's resource name, so a returned object always has all four views.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_report_message layout; bind fails if a required id is missing.
 */
public final class FragmentReportMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView reportMsgBackButton;

  @NonNull
  public final Button reportMsgSendButton;

  @NonNull
  public final EditText reportMsgInput;

  @NonNull
  public final TextView reportMsgText;

  /**
   * Private and reached only from bind after all four lookups succeed.
   */
  private FragmentReportMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView reportMsgBackButton, @NonNull Button reportMsgSendButton, @NonNull EditText reportMsgInput, @NonNull TextView reportMsgText) {
    this.rootView = rootView;
    this.reportMsgBackButton = reportMsgBackButton;
    this.reportMsgSendButton = reportMsgSendButton;
    this.reportMsgInput = reportMsgInput;
    this.reportMsgText = reportMsgText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params here. The addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_report_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportMessageBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.report_msg_back_button;
      ImageView reportMsgBackButton = ViewBindings.findChildViewById(rootView, id);
      if (reportMsgBackButton == null) {
        break missingId;
      }

      id = R.id.report_msg_send_button;
      // The lookup is generic, so the assignment here casts the found view. A view with this id
      // that is not a Button throws ClassCastException rather than the missing-view error.
      Button reportMsgSendButton = ViewBindings.findChildViewById(rootView, id);
      if (reportMsgSendButton == null) {
        break missingId;
      }

      id = R.id.report_msg_input;
      // The same holds here: the view must be an EditText, not merely a TextView.
      EditText reportMsgInput = ViewBindings.findChildViewById(rootView, id);
      if (reportMsgInput == null) {
        break missingId;
      }

      id = R.id.report_msg_text;
      TextView reportMsgText = ViewBindings.findChildViewById(rootView, id);
      if (reportMsgText == null) {
        break missingId;
      }

      // Casts the root, which throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentReportMessageBinding((LinearLayout) rootView, reportMsgBackButton, reportMsgSendButton, reportMsgInput, reportMsgText);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
