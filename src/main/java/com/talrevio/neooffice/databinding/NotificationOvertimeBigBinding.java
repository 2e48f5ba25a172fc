/*
 * Gives typed access to the views of R.layout.notification_overtime_big: a LinearLayout root
 * holding a Chronometer and a TextView. Both inflate overloads end in bind, which finds each child
 * by id and then builds the holder or throws, so callers use the public fields rather than
 * repeated findViewById calls.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;

public final class NotificationOvertimeBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chronometer notificationChronometer;

  @NonNull
  public final TextView notificationContentText;

  private NotificationOvertimeBigBinding(@NonNull LinearLayout rootView,
      @NonNull Chronometer notificationChronometer, @NonNull TextView notificationContentText) {
    this.rootView = rootView;
    this.notificationChronometer = notificationChronometer;
    this.notificationContentText = notificationContentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationOvertimeBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationOvertimeBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only lends layout params, and attaching below keeps
    // the layout's own root, not parent, as the view passed to bind.
    View root = inflater.inflate(R.layout.notification_overtime_big, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationOvertimeBigBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.notification_chronometer;
      Chronometer notificationChronometer = ViewBindings.findChildViewById(rootView, id);
      if (notificationChronometer == null) {
        break missingId;
      }

      id = R.id.notification_content_text;
      TextView notificationContentText = ViewBindings.findChildViewById(rootView, id);
      if (notificationContentText == null) {
        break missingId;
      }

      return new NotificationOvertimeBigBinding((LinearLayout) rootView, notificationChronometer,
          notificationContentText);
    }
    // Reached only by a break, with id holding the first view not found; e.g. with the chronometer
    // present but the text absent, the message names R.id.notification_content_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
