/*
 * Typed holder for the views of the view_update_dialog_custom layout. The inflate overloads
 * inflate that layout and pass its root to bind, which searches for six child views in a set order
 * and builds the holder only if all six exist. The first lookup that fails ends the search, and
 * its id's resource name is put in the thrown exception. The root must be a LinearLayout, because
 * bind casts it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalterio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewUpdateDialogCustomBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView btnUpdateCancel;

@NonNull
public final TextView btnUpdateSure;

@NonNull
public final ScrollView scrollView;

@NonNull
public final TextView tvUpdateContent;

@NonNull
public final TextView tvUpdateTitle;

@NonNull
public final TextView tvVersionName;

/**
 * Only bind calls this constructor, so each field refers to a view that was located under the
 * root.
 */
private ViewUpdateDialogCustomBinding(@NonNull LinearLayout rootView,
    @NonNull ImageView btnUpdateCancel, @NonNull TextView btnUpdateSure,
    @NonNull ScrollView scrollView, @NonNull TextView tvUpdateContent,
    @NonNull TextView tvUpdateTitle, @NonNull TextView tvVersionName) {
  this.rootView = rootView;
  this.btnUpdateCancel = btnUpdateCancel;
  this.btnUpdateSure = btnUpdateSure;
  this.scrollView = scrollView;
  this.tvUpdateContent = tvUpdateContent;
  this.tvUpdateTitle = tvUpdateTitle;
  this.tvVersionName = tvVersionName;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ViewUpdateDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
  // The parent is null here, so the result is not attached to any container.
  return inflate(inflater, null, false);
}

@NonNull
public static ViewUpdateDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent is given only for layout params; attaching is done separately below, and
  // attachToParent true with a null parent fails at addView.
  View root = inflater.inflate(R.layout.view_update_dialog_custom, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ViewUpdateDialogCustomBinding bind(@NonNull View rootView) {
  int id;
  // Leaves the block with the id of the first view that is missing.
  missingId: {
    id = R.id.btn_update_cancel;
    ImageView btnUpdateCancel = ViewBindings.findChildViewById(rootView, id);
    if (btnUpdateCancel == null) {
      break missingId;
    }

    id = R.id.btn_update_sure;
    TextView btnUpdateSure = ViewBindings.findChildViewById(rootView, id);
    if (btnUpdateSure == null) {
      break missingId;
    }

    // The layout id is scrollView2, but the view is stored in the field named scrollView.
    id = R.id.scrollView2;
    ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
    if (scrollView == null) {
      break missingId;
    }

    id = R.id.tv_update_content;
    TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
    if (tvUpdateContent == null) {
      break missingId;
    }

    id = R.id.tv_update_title;
    TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvUpdateTitle == null) {
      break missingId;
    }

    id = R.id.tv_version_name;
    TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
    if (tvVersionName == null) {
      break missingId;
    }

    // The layout's root element has to be a LinearLayout, or this cast throws ClassCastException.
    return new ViewUpdateDialogCustomBinding((LinearLayout) rootView, btnUpdateCancel,
        btnUpdateSure, scrollView, tvUpdateContent, tvUpdateTitle, tvVersionName);
  }
  // Only a break leads here; if tv_update_title is missing, the first three lookups succeeded and
  // id holds R.id.tv_update_title, whose resource name is reported.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
