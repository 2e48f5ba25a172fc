/*
 * Gives typed access to R.layout.row_todo: a MaterialCardView root holding seven TextViews and two
 * MaterialButtons, completeButton and mapButton. Both inflate overloads end in bind, which
 * resolves the nine children by id one after another and builds the holder only when all are
 * found. The first absent id stops the search and is reported by resource name in a
 * NullPointerException, so later ids are not checked at all. All fields are final, so the holder
 * always refers to the views found during that one bind.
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

public final class RowTodoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to MaterialCardView, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView addressText;

  /**
   * Typed as MaterialButton so Material button methods are reachable without a cast.
   */
  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final TextView customerText;

  @NonNull
  public final MaterialButton mapButton;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView problemText;

  @NonNull
  public final TextView serialText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView visitText;

  private RowTodoBinding(@NonNull MaterialCardView rootView, @NonNull TextView addressText,
      @NonNull MaterialButton completeButton, @NonNull TextView customerText,
      @NonNull MaterialButton mapButton, @NonNull TextView phoneText,
      @NonNull TextView problemText, @NonNull TextView serialText, @NonNull TextView statusText,
      @NonNull TextView visitText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.completeButton = completeButton;
    this.customerText = customerText;
    this.mapButton = mapButton;
    this.phoneText = phoneText;
    this.problemText = problemText;
    this.serialText = serialText;
    this.statusText = statusText;
    this.visitText = visitText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTodoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the card detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the card, not parent; the explicit addView
    // below attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.row_todo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTodoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    // Nine lookups in alphabetical order; e.g. if serialText and visitText are both absent,
    // serialText is reported and visitText is never searched for.
    missingId: {
      id = R.id.addressText;
      // findChildViewById searches rootView's descendants for the id and yields null when none
      // matches.
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.completeButton;
      MaterialButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.customerText;
      TextView customerText = ViewBindings.findChildViewById(rootView, id);
      if (customerText == null) {
        break missingId;
      }

      id = R.id.mapButton;
      MaterialButton mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.problemText;
      TextView problemText = ViewBindings.findChildViewById(rootView, id);
      if (problemText == null) {
        break missingId;
      }

      id = R.id.serialText;
      TextView serialText = ViewBindings.findChildViewById(rootView, id);
      if (serialText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.visitText;
      TextView visitText = ViewBindings.findChildViewById(rootView, id);
      if (visitText == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new RowTodoBinding((MaterialCardView) rootView, addressText, completeButton,
          customerText, mapButton, phoneText, problemText, serialText, statusText, visitText);
    }
    // id still holds the value set before the failing lookup; getResourceName turns it into a name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
