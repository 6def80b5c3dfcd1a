/*
 * Wraps the fragment_subscription_first layout: two Buttons, thirteen TextViews and one
 * FragmentContainerView beneath a LinearLayout root, none of which is the root itself. bind walks
 * the sixteen ids in a fixed sequence, stops at the first that resolves to null, and throws a
 * NullPointerException naming it. Only a layout with all sixteen present yields an instance.
 * inflate inflates the layout, optionally attaches it, and then defers to bind, so every instance
 * passes through the same checks.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;

/**
 * Typed view references for the fragment_subscription_first layout; bind fails if a required id is missing.
 */
public final class FragmentSubscriptionFirstBinding implements ViewBinding {
  /**
   * Only the root LinearLayout is held privately. Unlike several sibling bindings, no public field
   * aliases it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are typed as android.widget.Button, so the layout must supply that class or a
   * subclass for the lookup result to be assigned without a ClassCastException.
   */
  @NonNull
  public final Button subscription1ButtonNext;

  @NonNull
  public final Button subscription1ButtonSkip;

  @NonNull
  public final TextView subscription1Title;

  @NonNull
  public final TextView subscription1Title2;

  @NonNull
  public final TextView subscription1Title3;

  /**
   * The seven numbered message fields, view1 through view7, are looked up one by one in number
   * order, after the three titles.
   */
  @NonNull
  public final TextView subscription1View1Message;

  @NonNull
  public final TextView subscription1View2Message;

  @NonNull
  public final TextView subscription1View3Message;

  @NonNull
  public final TextView subscription1View4Message;

  @NonNull
  public final TextView subscription1View5Message;

  @NonNull
  public final TextView subscription1View6Message;

  @NonNull
  public final TextView subscription1View7Message;

  @NonNull
  public final TextView subscription1Message2;

  /**
   * View0Message1 and View0Message2 are resolved after subscription1Message2, so they are reported
   * missing only when everything before them exists.
   */
  @NonNull
  public final TextView subscription1View0Message1;

  @NonNull
  public final TextView subscription1View0Message2;

  /**
   * The only child that is neither a TextView nor a Button. It is looked up last, so its absence
   * is reported only if all fifteen text and button views are present.
   */
  @NonNull
  public final FragmentContainerView subscriptionFragmentContainer;

  /**
   * The sixteen view parameters follow lookup order exactly. Thirteen of them share the TextView
   * type, so reordering arguments at the call in bind would still compile and bind fields to the
   * wrong views.
   */
  private FragmentSubscriptionFirstBinding(@NonNull LinearLayout rootView, @NonNull Button subscription1ButtonNext, @NonNull Button subscription1ButtonSkip, @NonNull TextView subscription1Title, @NonNull TextView subscription1Title2, @NonNull TextView subscription1Title3, @NonNull TextView subscription1View1Message, @NonNull TextView subscription1View2Message, @NonNull TextView subscription1View3Message, @NonNull TextView subscription1View4Message, @NonNull TextView subscription1View5Message, @NonNull TextView subscription1View6Message, @NonNull TextView subscription1View7Message, @NonNull TextView subscription1Message2, @NonNull TextView subscription1View0Message1, @NonNull TextView subscription1View0Message2, @NonNull FragmentContainerView subscriptionFragmentContainer) {
    this.rootView = rootView;
    this.subscription1ButtonNext = subscription1ButtonNext;
    this.subscription1ButtonSkip = subscription1ButtonSkip;
    this.subscription1Title = subscription1Title;
    this.subscription1Title2 = subscription1Title2;
    this.subscription1Title3 = subscription1Title3;
    this.subscription1View1Message = subscription1View1Message;
    this.subscription1View2Message = subscription1View2Message;
    this.subscription1View3Message = subscription1View3Message;
    this.subscription1View4Message = subscription1View4Message;
    this.subscription1View5Message = subscription1View5Message;
    this.subscription1View6Message = subscription1View6Message;
    this.subscription1View7Message = subscription1View7Message;
    this.subscription1Message2 = subscription1Message2;
    this.subscription1View0Message1 = subscription1View0Message1;
    this.subscription1View0Message2 = subscription1View0Message2;
    this.subscriptionFragmentContainer = subscriptionFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent while
    // returning the inflated root itself, which bind needs in order to search its children.
    View root = inflater.inflate(R.layout.fragment_subscription_first, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionFirstBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so whenever control breaks out of missingId it holds
    // the id that just failed.
    int id;
    missingId: {
      // Lookup order is buttons, titles, numbered messages, message2, view0 messages, then the
      // container. For example, with both subscription1_title2 and subscription1_view5_message
      // absent, the error names subscription1_title2.
      id = R.id.subscription1_button_next;
      Button subscription1ButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (subscription1ButtonNext == null) {
        break missingId;
      }

      id = R.id.subscription1_button_skip;
      Button subscription1ButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (subscription1ButtonSkip == null) {
        break missingId;
      }

      id = R.id.subscription1_title;
      TextView subscription1Title = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Title == null) {
        break missingId;
      }

      id = R.id.subscription1_title2;
      TextView subscription1Title2 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Title2 == null) {
        break missingId;
      }

      id = R.id.subscription1_title3;
      TextView subscription1Title3 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Title3 == null) {
        break missingId;
      }

      id = R.id.subscription1_view1_message;
      TextView subscription1View1Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View1Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view2_message;
      TextView subscription1View2Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View2Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view3_message;
      TextView subscription1View3Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View3Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view4_message;
      TextView subscription1View4Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View4Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view5_message;
      TextView subscription1View5Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View5Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view6_message;
      TextView subscription1View6Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View6Message == null) {
        break missingId;
      }

      id = R.id.subscription1_view7_message;
      TextView subscription1View7Message = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View7Message == null) {
        break missingId;
      }

      // Reached only after the three titles and all seven numbered messages have resolved.
      id = R.id.subscription1_message2;
      TextView subscription1Message2 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1Message2 == null) {
        break missingId;
      }

      id = R.id.subscription1_view0_message1;
      TextView subscription1View0Message1 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View0Message1 == null) {
        break missingId;
      }

      id = R.id.subscription1_view0_message2;
      TextView subscription1View0Message2 = ViewBindings.findChildViewById(rootView, id);
      if (subscription1View0Message2 == null) {
        break missingId;
      }

      id = R.id.subscription_fragment_container;
      FragmentContainerView subscriptionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFragmentContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a root of another type passes all sixteen
      // lookups and then throws ClassCastException.
      return new FragmentSubscriptionFirstBinding((LinearLayout) rootView, subscription1ButtonNext, subscription1ButtonSkip, subscription1Title, subscription1Title2, subscription1Title3, subscription1View1Message, subscription1View2Message, subscription1View3Message, subscription1View4Message, subscription1View5Message, subscription1View6Message, subscription1View7Message, subscription1Message2, subscription1View0Message1, subscription1View0Message2, subscriptionFragmentContainer);
    }
    // Runs only after a break. getResourceName converts the failing integer id into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
