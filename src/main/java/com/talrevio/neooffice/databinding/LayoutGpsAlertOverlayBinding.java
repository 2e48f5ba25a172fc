/*
 * Binds the GPS alert overlay: a FrameLayout root with a title, a message, a close image and a
 * settings button. Both inflate paths inflate the layout and pass the root to bind, which looks up
 * the four views once. bind throws as soon as one is missing, so a returned binding always has
 * every field set.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;

/**
 * getRoot returns the FrameLayout root; callers add that root to a parent themselves unless they
 * inflated with attachToParent set to true.
 */
public final class LayoutGpsAlertOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final TextView alertTitle;

  /**
   * The close control is an ImageView, not a Button, so it gets only ImageView methods through
   * this field.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnSettings;

  private LayoutGpsAlertOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull TextView alertMessage, @NonNull TextView alertTitle, @NonNull ImageView btnClose,
      @NonNull Button btnSettings) {
    this.rootView = rootView;
    this.alertMessage = alertMessage;
    this.alertTitle = alertTitle;
    this.btnClose = btnClose;
    this.btnSettings = btnSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGpsAlertOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGpsAlertOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, only shapes the root's layout params because attach is false;
    // attaching happens in the next step and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_gps_alert_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGpsAlertOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order alertMessage, alertTitle, btnClose, btnSettings, and the first
    // missing one ends the search.
    missingId: {
      id = R.id.alertMessage;
      TextView alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, as in this layout; a different root type
      // throws ClassCastException after all four views were found.
      return new LayoutGpsAlertOverlayBinding((FrameLayout) rootView, alertMessage, alertTitle,
          btnClose, btnSettings);
    }
    // For example, if only btnSettings were absent, the first three lookups would succeed and the
    // message would name btnSettings' full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
