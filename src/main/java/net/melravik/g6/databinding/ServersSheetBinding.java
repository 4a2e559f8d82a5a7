/*
 * Binds the views of the servers_sheet layout: a coordinator root holding a bottom sheet frame,
 * its drag handle and a server list. Callers either inflate the layout, optionally attaching it to
 * a parent, or bind a view already inflated; both inflate paths end in bind, which looks up each
 * required child and throws if one is absent.
 */
package net.melravik.g6.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import net.melravik.g6.R;

public final class ServersSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final RecyclerView recyclerViewServers;

  @NonNull
  public final FrameLayout standardBottomSheet;

  private ServersSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull RecyclerView recyclerViewServers,
      @NonNull FrameLayout standardBottomSheet) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.recyclerViewServers = recyclerViewServers;
    this.standardBottomSheet = standardBottomSheet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServersSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout parameters from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServersSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters are generated; attaching is done
    // separately, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.servers_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServersSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.recycler_view_servers;
      RecyclerView recyclerViewServers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewServers == null) {
        break missingId;
      }

      id = R.id.standard_bottom_sheet;
      FrameLayout standardBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a CoordinatorLayout; any other root throws
      // ClassCastException.
      return new ServersSheetBinding((CoordinatorLayout) rootView, dragHandle, recyclerViewServers,
          standardBottomSheet);
    }
    // id still holds the last id tried, so the message names the first missing view: with the drag
    // handle found but the list absent, it names recycler_view_servers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
