/*
 * Gets an image for a subclass from the camera or the gallery, optionally runs it through the
 * system crop activity, and delivers a file path through onTakeImageComplete.
 * showSelectImageTypeDialog clears picfile and launches the chosen source, and onActivityResult
 * then routes each result by its request code. picfile is the shared state: the camera writes to
 * it, scaleBitmap rewrites it, and the crop result is written into it. It is also saved and
 * restored if the activity is recreated. File and bitmap work runs on new threads, and the
 * callback is posted back to the UI thread.
 */
package com.jaltalin.mengda.activity.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.utils.FileUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.dravilia.core.log.XJYLog;
import com.dravilia.core.utils.XJYToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseLocalImageActivity extends BaseHasCallServerActivity {
	
	/**
	 * Used to make sure the cache directory exists before a photo file is created in it.
	 */
	private FileUtil fileutil = FileUtil.getInstance();
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int CAMERA = 1002;
	private final static int GALLERY = 1003;
	private final static int CUTPIC = 1004;
	
	/**
	 * Read once in onCreate from initIsCutPicture(). When true, camera and gallery results go
	 * through the crop activity before the callback.
	 */
	protected boolean isCutPicture;
	
	/**
	 * Null until a capture, scale or crop creates a file. It is reset to null whenever the user
	 * picks a source, so each attempt gets a fresh timestamped file.
	 */
	private File picfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so the value is known before any activity result can
		// arrive.
		setIsCutPicture();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		XJYLog.e("photolog", "啊啊啊啊啊，我被杀掉啦，不要啊！！！");
		// Only the reference is dropped; the file on disk is kept.
		if (picfile != null) {
			picfile = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK processes an image. Any other result only dismisses the loading dialog
		// shown when the source was chosen.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case BaseLocalImageActivity.CAMERA://照相的返回码做的处理
				// The camera has already written into picfile through EXTRA_OUTPUT. With cropping
				// on, that file goes to the crop activity. Otherwise it is re-encoded on a new
				// thread, and its path is delivered on the UI thread.
				if(isCutPicture)
				{
					doCropPhoto(picfile);
				}
				else
				{
					new Thread(new Runnable(){
						@Override
						public void run() {
							scaleBitmap();
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									onTakeImageComplete(getPicPath());
								}
							});
							XJYLog.e("photolog", "完成任务啦，把图片给调用界面了");
						}
					}).start();
				}
				break;
			case BaseLocalImageActivity.GALLERY://从相册选择的返回码做的处理，这里注意要获取正确的图片地址
				new Thread(new Runnable(){
					@Override
					public void run()
					{
						//获取bitmap
						if(!isCutPicture)
			            {
			            	scaleBitmap();
			            }
			            //获取本地图片的path
						Uri pickedUri = data.getData();
						String imgPath = null;
						String[] medData = { MediaStore.Images.Media.DATA };
						// The file path comes from the MediaStore DATA column for the picked uri.
						// When the query returns no cursor, no row or no path, the uri's own path
						// is used instead.
						Cursor picCursor = getContentResolver().query(pickedUri, medData, null, null, null);
						if (picCursor != null)
						{
							try
							{
								int index = picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								if (picCursor.moveToFirst())
								{
									imgPath = picCursor.getString(index);
								}
							} finally
							{
								picCursor.close();
							}
						}
						if (imgPath == null)
						{
							imgPath = pickedUri.getPath();
						}
						// The path is copied into a final variable so the UI-thread Runnable can
						// capture it.
						final String tempPicPath = imgPath;
						runOnUiThread(new Runnable(){
		            		@Override
		            		public void run() {
		            			// Without cropping, the original gallery file's path goes to the
		            			// callback, not picfile.
		            			if(isCutPicture)
			            		{
			            			doCropPhoto(new File(tempPicPath));
			            		}
			            		else
			            		{
			            			onTakeImageComplete(tempPicPath);
			            		}
		            		}
		            	});
					}
				}).start();
				
				break;
			case BaseLocalImageActivity.CUTPIC://剪切图片的返回码做的处理
				new Thread(new Runnable(){
					@Override
					public void run(){
						XJYLog.e("photolog", "我正常的进入到了截图处理");
						// The crop activity returns the bitmap itself in the "data" extra because
						// getCropImageIntent sets return-data. It is saved into picfile as JPEG at
						// quality 50, and a new timestamped cache file is made first when picfile
						// is null, as it is after a gallery pick.
						Bitmap bitmap = data.getParcelableExtra("data");
						try
				        {
				        	XJYLog.e("photolog", "开始创建相关文件");
				        	if (picfile == null) 
				        	{
				        		fileutil.createDirectory(application.getCachePath());
				    			picfile = new File(getPhotoFileUrl());
				    			if (!picfile.exists())
				    			{
				    				picfile.createNewFile();
				    			}
				        	}
				        	FileOutputStream fos = new FileOutputStream(picfile);
				        	try
				        	{
				        		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos))
				        		{
				        			fos.flush();
				        		}
				        	} finally
				        	{
				        		fos.close();
				        	}
				            bitmap.recycle(); //bitmap使用完记得回收，防止内存泄漏
				            XJYLog.e("photolog", "文件创建完毕");
				            runOnUiThread(new Runnable(){
			            		@Override
			            		public void run() {
			            			XJYLog.e("photolog", "交付给调用者处理哟" + getPicPath());
			            			// The callback receives picfile's path, the file just written.
			            			onTakeImageComplete(getPicPath());
			            		}
			            	});
				        }catch (Exception e)
				        {
				        	// On any exception, such as a crop result with no bitmap, the error is
				        	// logged, the loading dialog is dismissed and the user is told;
				        	// onTakeImageComplete is not called for this result.
				        	XJYLog.e("photolog", "我擦，过程中我崩溃了");
				            e.printStackTrace();
				            runOnUiThread(new Runnable(){
			            		@Override
			            		public void run() {
			            			dismissLoadProgressDialog();
			            			XJYToastUtil.showMessage(BaseLocalImageActivity.this, "图片裁剪失败");
			            		}
			            	});
				        }
					}
				}).start();
				break;
			}
		} else {
			switch (requestCode) {
			case BaseLocalImageActivity.CAMERA://照相的返回码做的处理
				dismissLoadProgressDialog();
				break;
			case BaseLocalImageActivity.GALLERY://从相册选择的返回码做的处理，这里注意要获取正确的图片地址
				dismissLoadProgressDialog();
				break;
			case BaseLocalImageActivity.CUTPIC://剪切图片的返回码做的处理
				dismissLoadProgressDialog();
				break;
			}
		}
	}

	/**
	 * Returns null while no photo file exists.
	 */
	protected String getPicPath()
	{
		return picfile != null ? picfile.getAbsolutePath() : null;
	}
	
	/**
	 * 判断是否需要切图
	 */
	protected void setIsCutPicture() 
	{
		isCutPicture = initIsCutPicture();
	}

	/**
	 * 读取picfile中的图片，并以JPEG格式重新写回该文件
	 */
	public void scaleBitmap()
	{
		// Creates picfile when it is null, decodes it with FileUtil.readBitmap, and writes the
		// result back over the same file at JPEG quality 100. It is called from worker threads.
		// Exceptions are only printed, so callers go on to deliver the path anyway.
		try 
        {
			XJYLog.e("photolog", "picfile = " + picfile); 
			if (picfile == null) {
				fileutil.createDirectory(application.getCachePath());
    			picfile = new File(getPhotoFileUrl());
    			if (!picfile.exists())
    			{
    				picfile.createNewFile();
    			}
        	}
			//压缩后的bitmap
			Bitmap bitmap = FileUtil.readBitmap(picfile.getAbsolutePath());
        	FileOutputStream fos = new FileOutputStream(picfile);
        	try
        	{
        		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) 
        		{
        			fos.flush();
        		}
        	} finally
        	{
        		fos.close();
        	}
            bitmap.recycle(); //bitmap使用完记得回收，防止内存泄漏
        }catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * 获取照片路径
	 * 
	 * @return 可用于{@link File}使用的路径
	 */
	private String getPhotoFileUrl()
	{
		// Builds a name of the form cachePath + "/" + currentTimeMillis + ".jpg". Two calls in the
		// same millisecond give the same name, and createNewFile is then skipped because the file
		// exists.
		return application.getCachePath() + "/" + System.currentTimeMillis() + ".jpg";
	}
	
	/**
	 * 保存用户信息与照片文件，以便activity被系统重建后恢复
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys "test" and "picfile" must match those read in onRestoreInstanceState. Saving
        // picfile lets a CAMERA result find its file after the activity is recreated.
        outState.putSerializable("test", UserInfoConstant.USER_INFO_BEAN);
        outState.putSerializable("picfile", picfile);
    }
	
	/**
	 * 取出onSaveInstanceState中保存的用户信息与照片文件
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		UserInfoConstant.USER_INFO_BEAN = (UserInfoBean) savedInstanceState.getSerializable("test");
        picfile = (File) savedInstanceState.getSerializable("picfile");
	}
	
	protected void doTakePhoto()
	{
		try
	    {
	    	fileutil.createDirectory(application.getCachePath());
			// A new file is created before the camera launches, and its Uri is passed as
			// EXTRA_OUTPUT. The CAMERA branch therefore reads picfile and never the result
			// Intent's data.
			picfile = new File(getPhotoFileUrl());
			if (!picfile.exists()) 
			{
				try 
				{
					picfile.createNewFile();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			 }
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
			startActivityForResult(intent, BaseLocalImageActivity.CAMERA);
	    }catch (ActivityNotFoundException e)
	    {	    	
			// Reached when no activity can handle the capture intent; the loading dialog shown
			// before the launch is dismissed.
			dismissLoadProgressDialog();
			XJYToastUtil.showMessage(this, "没有找到照片");
			
		}
	}
	
	protected void doPickPhotoFromGallery()
	{
		try
	    {
		    // Launch picker to choose photo
	    	Intent intent = new Intent();
			intent.setType("image/*");
			// Picks any image type. The returned uri is resolved to a path in the GALLERY branch.
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(intent, BaseLocalImageActivity.GALLERY);
	    }catch (ActivityNotFoundException e)
	    {
	    	dismissLoadProgressDialog();
	    	XJYToastUtil.showMessage(this, "图片未找到");
	    }
	}
	
	//剪切照片
	protected void doCropPhoto(File f)
	{
	    try
	    {
	    	Intent intent = getCropImageIntent(Uri.fromFile(f));
	    	startActivityForResult(intent, BaseLocalImageActivity.CUTPIC);
	    }catch (Exception e)
	    {
	    	// The cropper could not be started: the loading dialog is dismissed and the user is told.
	    	dismissLoadProgressDialog();
	    	XJYToastUtil.showMessage(this, "图片裁剪失败");
	    }
	}
	
	/**
	 * 调用剪切图片
	 */
	public static Intent getCropImageIntent(Uri photoUri)
	{
		// Asks for a square 1:1 crop scaled to 300x300. With return-data set, the bitmap comes
		// back in the result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * 是否需要切图
	 * @return
	 */
	protected abstract boolean initIsCutPicture();
	
	/**
	 * 获得图片完成后回调
	 * @param imagePath
	 */
	protected abstract void onTakeImageComplete(String imagePath);
	
	/**
	 * 弹出选择拍照还是图库获取图片
	 */
	protected void showSelectImageTypeDialog()
	{
		View dialogHeadView = LayoutInflater.from(this).inflate(R.layout.dialog_head_layout, null);
		TextView dialog_title_tv = (TextView)dialogHeadView.findViewById(R.id.dialog_title_tv);
		dialog_title_tv.setText(R.string.get_pic_dilog_titile_str);
		View dialogContentView = LayoutInflater.from(this).inflate(R.layout.local_image_dialog_content_layout, null);
		
		DialogPlus dialogPlus = showDialog(dialogHeadView, dialogContentView, new OnClickListener(){
			@Override
			public void onClick(DialogPlus dialog, View view)
			{
				switch (view.getId())
				{
				case R.id.close_dialog_img:
					dialog.dismiss();
					break;
				// Both source choices clear picfile, show the loading dialog, and then launch the
				// source. A failed launch and non-OK results dismiss that dialog.
				case R.id.getpic_camera_layout:
					dialog.dismiss();
					picfile = null;
					showLoadProgressDialog();
					doTakePhoto();
					break;
				case R.id.getpic_gallery_layout:
					dialog.dismiss();
					picfile = null;
					showLoadProgressDialog();
					doPickPhotoFromGallery();
					break;
				default:
					break;
				}
			}
		});
		dialogPlus.show();
	}
	
	private DialogPlus showDialog(View headView, View contentView, OnClickListener clickListener)
	{
		// Builds a centered, cancelable dialog without showing it; the caller calls show().
		DialogPlus dialogPlus = new DialogPlus.Builder(this)
										      .setContentHolder(new ViewHolder(contentView))
										      .setHeader(headView)
										      .setOnClickListener(clickListener)
										      .setCancelable(true)
										      .setGravity(Gravity.CENTER)
										      .create();
		return dialogPlus;
	}
	
}
