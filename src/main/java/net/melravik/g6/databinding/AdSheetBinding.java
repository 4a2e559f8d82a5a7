/*
 * Binds the progress bar, the connect button and the two texts of ad_sheet below its LinearLayout
 * root. inflate passes an unattached root to bind. bind looks up the four ids in order, then
 * either returns the binding or throws with the first missing one.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.melravik.g6.R;

/**
 * Holds the views of the ad_sheet layout, the sheet shown while an ad is waited for.
 */
public final class AdSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearProgressIndicator adProgress;

  /**
   * Shares the id button_connect with activity_main. Each binding searches only its own layout's
   * views, so the two never collide.
   */
  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final TextView textConnection;

  @NonNull
  public final TextView textMessage;

  private AdSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator adProgress,
      @NonNull MaterialButton buttonConnect,
      @NonNull TextView textConnection,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.adProgress = adProgress;
    this.buttonConnect = buttonConnect;
    this.textConnection = textConnection;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent by hand afterwards, so the result is always the sheet's own
    // root.
    View root = inflater.inflate(R.layout.ad_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the block with id set to the id that failed.
    missingId: {
      // ad_progress is checked first, so with both it and text_message missing only ad_progress is
      // named.
      id = R.id.ad_progress;
      LinearProgressIndicator adProgress = ViewBindings.findChildViewById(rootView, id);
      if (adProgress == null) {
        break missingId;
      }

      id = R.id.button_connect;
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.text_connection;
      TextView textConnection = ViewBindings.findChildViewById(rootView, id);
      if (textConnection == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new AdSheetBinding((LinearLayout) rootView, adProgress, buttonConnect, textConnection,
          textMessage);
    }
    // getResourceName turns the integer id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
