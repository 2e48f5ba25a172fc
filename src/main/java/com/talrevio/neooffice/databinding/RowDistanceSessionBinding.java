/*
 * Holds the views of R.layout.row_distance_session: a MaterialCardView root with title and
 * subtitle TextViews and delete, send and view Buttons. inflate creates the tree, attaches it to a
 * parent on request, and passes the root to bind, which resolves the five children by id in a
 * fixed order and fails on the first one absent. All fields are final, so a holder always points
 * at the views found when it was built.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.card.MaterialCardView;

public final class RowDistanceSessionBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as MaterialCardView because bind casts its argument to that class.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button viewButton;

  private RowDistanceSessionBinding(@NonNull MaterialCardView rootView,
      @NonNull Button deleteButton, @NonNull Button sendButton, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull Button viewButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.sendButton = sendButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDistanceSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDistanceSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the card itself; attaching below then adds that
    // card to parent. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_distance_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDistanceSessionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    // Lookups run in declaration order; when several views are absent only the first is reported,
    // e.g. with sendButton and viewButton both gone the message names sendButton.
    missingId: {
      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewButton;
      Button viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      return new RowDistanceSessionBinding((MaterialCardView) rootView, deleteButton, sendButton,
          subtitleText, titleText, viewButton);
    }
    // Reached only by a break; the id saved just before the failed lookup is turned into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
