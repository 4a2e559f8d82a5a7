/*
 * Binds the fourteen views of activity_main once, so callers reach them through final fields
 * instead of repeated lookups. inflate builds the layout and hands its root to bind. bind looks up
 * each id under the root in a fixed order, then either builds the binding or throws with the first
 * id it could not find. Every field is set only by the private constructor, and getRoot returns
 * the LinearLayout that the other views sit under.
 */
package net.melravik.g6.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.melravik.g6.R;

/**
 * Holds the views of the activity_main layout that MainActivity uses.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The id button_connect also appears in ad_sheet. Ids need only be unique within a layout, so
   * each binding finds its own button.
   */
  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final MaterialButton buttonDoubleTime;

  @NonNull
  public final MaterialButton buttonPrivacy;

  @NonNull
  public final MaterialButton buttonShareApp;

  @NonNull
  public final MaterialCardView cardDoubleTime;

  @NonNull
  public final MaterialCardView cardTimer;

  @NonNull
  public final ImageView imageMapOfWorld;

  @NonNull
  public final ImageView imageServer;

  @NonNull
  public final ImageView imageSignal;

  @NonNull
  public final ImageView imageVip;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView textViewServerName;

  @NonNull
  public final TextView textViewTimer;

  @NonNull
  public final TextView textviewVpnStatus;

  /**
   * The constructor is private, so a binding exists only through inflate or bind, with every view
   * already found.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonConnect,
      @NonNull MaterialButton buttonDoubleTime,
      @NonNull MaterialButton buttonPrivacy,
      @NonNull MaterialButton buttonShareApp,
      @NonNull MaterialCardView cardDoubleTime,
      @NonNull MaterialCardView cardTimer,
      @NonNull ImageView imageMapOfWorld,
      @NonNull ImageView imageServer,
      @NonNull ImageView imageSignal,
      @NonNull ImageView imageVip,
      @NonNull LinearProgressIndicator progress,
      @NonNull TextView textViewServerName,
      @NonNull TextView textViewTimer,
      @NonNull TextView textviewVpnStatus) {
    this.rootView = rootView;
    this.buttonConnect = buttonConnect;
    this.buttonDoubleTime = buttonDoubleTime;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonShareApp = buttonShareApp;
    this.cardDoubleTime = cardDoubleTime;
    this.cardTimer = cardTimer;
    this.imageMapOfWorld = imageMapOfWorld;
    this.imageServer = imageServer;
    this.imageSignal = imageSignal;
    this.imageVip = imageVip;
    this.progress = progress;
    this.textViewServerName = textViewServerName;
    this.textViewTimer = textViewTimer;
    this.textviewVpnStatus = textviewVpnStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. Inflating with attach set would return the parent
    // rather than the layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // attachToParent set with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // The labeled block lets every failed lookup jump to the single error path below.
    missingId: {
      id = R.id.button_connect;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none has the id.
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.button_double_time;
      MaterialButton buttonDoubleTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonDoubleTime == null) {
        break missingId;
      }

      id = R.id.button_privacy;
      MaterialButton buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.button_share_app;
      MaterialButton buttonShareApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareApp == null) {
        break missingId;
      }

      id = R.id.card_double_time;
      MaterialCardView cardDoubleTime = ViewBindings.findChildViewById(rootView, id);
      if (cardDoubleTime == null) {
        break missingId;
      }

      id = R.id.card_timer;
      MaterialCardView cardTimer = ViewBindings.findChildViewById(rootView, id);
      if (cardTimer == null) {
        break missingId;
      }

      id = R.id.image_map_of_world;
      ImageView imageMapOfWorld = ViewBindings.findChildViewById(rootView, id);
      if (imageMapOfWorld == null) {
        break missingId;
      }

      id = R.id.image_server;
      ImageView imageServer = ViewBindings.findChildViewById(rootView, id);
      if (imageServer == null) {
        break missingId;
      }

      id = R.id.image_signal;
      ImageView imageSignal = ViewBindings.findChildViewById(rootView, id);
      if (imageSignal == null) {
        break missingId;
      }

      id = R.id.image_vip;
      ImageView imageVip = ViewBindings.findChildViewById(rootView, id);
      if (imageVip == null) {
        break missingId;
      }

      // Only the first missing id in this order is reported, even when several views are absent.
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_view_server_name;
      TextView textViewServerName = ViewBindings.findChildViewById(rootView, id);
      if (textViewServerName == null) {
        break missingId;
      }

      id = R.id.text_view_timer;
      TextView textViewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimer == null) {
        break missingId;
      }

      id = R.id.textview_vpn_status;
      TextView textviewVpnStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewVpnStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type would throw
      // ClassCastException here.
      return new ActivityMainBinding((LinearLayout) rootView, buttonConnect, buttonDoubleTime,
          buttonPrivacy, buttonShareApp, cardDoubleTime, cardTimer, imageMapOfWorld, imageServer,
          imageSignal, imageVip, progress, textViewServerName, textViewTimer, textviewVpnStatus);
    }
    // getResourceName gives the full package:type/name form of the id, so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
