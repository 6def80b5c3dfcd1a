/*
 * Inflates fragment_bible and binds eight required children: a settings top navigation view, a top
 * bar with a title and close button, three AutoCompleteTextView dropdowns and a chapter content
 * text. The root LinearLayout is also exposed as bibleRoot. bind looks the children up in a fixed
 * order and throws on the first one absent, so callers always hold a full set of non-null views.
 */
package com.garrilin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garrilin.R;
import com.garrilin.ui.views.SettingsTopNavigationView;

/**
 * Typed view references for the fragment_bible layout; bind fails if a required id is missing.
 */
public final class FragmentBibleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView, not to a separate child.
   */
  @NonNull
  public final LinearLayout bibleRoot;

  @NonNull
  public final SettingsTopNavigationView bibleBaseNavView;

  @NonNull
  public final LinearLayout biblePlayerTopBar;

  @NonNull
  public final TextView bibleTitle;

  @NonNull
  public final ImageView bibleCloseBtn;

  @NonNull
  public final AutoCompleteTextView bibleAllBiblesDropdown;

  @NonNull
  public final AutoCompleteTextView bibleBooksDropdown;

  @NonNull
  public final AutoCompleteTextView bibleChaptersDropdown;

  @NonNull
  public final TextView bibleChapterContentTv;

  /**
   * Private: only bind calls this, after all eight lookups and the root cast.
   */
  private FragmentBibleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bibleRoot, @NonNull SettingsTopNavigationView bibleBaseNavView, @NonNull LinearLayout biblePlayerTopBar, @NonNull TextView bibleTitle, @NonNull ImageView bibleCloseBtn, @NonNull AutoCompleteTextView bibleAllBiblesDropdown, @NonNull AutoCompleteTextView bibleBooksDropdown, @NonNull AutoCompleteTextView bibleChaptersDropdown, @NonNull TextView bibleChapterContentTv) {
    this.rootView = rootView;
    this.bibleRoot = bibleRoot;
    this.bibleBaseNavView = bibleBaseNavView;
    this.biblePlayerTopBar = biblePlayerTopBar;
    this.bibleTitle = bibleTitle;
    this.bibleCloseBtn = bibleCloseBtn;
    this.bibleAllBiblesDropdown = bibleAllBiblesDropdown;
    this.bibleBooksDropdown = bibleBooksDropdown;
    this.bibleChaptersDropdown = bibleChaptersDropdown;
    this.bibleChapterContentTv = bibleChapterContentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so root is the fragment_bible root that bind expects.
    View root = inflater.inflate(R.layout.fragment_bible, parent, false);
    // Requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleBinding bind(@NonNull View rootView) {
    // Taken from the root by cast rather than by lookup, since findChildViewById searches only
    // below rootView. A root that is not a LinearLayout throws here, before any child is checked.
    LinearLayout bibleRoot = (LinearLayout) rootView;
    // id records the last lookup, so the exception can name whichever view was missing.
    int id;
    missingId: {
      id = R.id.bible_base_nav_view;
      // findChildViewById returns a generic type inferred from the variable, so if the view with
      // this id were of another class, the assignment would throw ClassCastException.
      SettingsTopNavigationView bibleBaseNavView = ViewBindings.findChildViewById(rootView, id);
      if (bibleBaseNavView == null) {
        break missingId;
      }

      id = R.id.bible_player_top_bar;
      LinearLayout biblePlayerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (biblePlayerTopBar == null) {
        break missingId;
      }

      id = R.id.bible_title;
      TextView bibleTitle = ViewBindings.findChildViewById(rootView, id);
      if (bibleTitle == null) {
        break missingId;
      }

      id = R.id.bible_close_btn;
      ImageView bibleCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (bibleCloseBtn == null) {
        break missingId;
      }

      // Each dropdown is required on its own. A layout missing only the chapters dropdown still
      // throws, naming bible_chapters_dropdown.
      id = R.id.bible_all_bibles_dropdown;
      AutoCompleteTextView bibleAllBiblesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bibleAllBiblesDropdown == null) {
        break missingId;
      }

      id = R.id.bible_books_dropdown;
      AutoCompleteTextView bibleBooksDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bibleBooksDropdown == null) {
        break missingId;
      }

      id = R.id.bible_chapters_dropdown;
      AutoCompleteTextView bibleChaptersDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bibleChaptersDropdown == null) {
        break missingId;
      }

      id = R.id.bible_chapter_content_tv;
      TextView bibleChapterContentTv = ViewBindings.findChildViewById(rootView, id);
      if (bibleChapterContentTv == null) {
        break missingId;
      }

      // rootView is passed as both the root and bibleRoot.
      return new FragmentBibleBinding((LinearLayout) rootView, bibleRoot, bibleBaseNavView, biblePlayerTopBar, bibleTitle, bibleCloseBtn, bibleAllBiblesDropdown, bibleBooksDropdown, bibleChaptersDropdown, bibleChapterContentTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
