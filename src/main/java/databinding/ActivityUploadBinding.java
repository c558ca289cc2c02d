/*
 * Binds the activity_upload layout, whose LinearLayout root holds back, delete and upload text
 * buttons, a select-all row with its icon, and a RecyclerView. inflate creates the root and passes
 * it to bind, which finds the six child views by id in order and builds the binding only if every
 * one is present. A missing view ends the lookup at once and throws a NullPointerException naming
 * that view's resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of the activity_upload layout.
 */
public final class ActivityUploadBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView backButton;

@NonNull
public final TextView deleteButton;

@NonNull
public final RecyclerView recyclerView;

@NonNull
public final LinearLayout selectAllButton;

@NonNull
public final ImageView selectAllIcon;

@NonNull
public final TextView uploadButton;

private ActivityUploadBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
    @NonNull TextView deleteButton, @NonNull RecyclerView recyclerView,
    @NonNull LinearLayout selectAllButton, @NonNull ImageView selectAllIcon,
    @NonNull TextView uploadButton) {
  this.rootView = rootView;
  this.backButton = backButton;
  this.deleteButton = deleteButton;
  this.recyclerView = recyclerView;
  this.selectAllButton = selectAllButton;
  this.selectAllIcon = selectAllIcon;
  this.uploadButton = uploadButton;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The parent is passed so the root gets layout parameters from it, but attaching waits for the
  // flag below; attachToParent true needs a non-null parent.
  View root = inflater.inflate(R.layout.activity_upload, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityUploadBinding bind(@NonNull View rootView) {
  // id always holds the id being looked up, so after a break it names the view that was not found.
  int id;
  missingId: {
    id = R.id.back_button;
    TextView backButton = ViewBindings.findChildViewById(rootView, id);
    if (backButton == null) {
      break missingId;
    }

    id = R.id.delete_button;
    TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
    if (deleteButton == null) {
      break missingId;
    }

    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      break missingId;
    }

    id = R.id.select_all_button;
    LinearLayout selectAllButton = ViewBindings.findChildViewById(rootView, id);
    if (selectAllButton == null) {
      break missingId;
    }

    id = R.id.select_all_icon;
    ImageView selectAllIcon = ViewBindings.findChildViewById(rootView, id);
    if (selectAllIcon == null) {
      break missingId;
    }

    id = R.id.upload_button;
    TextView uploadButton = ViewBindings.findChildViewById(rootView, id);
    if (uploadButton == null) {
      break missingId;
    }

    // rootView is cast to LinearLayout, so a root of any other type throws ClassCastException
    // here.
    return new ActivityUploadBinding((LinearLayout) rootView, backButton, deleteButton,
        recyclerView, selectAllButton, selectAllIcon, uploadButton);
  }
  // getResourceName turns the int id into a package:type/entry name; for example, a missing
  // select_all_icon is reported with id/select_all_icon in the message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
