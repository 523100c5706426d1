/*
 * Holds the inflated dialog's root and its pattern RecyclerView, found once by bind so callers
 * skip findViewById.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

/** Binding for dialog_hint_patterns: the grid of hint colour patterns. */
public final class DialogHintPatternsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RecyclerView hintPatternRv;

  public DialogHintPatternsBinding(LinearLayout rootView, RecyclerView hintPatternRv) {
    this.rootView = rootView;
    this.hintPatternRv = hintPatternRv;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up hint_pattern_rv under rootView; if absent it throws with the resource name, and a
   * root that is not a LinearLayout fails the cast with ClassCastException.
   */
  public static DialogHintPatternsBinding bind(View rootView) {
    int id = R.id.hint_pattern_rv;
    RecyclerView hintPatternRv = ViewBindings.findChildViewById(rootView, id);
    if (hintPatternRv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new DialogHintPatternsBinding((LinearLayout) rootView, hintPatternRv);
  }
}
