/*
 * Holds typed references to the views of the item_sub_upload layout. Both inflate overloads
 * inflate that layout and hand the root to bind, which looks up seven child views by id in a fixed
 * order. The holder is built only when every lookup succeeds; otherwise bind throws with the
 * resource name of the first id that was not found. The root itself must be a LinearLayout, since
 * bind casts it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dalterio.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSubUploadBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView ivCheckbox;

@NonNull
public final LinearLayout llSub;

@NonNull
public final NumberProgressBar numberProgressBar;

@NonNull
public final TextView tvDate;

@NonNull
public final TextView tvName;

@NonNull
public final TextView tvStatus;

@NonNull
public final ImageView uploadImg;

/**
 * Private, so every instance comes from bind, and each argument is a view that was found under
 * rootView.
 */
private ItemSubUploadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCb,
    @NonNull LinearLayout llSub, @NonNull NumberProgressBar numberProgressBar,
    @NonNull TextView tvDate, @NonNull TextView tvName, @NonNull TextView tvStatus,
    @NonNull ImageView uploadImg) {
  this.rootView = rootView;
  this.ivCheckbox = ivCb;
  this.llSub = llSub;
  this.numberProgressBar = numberProgressBar;
  this.tvDate = tvDate;
  this.tvName = tvName;
  this.tvStatus = tvStatus;
  this.uploadImg = uploadImg;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemSubUploadBinding inflate(@NonNull LayoutInflater inflater) {
  // With a null parent the inflated view comes back detached, and the caller adds it to a
  // container.
  return inflate(inflater, null, false);
}

@NonNull
public static ItemSubUploadBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflation always passes false and the view is added by hand afterwards, while the parent still
  // supplies layout params for the root; when attachToParent is true, parent must be non-null or
  // addView throws.
  View root = inflater.inflate(R.layout.item_sub_upload, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemSubUploadBinding bind(@NonNull View rootView) {
  int id;
  // Leaves the block with the id of the first view that is missing.
  missingId: {
    id = R.id.iv_cb;
    ImageView ivCb = ViewBindings.findChildViewById(rootView, id);
    if (ivCb == null) {
      break missingId;
    }

    id = R.id.ll_sub;
    LinearLayout llSub = ViewBindings.findChildViewById(rootView, id);
    if (llSub == null) {
      break missingId;
    }

    id = R.id.number_progress_bar;
    NumberProgressBar numberProgressBar = ViewBindings.findChildViewById(rootView, id);
    if (numberProgressBar == null) {
      break missingId;
    }

    id = R.id.tv_date;
    TextView tvDate = ViewBindings.findChildViewById(rootView, id);
    if (tvDate == null) {
      break missingId;
    }

    id = R.id.tv_name;
    TextView tvName = ViewBindings.findChildViewById(rootView, id);
    if (tvName == null) {
      break missingId;
    }

    id = R.id.tv_status;
    TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
    if (tvStatus == null) {
      break missingId;
    }

    id = R.id.upload_img;
    ImageView uploadImg = ViewBindings.findChildViewById(rootView, id);
    if (uploadImg == null) {
      break missingId;
    }

    // The cast assumes the layout's root element is a LinearLayout; any other root type throws
    // ClassCastException here.
    return new ItemSubUploadBinding((LinearLayout) rootView, ivCb, llSub, numberProgressBar,
        tvDate, tvName, tvStatus, uploadImg);
  }
  // Reached only through a break: for example, if tv_date is absent, iv_cb, ll_sub and
  // number_progress_bar were found first and id still equals R.id.tv_date, so that name goes into
  // the message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
