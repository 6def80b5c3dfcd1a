/*
 * Holds typed references to the views of the activity_main layout. The inflate overloads inflate
 * that layout and pass its root to bind. bind looks up twelve child ids in order and turns the
 * bottomSheet view into a nested MiniAudioPlayerBinding. It calls the private constructor only
 * when every lookup succeeded, while the first missing id stops the lookups and is reported by
 * resource name in a NullPointerException. The root ConstraintLayout is reachable both through
 * getRoot and through the public root field.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garrilin.R;

import eightbitlab.com.blurview.BlurView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a plain view: bind passes the view found under the bottomSheet id to
   * MiniAudioPlayerBinding.bind, so this field holds that nested binding, and the mini player's
   * own child views are reached through it.
   */
  @NonNull
  public final MiniAudioPlayerBinding bottomSheet;

  /**
   * Each public field is set once by the constructor with a value bind has already checked for
   * null, so after a successful bind none of them is null.
   */
  @NonNull
  public final BottomNavigationView mainBottomNavigation;

  @NonNull
  public final BlurView mainBottomNavigationBlurView;

  @NonNull
  public final ImageView mainCreateButton;

  @NonNull
  public final ImageView mainInsideIqButton;

  @NonNull
  public final CoordinatorLayout mainMiniPlayerWrapper;

  @NonNull
  public final FragmentContainerView mainNavFragmentContainer;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final FrameLayout mainProgressLayout;

  @NonNull
  public final ProgressBar mainProgressLayoutProgressBar;

  @NonNull
  public final ImageView mainWhatsappButton;

  @NonNull
  public final FragmentContainerView overlayFragmentContainer;

  /**
   * Same object as rootView: bind casts the root view and passes it for both constructor
   * arguments, so root and getRoot() always return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Private, so instances come only from bind, which has already found every view it passes in.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MiniAudioPlayerBinding bottomSheet,
      @NonNull BottomNavigationView mainBottomNavigation,
      @NonNull BlurView mainBottomNavigationBlurView, @NonNull ImageView mainCreateButton,
      @NonNull ImageView mainInsideIqButton, @NonNull CoordinatorLayout mainMiniPlayerWrapper,
      @NonNull FragmentContainerView mainNavFragmentContainer, @NonNull ProgressBar mainProgressBar,
      @NonNull FrameLayout mainProgressLayout,
      @NonNull ProgressBar mainProgressLayoutProgressBar, @NonNull ImageView mainWhatsappButton,
      @NonNull FragmentContainerView overlayFragmentContainer, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.mainBottomNavigation = mainBottomNavigation;
    this.mainBottomNavigationBlurView = mainBottomNavigationBlurView;
    this.mainCreateButton = mainCreateButton;
    this.mainInsideIqButton = mainInsideIqButton;
    this.mainMiniPlayerWrapper = mainMiniPlayerWrapper;
    this.mainNavFragmentContainer = mainNavFragmentContainer;
    this.mainProgressBar = mainProgressBar;
    this.mainProgressLayout = mainProgressLayout;
    this.mainProgressLayoutProgressBar = mainProgressLayoutProgressBar;
    this.mainWhatsappButton = mainWhatsappButton;
    this.overlayFragmentContainer = overlayFragmentContainer;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment, so the root has no layout params until it is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching. parent only supplies layout params here, and attaching
    // happens below through addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly,
    // and bind then runs after the root is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: a null lookup breaks out with id still holding the failed id, for the error
    // after the block. For example, if mainBottomNavigation is found but
    // mainBottomNavigationBlurView is missing, the exception names mainBottomNavigationBlurView
    // and no later ids are checked.
    missingId: {
      id = R.id.bottomSheet;
      // Found as a plain View and handed to MiniAudioPlayerBinding.bind right away, before the
      // later ids are checked. So that nested bind runs even if a later lookup in this method then
      // fails.
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      MiniAudioPlayerBinding binding_bottomSheet = MiniAudioPlayerBinding.bind(bottomSheet);

      id = R.id.mainBottomNavigation;
      BottomNavigationView mainBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomNavigation == null) {
        break missingId;
      }

      id = R.id.mainBottomNavigationBlurView;
      BlurView mainBottomNavigationBlurView = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomNavigationBlurView == null) {
        break missingId;
      }

      id = R.id.mainCreateButton;
      ImageView mainCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (mainCreateButton == null) {
        break missingId;
      }

      id = R.id.main_inside_iq_button;
      ImageView mainInsideIqButton = ViewBindings.findChildViewById(rootView, id);
      if (mainInsideIqButton == null) {
        break missingId;
      }

      id = R.id.mainMiniPlayerWrapper;
      CoordinatorLayout mainMiniPlayerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mainMiniPlayerWrapper == null) {
        break missingId;
      }

      id = R.id.mainNavFragmentContainer;
      FragmentContainerView mainNavFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainNavFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mainProgressBar;
      ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      id = R.id.main_progress_layout;
      FrameLayout mainProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressLayout == null) {
        break missingId;
      }

      id = R.id.main_progress_layout_progress_bar;
      ProgressBar mainProgressLayoutProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressLayoutProgressBar == null) {
        break missingId;
      }

      id = R.id.main_whatsapp_button;
      ImageView mainWhatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (mainWhatsappButton == null) {
        break missingId;
      }

      id = R.id.overlay_fragment_container;
      FragmentContainerView overlayFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayFragmentContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout fails here
      // with a ClassCastException, after all lookups have passed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, binding_bottomSheet,
          mainBottomNavigation, mainBottomNavigationBlurView, mainCreateButton, mainInsideIqButton,
          mainMiniPlayerWrapper, mainNavFragmentContainer, mainProgressBar, mainProgressLayout,
          mainProgressLayoutProgressBar, mainWhatsappButton, overlayFragmentContainer, root);
    }
    // Converts the id left by the failed lookup into its resource name, so the
    // NullPointerException message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
