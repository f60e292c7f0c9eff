/*
 * Image helpers for a local file cache. They read cached images back as Drawable or Bitmap, write
 * them out as PNG or JPEG with a numeric result code, open HTTP streams, and convert between
 * resources, drawables, bitmaps and bytes. removeCache keeps the cache in check by age, deleting
 * the oldest-modified files once the folder size or the free space passes a limit. updateFileTime
 * refreshes a file's time on reuse, so recently read images sort last and survive. isSaveAllName
 * links writing and reading: when it is false, saved names drop their extension, and the readers
 * retry without ".png".
 */
package com.dravilia.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.dravilia.core.log.XJYLog;
import com.dravilia.core.storages.XJYStorageUtils;
import com.dravilia.core.utils.XJYShareDataUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 获取图片 <br>
 * <br>
 */
public class XJYImage {
	public static final String URL_BEGIN = "http://";
	// 定时下载服务获取的服务端缓存图片地址
	public static final String XJY_SERVICE_PIC_DOWN_URL = "xjy_service_pic_dwon_url";
	private static final String TAG = "XJYImage";
	/**
	 * Multiplied by MB in removeCache to give the folder limit in bytes: 10240 * 1024 =
	 * 10,485,760, i.e. 10 MB.
	 */
	private static final int CACHE_SIZE = 1024 * 10;	//文件夹最大缓存
	/**
	 * Minimum free space; removeCache compares it with the whole megabytes returned by
	 * freeSpaceOnSd().
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * Used as 1024 both for the KB-to-bytes step and for each bytes-to-MB division.
	 */
	private static final int MB = 1024;
	private static final String PNG = ".png";
	private static final String JPG = ".jpg";
	private static final String JPEG = ".jpeg";
	/**
	 * When false, saveBmpToSd strips extensions from the stored file name; the default true keeps
	 * names as given.
	 */
	protected boolean isSaveAllName = true;

