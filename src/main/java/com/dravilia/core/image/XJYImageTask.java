/*
 * Loads a list of image URLs in the background. For each URL it reads the cached file under
 * mSave2SdPath if one exists; otherwise it downloads the image, trims the cache and saves it. Each
 * image is wrapped in an XJYImgInfo tagged with its index and name. Each result goes at once to
 * the listener through a Handler, and the full list goes to the listener once in onPostExecute.
 * resultPicType picks Drawable (1) or Bitmap (2) output, and stopTask ends the loop between URLs.
 */
package com.dravilia.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dravilia.core.image.listeners.XJYImageTaskListener;
import com.dravilia.core.storages.XJYStorageUtils;
import com.dravilia.core.utils.XJYStringTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 异步图片加载任务, 优先读取SD卡缓存, 否则从网络获取并缓存到SD卡
 * 
 * 使用方式
 * 1.在AndroidManifest.xml中增加权限
 * <uses-permission android:name="android.permission.INTERNET"></uses-permission>  <br>
 * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE"></uses-permission>  <br>
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>  <br>
 * 
 * 2.调用
 * XJYImageTask task = new XJYImageTask(context, xjyImage, save2SdPath);
 * task.setOnTaskListener(listener);
 * task.execute(urls);
 */
public class XJYImageTask extends AsyncTask<String, XJYImgInfo, Object> {
	private Context mContext;
	private XJYImageTaskListener onTaskListener;
	private List<XJYImgInfo> mArrlstImgs;
	
	private static final int UPDATE_HANLDER = 1;
	private XJYImage mXJYImage;
	private XJYStorageUtils storageUtil;
	/* 图片处理结果类型  1:drawable, 2:bitmap*/
	private int resultPicType = 1;
	
	/**
	 * Checked before each URL, so stopTask takes effect between items.
	 */
	private boolean isRun = true;
	private String mSave2SdPath = "";
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the task, so
	 * per-image callbacks run there; construct the task on the main thread to touch UI. The
	 * listener must be set before execute.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_HANLDER:
				onTaskListener.onProgressUpdateListener((XJYImgInfo)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	public XJYImageTask(Context context, XJYImage xjyImage, String save2SdPath) {
		this.mContext = context;
		this.mXJYImage = xjyImage;
		this.mSave2SdPath = save2SdPath;
		storageUtil = new XJYStorageUtils();
	}
	
	/**
	 * 异步任务运行之前执行。
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		// The list is created fresh here, so nothing from an earlier run is kept.
		mArrlstImgs = new ArrayList<XJYImgInfo>();
	}
	
	@Override
	protected Object doInBackground(String... params) {
		if (!isRun || params == null) {
			return null;
		}
		int lstSize = params.length;
		if (lstSize > 0) {
			for (int i = 0; i < lstSize; i++) {
				if (!isRun) {
					break;
				}
				XJYImgInfo imgObject = new XJYImgInfo();
				String url = params[i];
				// type:[0]>url, [1]>imgName
				String[] picName = XJYStringTools.getNameFromUrl(url, mContext, mXJYImage);
				Drawable fromSDPic = mXJYImage.decodeFileInput(mSave2SdPath, picName[1]);
				if (fromSDPic != null) {
					// In Bitmap mode the cached file is decoded again as a Bitmap; otherwise the
					// Drawable already read is kept.
					if (resultPicType == 2) imgObject.setBitmap(mXJYImage.decodeFileInput(mSave2SdPath + picName[1]));
					else imgObject.setDrawable(fromSDPic);
					// Refreshing the time marks the file as recently used, so removeCache deletes
					// it last.
					mXJYImage.updateFileTime(mSave2SdPath, picName[1]);
				} else {
					// If the connection fails the stream is null, both decoders then give a null
					// image, and saveBmpToSd returns 2 without writing.
					InputStream inputStream = mXJYImage.getInputStreamByURL(picName[0]+picName[1]);
					if (resultPicType == 1) {
						Drawable drawable = Drawable.createFromStream(inputStream, "src");
						imgObject.setDrawable(drawable);
						// 删除图片缓存目录新的文件,此处为简单处理
						mXJYImage.removeCache(mSave2SdPath);
						// 保存
						mXJYImage.saveBmpToSd(storageUtil, drawable, mSave2SdPath, picName[1]);
					} else if(resultPicType == 2) {
						// Bitmap mode does not call removeCache, so the cache is trimmed only in
						// Drawable mode.
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						imgObject.setBitmap(bitmap);
						// 保存
						mXJYImage.saveBmpToSd(storageUtil, bitmap, mSave2SdPath, picName[1]);
					}
					try {
						if (inputStream != null) inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
					
				// id is the URL's index in params, letting callers match each result to its input.
				imgObject.setId(i);
				imgObject.setPicName(picName[1]);
				mArrlstImgs.add(imgObject);
				// Per-image progress is posted through the Handler instead of publishProgress;
				// onProgressUpdate only calls super.
				Message msg = mHandler.obtainMessage(UPDATE_HANLDER, imgObject);
				mHandler.sendMessage(msg);
			}
		}
		return null;
	}
	
	/**
	 * 在主线程中运行，当后台任务执行完毕并通过Return语句进行返回时，这个方法就会被调用。由于doInBackground()方法执行在后台线程当中，
	 * 而onPostExecute()方法则执行在UI线程当中，因此可以在这个方法中对UI进行操作。
	 */
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The listener gets the list only when at least one URL was handled; after cancel,
		// AsyncTask skips onPostExecute, so a stopped task reports nothing here.
		if (mArrlstImgs!= null && mArrlstImgs.size()>0) {
			onTaskListener.onPostExecuteListener(mArrlstImgs);
		}
	}
	
	/**
	 * 在主线程中运行，任务执行后被调用，用来更新前台显示。
	 */
	protected void onProgressUpdate(XJYImgInfo... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * 停止任务
	 */
	public void stopTask() {
		if (!isCancelled()) {
			isRun = false;
			// cancel(true) may interrupt a running network read, and isRun stops the loop even if
			// the thread is not interrupted.
			cancel(true);
		}
	}
	
	public int getResultType() {
		return resultPicType;
	}

	public void setResultType(int resultType) {
		this.resultPicType = resultType;
	}

	public void setOnTaskListener(XJYImageTaskListener onTaskListener) {
		this.onTaskListener = onTaskListener;
	}
}
