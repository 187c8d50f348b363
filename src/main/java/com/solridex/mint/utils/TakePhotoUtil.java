package com.solridex.mint.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Bottom menu 拍照 / 从相册选择 / 取消 for picking a picture. Results come back to the fragment
 * (when one was given) or to the activity: request code 1 for the camera, whose picture is
 * written to the temp file, and 2 for the gallery, whose Intent data is the picked picture's Uri.
 * Without the camera permission, takePhoto asks for it with request code 1 and the caller calls
 * takePhoto again once it is granted.
 */
public class TakePhotoUtil {

    /**
     * REQUEST_CAMERA is also the request code for the camera permission prompt.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    private final Activity mActivity;
    private final int mThemeResId;
    /**
     * This may be null. When it is set, permission results and activity results go to the fragment
     * instead of the activity.
     */
    private final Fragment mFragment;
    /**
     * Set this with setTempFile before takePhoto reaches the camera intent, because it is handed
     * to FileProvider unchecked.
     */
    private File mTempFile;
    private Dialog mDialog;

    public TakePhotoUtil(Activity activity, int themeResId, Fragment fragment) {
        this.mActivity = activity;
        this.mThemeResId = themeResId;
        this.mFragment = fragment;
    }

    /**
     * The file the camera writes its picture to.
     */
    public void setTempFile(File tempFile) {
        this.mTempFile = tempFile;
    }

    /**
     * Opens the menu at the bottom of the screen; anchor is the view it was opened from.
     */
    public void showPop(View anchor) {
        // The dialog is built on first use and the same one is shown on later calls.
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        mDialog.show();
    }

    public void takePhoto() {
        // Without the permission no intent is started. The caller calls takePhoto again after the
        // grant.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (mFragment != null) {
                // The fragment's own request makes the result arrive in the fragment's
                // onRequestPermissionsResult.
                mFragment.requestPermissions(permissions, REQUEST_CAMERA);
            } else {
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CAMERA);
            }
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets the temp file as a content:// Uri of the manifest's FileProvider.
        Uri output = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mTempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Without this grant the camera app cannot write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /**
     * The system picker needs no storage permission, so the gallery opens at once.
     */
    public void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null) {
            // Starting from the fragment makes onActivityResult arrive in the fragment.
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    private Dialog buildDialog() {
        final Dialog dialog = new Dialog(mActivity, mThemeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(mActivity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(item("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first so it is gone before the camera, the gallery or the
                // permission prompt appears.
                dialog.dismiss();
                takePhoto();
            }
        }));
        menu.addView(item("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                choosePhoto();
            }
        }));
        menu.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(menu);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The menu spans the full width and is as tall as its three rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView item = new TextView(mActivity);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        // Each row is 50 dp tall, for example 150 px at density 3.
        int height = DensityUtil.dip2px(mActivity, 50);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(listener);
        return item;
    }
}
