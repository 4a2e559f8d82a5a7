/*
 * Binds the single welcome text of activity_setup under its LinearLayout root, built through
 * inflate or bind. bind throws with the id's name when the view is missing.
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

import net.melravik.g6.R;

/**
 * Holds the welcome text of the activity_setup layout.
 */
public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textviewWelcome;

  private ActivitySetupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textviewWelcome) {
    this.rootView = rootView;
    this.textviewWelcome = textviewWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so the returned root is the layout's
    // own view even when a parent is given.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textview_welcome;
      // The welcome text must be a descendant of the root. When it is missing, the block is left
      // with id still set for the message below.
      TextView textviewWelcome = ViewBindings.findChildViewById(rootView, id);
      if (textviewWelcome == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivitySetupBinding((LinearLayout) rootView, textviewWelcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
