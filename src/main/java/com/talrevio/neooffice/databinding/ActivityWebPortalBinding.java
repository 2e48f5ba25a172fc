/*
 * Binds the web portal screen, whose CoordinatorLayout root holds a toolbar, back and close
 * buttons, a linear progress indicator and a WebView. The inflate methods inflate the layout and
 * pass the root to bind, and bind looks up the five child views in order. If one is missing, bind
 * throws with that view's resource name. Otherwise the returned binding exposes all five views and
 * the root through getRoot.
 */
package com.talrevio.neooffice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrevio.neooffice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The root's type is CoordinatorLayout here, so getRoot returns that type and bind's cast requires
 * it.
 */
public final class ActivityWebPortalBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * This is the AppCompat Toolbar class, not a Material toolbar, so code using the field gets only
   * the AppCompat API.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  private ActivityWebPortalBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull MaterialButton closeButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull Toolbar toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebPortalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a non-null parent only supplies layout params; addView then attaches the
    // root when attachToParent is true, and bind runs in either case.
    View root = inflater.inflate(R.layout.activity_web_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebPortalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks to the error code below with id still holding that view's id; if
    // every lookup succeeds, the return inside the block is taken.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Succeeds only when rootView is a CoordinatorLayout; a different root type throws
      // ClassCastException even with all five views found.
      return new ActivityWebPortalBinding((CoordinatorLayout) rootView, backButton, closeButton,
          progressBar, toolbar, webView);
    }
    // For example, if only progressBar were absent, backButton and closeButton would be found
    // first and the message would name progressBar's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
