/*
 * Binds the toolbar, progress indicator and web view of activity_web, found below the LinearLayout
 * root. inflate always inflates unattached and adds the root to the parent itself when asked. bind
 * checks the ids in field order and throws with the name of the first absent id.
 */
package net.melravik.g6.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.melravik.g6.R;

/**
 * Holds the toolbar, progress bar and web view of the activity_web layout.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow the layout's ids as they stand, so linearProgressIndicator2 and
   * materialToolbar match the R.id names directly.
   */
  @NonNull
  public final LinearProgressIndicator linearProgressIndicator2;

  @NonNull
  public final MaterialToolbar materialToolbar;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator linearProgressIndicator2,
      @NonNull MaterialToolbar materialToolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.linearProgressIndicator2 = linearProgressIndicator2;
    this.materialToolbar = materialToolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set would return the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing id jumps past the constructor to the error below, with id naming the missing
      // view.
      id = R.id.linearProgressIndicator2;
      LinearProgressIndicator linearProgressIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator2 == null) {
        break missingId;
      }

      id = R.id.materialToolbar;
      MaterialToolbar materialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (materialToolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      // findChildViewById also returns null when the root is not a ViewGroup, and then the first
      // id is reported as missing.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ActivityWebBinding((LinearLayout) rootView, linearProgressIndicator2,
          materialToolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