	/**
	 * 对文件资源进行读取,通过流输出. 主要用于读取本地文件图片 return Drawable
	 */
	public Drawable decodeFileInput(String savePath, String picName) {
		// savePath and picName are joined with no separator, so savePath must end with one.
		File file = new File(savePath + picName);
		if (!file.exists()) {
			// Retries with every ".png" removed, matching files written while isSaveAllName was
			// false; e.g. "a.png" falls back to "a".
			picName = picName.replace(".png", "");
			file = new File(savePath+picName);
			if(!file.exists()) {
				return null;
			}
		}
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Drawable drawable = null;
		if (fs != null) {
			// drawable stays null when the stream could not be opened.
			drawable = Drawable.createFromStream(fs, picName);
		}
		if (fs != null) {
			try {
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}
	
	/**
	 * Decodes a full path straight from the file descriptor, with the same ".png" fallback; it
	 * returns null when neither name exists or decoding fails.
	 */
	public Bitmap decodeFileInput(String picPath) {
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		// Dithering is off and decoding uses a 4 KB scratch buffer.
		bfOptions.inDither = false;
		bfOptions.inTempStorage = new byte[4 * 1024];
		File file = new File(picPath);
		if (!file.exists()) {
			picPath = picPath.replace(".png", "");
			file = new File(picPath);
			if(!file.exists())
				return null;
		}
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		if (fs != null) {
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 传入参数为Drawble格式， 保存到SdPath中 return int 保存结果
	 */
	public int saveBmpToSd(XJYStorageUtils storageUitl, Drawable drawable, String saveSdPath, String cachePicName) {
		// Result codes: 0 saved, 1 too little free space, 2 null drawable, 3 file or write error.
		// The null check runs before the space check.
		int saveResult = 0;
		if (drawable == null) {
			Log.w(TAG, " trying to savenull bitmap");
			saveResult = 2;
		} else if (FREE_SD_SPACE_NEEDED_TO_CACHE > storageUitl.freeSpaceOnSd()) {
			Log.w(TAG, "Low free space onsd, do not cache");
			saveResult = 1;
		} else {
			File dirFile = new File(saveSdPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String saveName = cachePicName;
			// This overload strips both ".png" and ".jpg" from the stored name.
			if (!isSaveAllName) {
				saveName = saveName.replace(PNG, "");
				saveName = saveName.replace(JPG, "");
			}
			File file = new File(saveSdPath + saveName);
			try {
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				// The format follows the suffix of the original cachePicName, not the stripped
				// saveName, at quality 100; e.g. "x.jpeg" is written as JPEG to "x.jpeg".
				if (cachePicName.endsWith(PNG)) {
					bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outStream);
				} else if (cachePicName.endsWith(JPG) || cachePicName.endsWith(JPEG)) {
					bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				}
				outStream.flush();
				outStream.close();
				Log.i(TAG, "Image saved to sd successed");
				return 0;
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
				saveResult = 3;
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "IOException");
				saveResult = 3;
			}
		}
		return saveResult;
	}
	
	/**
	 * 传入参数为Bitmap格式，保存到SdPath中
	 */
	public int saveBmpToSd(XJYStorageUtils storageUitl, Bitmap bitmap, String saveSdPath, String cachePicName) {
		// Same codes and steps as the Drawable overload, but only ".png" is stripped when
		// isSaveAllName is false.
		int saveResult = 0;
		if (bitmap == null) {
			XJYLog.w(TAG, " trying to savenull bitmap");
			saveResult = 2;
		} else if (FREE_SD_SPACE_NEEDED_TO_CACHE > storageUitl.freeSpaceOnSd()) {
			XJYLog.w(TAG, "Low free space onsd, do not cache");
			saveResult = 1;
		} else {
			File dirFile = new File(saveSdPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String saveName = cachePicName;
			if (!isSaveAllName) {
				saveName = saveName.replace(PNG, "");
			}
			File file = new File(saveSdPath + saveName);
			try {
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				if (cachePicName.endsWith(PNG)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				} else if (cachePicName.endsWith(JPG) || cachePicName.endsWith(JPEG)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				}
				outStream.flush();
				outStream.close();
				XJYLog.i(TAG, "Image saved to sd successed");
				return 0;
			} catch (FileNotFoundException e) {
				XJYLog.w(TAG, "FileNotFoundException");
				saveResult = 3;
			} catch (IOException e) {
				e.printStackTrace();
				XJYLog.w(TAG, "IOException");
				saveResult = 3;
			}
		}
		return saveResult;
	}

	/**
	 * 通过URL，获取图片链接 return InputStream 流格式数据
	 */
	public InputStream getInputStreamByURL(String imgUrl) {
		// Any failure, such as a malformed URL or a connect or HTTP error, is printed and yields
		// null; the caller owns a returned stream and must close it.
		URL url;
		InputStream inputStream = null;
		try {
			url = new URL(imgUrl);
			HttpURLConnection connectin = (HttpURLConnection) url.openConnection();
			inputStream = connectin.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 获得资源 return Drawable
	 */
	public Drawable getDrawableR(Context context, int resID) {
		return context.getResources().getDrawable(resID);
	}

	/**
	 * 获得资源 返回bitmap
	 */
	public Bitmap getBitmapR(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Drawable转Bitmap
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Opaque drawables use RGB_565, which needs half the memory; any others keep alpha
			// with ARGB_8888. The bitmap takes the drawable's intrinsic size.
			bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			// setBounds must come before draw so the drawable fills the whole bitmap.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 将Bitmap转换成字节流 return Byte[]
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG at quality 100 is lossless, so Bytes2Bimap gets back the same pixels.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * 将二进制流转换成图片 return bitmap;
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null; the array itself must be non-null.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	public void setSaveAllName(boolean isSaveAllName) {
		this.isSaveAllName = isSaveAllName;
	}
	
	public String getServicePicDownUrl(Context context) {
		// A missing key falls back to an empty string, so callers need no null check; the
		// two-argument overload does the same for any key.
		String baseConfigPicPath = XJYShareDataUtils.getSharedStringData(context, XJY_SERVICE_PIC_DOWN_URL);
		if (baseConfigPicPath == null) {
			baseConfigPicPath = "";
		}
		return baseConfigPicPath;
	}
	
	public String getServicePicDownUrl(Context context, String key) {
		String baseConfigPicPath = XJYShareDataUtils.getSharedStringData(context, key);
		if (baseConfigPicPath == null) {
			baseConfigPicPath = "";
		}
		return baseConfigPicPath;
	}
	
	/**
	 * 删除文件,控制下载所占SD卡空间,当文件夹下保存的文件总大小超过缓存上限或SD卡剩余空间不足时,删除最早修改的约40%的文件.
	 * @param dirPath 文件夹名
	 */
	public void removeCache(String dirPath) {
	    File dir = new File(dirPath);
	    // listFiles returns null when dirPath is missing or is not a directory, and then nothing
	    // is removed.
	    File[] files = dir.listFiles();
	    if (files == null) {
	        return;
	    }
	    int dirSize = 0;
	    // Sums the direct entries of the folder only.
	    for (int i = 0; i < files.length; i++) {
	        dirSize += files[i].length();
	    }
	    if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
	        // Example: 10 files give (int)(4.0 + 1) = 5 deletions, and 1 file gives 1, so at least
	        // one file goes once a limit is hit.
	        int removeFactor = (int) ((0.4 * files.length) + 1);
	        // The comparator sorts oldest first, so the loop deletes the least recently modified
	        // files.
	        Arrays.sort(files, new FileLastModifSort());
	        for (int i = 0; i < removeFactor && i < files.length; i++) {
	            files[i].delete();
	        }
	    }
	}
	
	/**
	 * 获取SD卡所剩空间
	 * return int
	 */
	private int freeSpaceOnSd() {
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    // Available blocks times block size gives bytes; dividing by 1024 twice and truncating
	    // gives whole MB, e.g. 5,242,880 bytes becomes 5.
	    double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB / MB;
	    return (int) sdFreeMB;
	}
	
	/**
	 * 按文件最后修改时间升序排序
	 */
    class FileLastModifSort implements Comparator<File>{
        /**
         * Compares the long times directly instead of subtracting, so no cast of a large
         * difference to int is needed.
         */
        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
            	return 1;
            } else if(file1.lastModified() == file2.lastModified()){
            	return 0;
            } else {
            	return -1;
            }
        }
    }
    
    /**
     * 更新文件最后修改时间
     */
    public void updateFileTime(String dir,String fileName) {
        File file = new File(dir,fileName);
        long newModifiedTime = System.currentTimeMillis();
        // Called on cache hits so the file sorts as newest, and removeCache deletes it last.
        file.setLastModified(newModifiedTime);
    }
}
