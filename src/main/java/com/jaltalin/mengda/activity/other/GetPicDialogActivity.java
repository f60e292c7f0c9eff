/*
 * Dialog-style activity that gets a picture from the camera or the gallery and returns its file
 * path in the "picpath" extra with RESULT_OK. It crops the picture first when it is started with
 * IS_CUT_PICTURE_ACTION. A camera shot is written to a new timestamped JPEG in the application's
 * cache path. The crop asks for a 500 by 500 bitmap, which is saved as a JPEG. The picfile field
 * is shared by doTakePhoto, ScaleBitmap and the CUTPIC branch; any of them creates the file when
 * it is still null.
 */
package com.jaltalin.mengda.activity.other;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.application.MengDaApplication;
import com.jaltalin.mengda.utils.FileUtil;
import com.dravilia.core.log.XJYLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetPicDialogActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout cameraBtn;
	private LinearLayout galleryBtn;
	private ImageView closeDialogBtn;
	
	// 裁剪Action
	public static final String IS_CUT_PICTURE_ACTION = "com.jaltalin.mengda.IS_CUT_PICTURE_ACTION";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int CAMERA = 1002;
	private static final int GALLERY = 1003;
	private static final int CUTPIC = 1004;

	private MengDaApplication applictaion;
	/**
	 * Set once in onCreate from the launching intent's action.
	 */
	private boolean isCutPicture;
	private FileUtil fileutil = FileUtil.getInstance();
	/**
	 * The output file; doTakePhoto sets it before the camera starts, and the camera writes the
	 * photo into it.
	 */
	private File picfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_pic_dialog_layout);
		context = this;

		String action = getIntent().getAction();

		if (IS_CUT_PICTURE_ACTION.equals(action)) {
			isCutPicture = true;

		} else {
			isCutPicture = false;
		}

		applictaion = (MengDaApplication) MengDaApplication.getInstance();

		initView();
		initEvent();
	}

	private void initView() {
		cameraBtn = (LinearLayout) findViewById(R.id.getpic_camera_layout);
		galleryBtn = (LinearLayout) findViewById(R.id.getpic_gallery_layout);
		closeDialogBtn = (ImageView) findViewById(R.id.close_dialog_btn);
	}

	private void initEvent() {
		cameraBtn.setOnClickListener(this);
		galleryBtn.setOnClickListener(this);
		closeDialogBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.close_dialog_btn:
			finish();
			break;
		case R.id.getpic_camera_layout:
			doTakePhoto();
			break;
		case R.id.getpic_gallery_layout:
			doPickPhotoFromGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * Re-encodes picfile in place as JPEG at quality 100. When picfile is null it first creates a
	 * new, empty cache file. Any exception is logged and swallowed, so callers go on as if it
	 * worked.
	 */
	public void ScaleBitmap() {
		try {
			Bitmap bitmap;

			XJYLog.e("getpiclog", "picfile = " + picfile);
			if (picfile == null) {
				fileutil.createDirectory(applictaion.getCachePath());
				picfile = new File(getPhotoFileUrl());
				if (!picfile.exists()) {
					picfile.createNewFile();
				}
			}

			// Read before the output stream opens, because new FileOutputStream truncates the same
			// file.
			bitmap = FileUtil.readBitmap(picfile.getAbsolutePath());

			FileOutputStream fos = new FileOutputStream(picfile);
			// The stream is flushed only when compress succeeds, and closed either way.
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
			// Frees the bitmap's pixel memory once it has been written.
			bitmap.recycle();
		} catch (Exception e) {
			XJYLog.e("getpiclog", "哇靠，我崩溃啦");
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick returns here with no result set, and the dialog stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA:
				// 如果裁剪
				if (isCutPicture) {
					// Crops the camera's output file directly.
					doCropPhoto(picfile);
				} else {
					// The re-encode runs off the UI thread; the result is set and the activity
					// finished from that worker thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							XJYLog.e("getpiclog", "开始存储图片");
							ScaleBitmap();
							XJYLog.e("getpiclog", "存储图片完毕");
							Intent intent = new Intent();
							intent.putExtra("picpath", picfile.getAbsolutePath());
							setResult(RESULT_OK, intent);
							finish();
							XJYLog.e("getpiclog", "完成任务啦，把图片给调用界面了");
						}
					}).start();
				}
				break;
			case GALLERY:
				if (!isCutPicture) {
					ScaleBitmap();
				}

				// Tries the MediaStore DATA column for a file path and falls back to the URI path
				// when the query gives no cursor, no row or no path.
				Uri photoUri = data.getData();
				String imgPath = null;
				String[] projection = new String[]{MediaStore.Images.Media.DATA};
				Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) {
							imgPath = cursor.getString(columnIndex);
						}
					} finally {
						cursor.close();
					}
				}
				if (imgPath == null) {
					imgPath = photoUri.getPath();
				}

				// 如果裁剪
				if (isCutPicture) {
					doCropPhoto(new File(imgPath));

				} else {
					Intent intent = new Intent();
					intent.putExtra("picpath", imgPath);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			case CUTPIC:
				// The cropper returns the bitmap in the "data" extra because getCropImageIntent
				// sets return-data to true.
				Bitmap bitmap = data.getParcelableExtra("data");

				try {
					// After a gallery pick picfile is usually still null, so a fresh cache file is
					// created for the crop result.
					if (picfile == null) {
						fileutil.createDirectory(applictaion.getCachePath());
						picfile = new File(getPhotoFileUrl());
						if (!picfile.exists()) {
							picfile.createNewFile();
						}
					}
					FileOutputStream fos = new FileOutputStream(picfile);
					try {
						// Saved at quality 50, lower than the 100 that ScaleBitmap uses for
						// uncropped camera shots.
						if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
							fos.flush();
						}
					} finally {
						fos.close();
					}
					Intent intent = new Intent();
					intent.putExtra("picpath", picfile.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					// No bitmap came back or it could not be saved: the user is told, and the
					// dialog stays open for another try.
					e.printStackTrace();
					Toast.makeText(context, "图片裁剪失败", Toast.LENGTH_LONG).show();
				}

				break;
			}
		}
	}

	// 拍摄
	protected void doTakePhoto() {
		try {
			fileutil.createDirectory(applictaion.getCachePath());

			picfile = new File(getPhotoFileUrl());
			if (!picfile.exists()) {
				try {
					// A failure to create the file is only logged; the camera is still launched
					// with this URI.
					picfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent imageFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// Tells the camera app to write the full photo to picfile instead of returning a
			// thumbnail.
			imageFromCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
			imageFromCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(imageFromCameraIntent, CAMERA);

		} catch (ActivityNotFoundException anfe) {
			Toast toast = Toast.makeText(context, "没有找到照片", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private String getPhotoFileUrl() {
		// For example, a cache path "/c" and a clock reading of 42 ms give "/c/42.jpg"; two calls
		// in the same millisecond give the same name.
		return applictaion.getCachePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	// 相册
	protected void doPickPhotoFromGallery() {
		try {
			Intent photoPickerIntent = new Intent();
			photoPickerIntent.setType("image/*");
			photoPickerIntent.setAction(Intent.ACTION_PICK);
			startActivityForResult(photoPickerIntent, GALLERY);
		} catch (ActivityNotFoundException ec) {
			Toast toast = Toast.makeText(context, "图片未找到", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	// 裁剪
	protected void doCropPhoto(File f) {
		try {
			// A failure to start the cropper is shown to the user, and the dialog stays open with no
			// result.
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CUTPIC);
		} catch (Exception e) {
			Toast.makeText(context, "图片裁剪失败", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds the crop request with a 1:1 aspect and 500 by 500 output, no face detection, and the
	 * result returned inside the intent.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		return intent;
	}
}
