/*
 * Fills a SnippetViewHolder's three view fields by looking up their ids in a source view, and
 * clears them again on unbind. The constructor performs each lookup checked against the expected
 * view type. unbind nulls both the fields and the stored target, so the holder no longer
 * references the views.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnovan.marketsensei.R;

public class SnippetViewHolder_ViewBinding<T extends SnippetViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SnippetViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or has the
    // wrong type.
    target.snippetKeyword = Utils.findRequiredViewAsType(source, R.id.snippet_keyword, "field 'snippetKeyword'", TextView.class);
    target.snippetText = Utils.findRequiredViewAsType(source, R.id.snippet_text, "field 'snippetText'", TextView.class);
    target.labelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'labelContainer'", ViewGroup.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.snippetKeyword = null;
    target.snippetText = null;
    target.labelContainer = null;

    this.target = null;
  }
}
