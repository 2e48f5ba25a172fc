/*
 * Holds the views of R.layout.row_pin: a LinearLayout root with descText, metaText and titleText
 * TextViews and delete, edit and send Buttons. inflate creates the tree and passes its root to
 * bind, which looks up the six children by id in alphabetical order and constructs the holder only
 * after every lookup succeeds. A missing child ends binding with a NullPointerException naming it,
 * so a layout that drops one of these ids fails at the first bind call.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;

public final class RowPinBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout; bind's cast fixes that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView descText;

  @NonNull
  public final Button editButton;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView titleText;

  private RowPinBinding(@NonNull LinearLayout rootView, @NonNull Button deleteButton,
      @NonNull TextView descText, @NonNull Button editButton, @NonNull TextView metaText,
      @NonNull Button sendButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.descText = descText;
    this.editButton = editButton;
    this.metaText = metaText;
    this.sendButton = sendButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned view is the row's root; attaching it to parent happens
    // next and needs parent to be non-null.
    View root = inflater.inflate(R.layout.row_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPinBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    // If both editButton and sendButton are absent, editButton is reported, since lookups stop at
    // the first null.
    missingId: {
      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new RowPinBinding((LinearLayout) rootView, deleteButton, descText, editButton,
          metaText, sendButton, titleText);
    }
    // Only a break gets here; id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
