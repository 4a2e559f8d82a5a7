/*
 * Binds the terms text and the accept and exit buttons of activity_term_of_service. inflate passes
 * the unattached root to bind. bind checks the three ids in order, then either returns the binding
 * or throws for the first one that is missing.
 */
package net.melravik.g6.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.melravik.g6.R;

/**
 * Holds the terms text and its two buttons of the activity_term_of_service layout.
 */
public final class ActivityTermOfServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAccept;

  @NonNull
  public final MaterialButton buttonExit;

  @NonNull
  public final TextView textviewTerms;

  private ActivityTermOfServiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAccept,
      @NonNull MaterialButton buttonExit,
      @NonNull TextView textviewTerms) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonExit = buttonExit;
    this.textviewTerms = textviewTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermOfServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation through addView, so a null parent is acceptable
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_term_of_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermOfServiceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, and id then still holds the id that failed.
    missingId: {
      // The order is accept, exit, terms, so with both accept and terms missing only button_accept
      // is named.
      id = R.id.button_accept;
      MaterialButton buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.button_exit;
      MaterialButton buttonExit = ViewBindings.findChildViewById(rootView, id);
      if (buttonExit == null) {
        break missingId;
      }

      id = R.id.textview_terms;
      TextView textviewTerms = ViewBindings.findChildViewById(rootView, id);
      if (textviewTerms == null) {
        break missingId;
      }

      // Reached only when all three views were found. The cast needs a LinearLayout root.
      return new ActivityTermOfServiceBinding((LinearLayout) rootView, buttonAccept, buttonExit,
          textviewTerms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
