/*
 * Gives typed access to the saved pins screen: the form's text inputs and buttons, the form title,
 * a WebView and the pin RecyclerView. Callers get an instance from one of the two inflate methods,
 * which both inflate the layout and then call bind, or by calling bind on an existing root. bind
 * looks up the twelve child views by id once and builds the binding only when every one is found.
 * Otherwise it throws, naming the first id it could not find.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Every public field is final and checked non-null in bind before construction, so callers can use
 * them without null checks.
 */
public final class ActivitySavedPinsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText addressEdit;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final MaterialButton cancelEditButton;

  @NonNull
  public final TextInputEditText descriptionEdit;

  @NonNull
  public final TextView formTitle;

  @NonNull
  public final TextInputEditText latitudeEdit;

  @NonNull
  public final TextInputEditText longitudeEdit;

  @NonNull
  public final WebView mapWebView;

  @NonNull
  public final RecyclerView pinRecycler;

  @NonNull
  public final MaterialButton savePinButton;

  @NonNull
  public final TextInputEditText titleEdit;

  @NonNull
  public final MaterialButton useCurrentButton;

  /**
   * Only bind calls this, after all twelve lookups have succeeded; the constructor stores each
   * reference exactly as given.
   */
  private ActivitySavedPinsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText addressEdit, @NonNull ImageButton backButton,
      @NonNull MaterialButton cancelEditButton, @NonNull TextInputEditText descriptionEdit,
      @NonNull TextView formTitle, @NonNull TextInputEditText latitudeEdit,
      @NonNull TextInputEditText longitudeEdit, @NonNull WebView mapWebView,
      @NonNull RecyclerView pinRecycler, @NonNull MaterialButton savePinButton,
      @NonNull TextInputEditText titleEdit, @NonNull MaterialButton useCurrentButton) {
    this.rootView = rootView;
    this.addressEdit = addressEdit;
    this.backButton = backButton;
    this.cancelEditButton = cancelEditButton;
    this.descriptionEdit = descriptionEdit;
    this.formTitle = formTitle;
    this.latitudeEdit = latitudeEdit;
    this.longitudeEdit = longitudeEdit;
    this.mapWebView = mapWebView;
    this.pinRecycler = pinRecycler;
    this.savePinButton = savePinButton;
    this.titleEdit = titleEdit;
    this.useCurrentButton = useCurrentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedPinsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout params from the layout file are not
    // applied, since the inflater has no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedPinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and false, the inflater uses the parent only to create fitting layout params;
    // attaching is left to the addView call so that both paths end in the same bind.
    View root = inflater.inflate(R.layout.activity_saved_pins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedPinsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id it is about to look up before the lookup, so when a lookup returns
    // null and breaks out, id still holds the view that was missing.
    missingId: {
      // findChildViewById looks among the views below rootView, so each id has to belong to a
      // descendant of the root and not to the root itself.
      id = R.id.addressEdit;
      TextInputEditText addressEdit = ViewBindings.findChildViewById(rootView, id);
      if (addressEdit == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelEditButton;
      MaterialButton cancelEditButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelEditButton == null) {
        break missingId;
      }

      id = R.id.descriptionEdit;
      TextInputEditText descriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
        break missingId;
      }

      id = R.id.formTitle;
      TextView formTitle = ViewBindings.findChildViewById(rootView, id);
      if (formTitle == null) {
        break missingId;
      }

      id = R.id.latitudeEdit;
      TextInputEditText latitudeEdit = ViewBindings.findChildViewById(rootView, id);
      if (latitudeEdit == null) {
        break missingId;
      }

      id = R.id.longitudeEdit;
      TextInputEditText longitudeEdit = ViewBindings.findChildViewById(rootView, id);
      if (longitudeEdit == null) {
        break missingId;
      }

      id = R.id.mapWebView;
      WebView mapWebView = ViewBindings.findChildViewById(rootView, id);
      if (mapWebView == null) {
        break missingId;
      }

      id = R.id.pinRecycler;
      RecyclerView pinRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pinRecycler == null) {
        break missingId;
      }

      id = R.id.savePinButton;
      MaterialButton savePinButton = ViewBindings.findChildViewById(rootView, id);
      if (savePinButton == null) {
        break missingId;
      }

      id = R.id.titleEdit;
      TextInputEditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.useCurrentButton;
      MaterialButton useCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (useCurrentButton == null) {
        break missingId;
      }

      // The cast expects rootView to be the LinearLayout root of this layout; a root of another
      // type would fail here with ClassCastException even if all twelve children were found.
      return new ActivitySavedPinsBinding((LinearLayout) rootView, addressEdit, backButton,
          cancelEditButton, descriptionEdit, formTitle, latitudeEdit, longitudeEdit, mapWebView,
          pinRecycler, savePinButton, titleEdit, useCurrentButton);
    }
    // Reached only through a break, so id is the first missing view in lookup order; for example,
    // with only pinRecycler and titleEdit absent, the message names pinRecycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
