/*
 * Gives typed access to R.layout.row_location_share: a MaterialCardView holding metaText,
 * noteText, statusText and titleText plus a MaterialButton, viewMapButton. Construction goes
 * inflate, then bind, then the private constructor; bind is the only place the views are located,
 * and it finds all five or throws before any holder is made. The fields are final, so a holder
 * keeps the views it was built with.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class RowLocationShareBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as MaterialButton, so callers reach its Material button API without a cast.
   */
  @NonNull
  public final MaterialButton viewMapButton;

  private RowLocationShareBinding(@NonNull MaterialCardView rootView, @NonNull TextView metaText,
      @NonNull TextView noteText, @NonNull TextView statusText, @NonNull TextView titleText,
      @NonNull MaterialButton viewMapButton) {
    this.rootView = rootView;
    this.metaText = metaText;
    this.noteText = noteText;
    this.statusText = statusText;
    this.titleText = titleText;
    this.viewMapButton = viewMapButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLocationShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the card itself, which is what bind needs;
    // attachToParent then decides whether parent gets it, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.row_location_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLocationShareBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.metaText;
      TextView metaText = ViewBindings.findChildViewById(rootView, id);
      if (metaText == null) {
        break missingId;
      }

      id = R.id.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor means every earlier id was found, and a null here
      // reports viewMapButton.
      id = R.id.viewMapButton;
      MaterialButton viewMapButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMapButton == null) {
        break missingId;
      }

      return new RowLocationShareBinding((MaterialCardView) rootView, metaText, noteText,
          statusText, titleText, viewMapButton);
    }
    // getResourceName converts the integer id saved before the failed lookup into a resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
