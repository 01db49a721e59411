package com.dradetor.mobileim.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The chat screen's background picture: taken with the camera (then cropped) or picked from the
 * gallery, kept as one PNG in the app's files, and drawn behind the chat's message list.
 */
public class BackgroundMgr {
	public static final int SELECT_PICTURE = 1;
	public static final int SELECT_CAMERA = 2;
	/** The cropped or picked picture comes back under this request code: the last step. */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** The camera's picture, which then goes through the crop step. */
	public static final int CAMERA_WITH_DATA = 3023;
	static final String FILE_NAME = "chat_background.png";

	private static void addCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 480);
		intent.putExtra("return-data", true);
	}

	/**
	 * Starts the camera (SELECT_CAMERA) or the gallery (SELECT_PICTURE) for a result; false when
	 * the type is unknown or the device has no app for it.
	 */
	public static boolean startSelect(Activity activity, int type) {
		Intent intent;
		int requestCode;
		if (type == SELECT_CAMERA) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			requestCode = CAMERA_WITH_DATA;
		} else if (type == SELECT_PICTURE) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			addCropExtras(intent);
			requestCode = PHOTO_PICKED_WITH_DATA;
		} else {
			return false;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * The camera's picture is sent on to the crop step (or kept as it is, and the screen closed,
	 * when there is none); a cropped or picked one becomes the background. Cancelled or empty
	 * results change nothing.
	 */
	public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CAMERA_WITH_DATA) {
			Intent crop = new Intent("com.android.camera.action.CROP");
			if (data.getData() != null) {
				crop.setDataAndType(data.getData(), "image/*");
			} else {
				crop.setType("image/*");
				crop.putExtra("data", (Bitmap) data.getParcelableExtra("data"));
			}
			addCropExtras(crop);
			try {
				activity.startActivityForResult(crop, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				saveBackground(activity, readPicture(activity, data));
				activity.finish();
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			saveBackground(activity, readPicture(activity, data));
		}
	}

	/**
	 * The picture a result carries: its "data" bitmap, or else the image at its URI.
	 */
	private static Bitmap readPicture(Context context, Intent data) {
		Bitmap picture = (Bitmap) data.getParcelableExtra("data");
		if (picture == null && data.getData() != null) {
			try {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				AliLog.log("BackgroundMgr", e.toString());
			}
		}
		return picture;
	}

	private static void saveBackground(Context context, Bitmap picture) {
		if (picture == null) {
			NotifyManager.showToast("无法读取图片");
			return;
		}
		try {
			FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			NotifyManager.showToast("无法保存背景图片");
		}
	}

	/**
	 * Draws the saved picture behind the view; without one the view keeps its own background.
	 */
	public static void showBackground(View view) {
		File file = view.getContext().getFileStreamPath(FILE_NAME);
		if (file.exists()) {
			Bitmap picture = BitmapFactory.decodeFile(file.getPath());
			if (picture != null) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), picture));
			}
		}
	}
}
