/*
 * Runs as a coordinating thread that downloads one URL into savePath+fileName, using threadNum
 * FileDownloadThread workers that each fill a .part file for one byte range. It broadcasts a start
 * intent and checks external storage. It then takes the size from the connection for GET or from
 * the caller for POST, and starts the workers. Once a second it sums their byte counts into a
 * progress broadcast. When every worker reports finished, it merges the parts and broadcasts
 * completion. pauseDownload, cancelDownload and sendErrorBroadcast may be called from other
 * threads and act through the volatile isStop and isCancel flags that both this loop and the
 * workers poll.
 */
package com.dravilia.core.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dravilia.core.application.XJYBaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Manages file downloading multi threaded way. It handles various downloading part from a main downloading class, which in turn extends Thread.
 */
public class MultiThreadDownload extends Thread {
    private static final int BUFFER_SIZE = 1024;
    private Context mContext;
    private String urlStr;
    private String savePath;
    private String fileName;
    private int threadNum = 1;
    private File[] file;
    private int fileSize;
    private int blockSize;
    private long startTime;
    private double downloadPercent = 0;
    private int downloadSpeed = 0;
    public static final String XJY_DOWNLOAD_URL = "url";
    public static final String XJY_DOWNLOAD_FILE_NAME = "fileName";
    public static final String XJY_DOWNLOAD_FILE_PATH = "filePath";
    public static final String XJY_DOWNLOAD_CURRENT_PERCENT = "currentPercent";
    public static final String XJY_DOWNLOAD_ID = "id";
    private double downloadedSize;
    private long curTime;
    private int usedTime = 0;
    private boolean completed = false;
    private volatile boolean isStop;
    private volatile boolean isCancel;
    private FileDownloadThread[] fds;
    private XJYBaseApplication application;
    private boolean isPost;
    private ArrayList<NameValuePair> downloadPostParams;
    private String identify;

    public static String XJY_DOWNLOAD_START_ACTION = "com.dravilia.download.START";
    public static String XJY_DOWNLOAD_NO_SDCARD_ACTION = "com.dravilia.download.NO_SDCARD";
    public static String XJY_DOWNLOAD_SDCARD_READ_ONLY_ACTION = "com.dravilia.download.READ_ONLY";
    public static String XJY_DOWNLOAD_SIZE_CHANGE_ACTION = "com.dravilia.download.SIZECHANGE";
    public static String XJY_DOWNLOAD_COMPLETE_ACTION = "com.dravilia.download.COMPLETE";
    public static String XJY_DOWNLOAD_PAUSE_ACTION = "com.dravilia.download.PAUSE";
    public static String XJY_DOWNLOAD_CANCEL_ACTION = "com.dravilia.download.CANCEL";
    public static String XJY_DOWNLOAD_ERROR_ACTION = "com.dravilia.download.ERROR";
    private String threadID;

    public MultiThreadDownload(Context context, String URL, String savePath,
                               String fileName) {
        this.mContext = context;
        this.urlStr = URL;
        this.savePath = savePath;
        this.fileName = fileName;
        isStop = false;
        isCancel = false;
		this.isPost = false;
        String threadIdStr = String.valueOf(System.currentTimeMillis());
        // The ID is the last three digits of the current time in milliseconds; e.g. a clock
        // reading ending in ...456789 gives "789".
        this.threadID = threadIdStr.substring(threadIdStr.length() - 3, threadIdStr.length());
        application = XJYBaseApplication.getInstance();
    }

    public MultiThreadDownload(Context context, String URL, String savePath,
                               String fileName, int downloadFileSize) {
        this(context, URL, savePath, fileName);
        this.fileSize = downloadFileSize;
    }

    public void run() {
        String downloadIdentify;
        RandomAccessFile raf = null;
        InputStream in = null;
        // Broadcasts and the application's task list use identify when it is set, and otherwise
        // the URL.
        if(identify !=null){
            downloadIdentify = identify;
        }else{
            downloadIdentify = this.urlStr;
        }
        fds = new FileDownloadThread[threadNum];
        try {
            Intent startIntent = new Intent(XJY_DOWNLOAD_START_ACTION);
            startIntent.putExtra(XJY_DOWNLOAD_URL, downloadIdentify);
            startIntent.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
            startIntent.putExtra(XJY_DOWNLOAD_ID, threadID);
            mContext.sendBroadcast(startIntent);
            // 0 means no usable storage and 1 means read-only (see getExternalStorageState); in
            // both cases the task is removed without starting any worker.
            if (getExternalStorageState() == 0)
            {
                Intent noSDCardDownload = new Intent(XJY_DOWNLOAD_NO_SDCARD_ACTION);
                noSDCardDownload.putExtra(XJY_DOWNLOAD_URL, downloadIdentify);
                noSDCardDownload.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
                noSDCardDownload.putExtra(XJY_DOWNLOAD_ID, threadID);
                mContext.sendBroadcast(noSDCardDownload);
                application.removeDownloadTask(downloadIdentify);
            }
            else if (getExternalStorageState() != 2)
            {
                Intent readOnlyDownload = new Intent(XJY_DOWNLOAD_SDCARD_READ_ONLY_ACTION);
                readOnlyDownload.putExtra(XJY_DOWNLOAD_URL, downloadIdentify);
                readOnlyDownload.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
                readOnlyDownload.putExtra(XJY_DOWNLOAD_ID, threadID);
                mContext.sendBroadcast(readOnlyDownload);
                application.removeDownloadTask(downloadIdentify);
            }
            else
            {
            	URL url = new URL(this.urlStr);
            	
            	// A POST download never asks the server for its size here, so fileSize must
            	// already come from the five-argument constructor or setFileSize.
            	if(!isPost){
            		URLConnection con = url.openConnection();
            		fileSize = con.getContentLength();
            		// A response without a length, such as a chunked one, gives -1: no range can be cut from it.
            		if (fileSize < 0) throw new IOException("no content length");
            	}

				// Integer division leaves the remainder to the last thread; e.g. fileSize 1000 and
				// 3 threads give blockSize 333 and ranges [0,333), [333,666) and [666,1000).
				blockSize = fileSize / threadNum;
				//创建临时文件.part
				file = new File[threadNum];
				// Paths are built as savePath+fileName, so savePath must end with a separator.
				File pathFile = new File(savePath);
				if(!pathFile.exists()){
	            	pathFile.mkdirs();
	            	chmod(pathFile.getAbsolutePath());
				}

				FileDownloadThread fdt;
				// With one thread the single part is named fileName.part, with no index, and it is
				// renamed to the final name at the end.
				if(threadNum ==1){
					file[0] = new File(savePath+fileName+".part");
					fdt = new FileDownloadThread(url, file[0], 0, fileSize,this);
					fdt.setName("Thread"+0);
					fdt.setPost(isPost);
					fdt.setDownloadPostParams(getDownloadPostParams());
					fdt.start();
					fds[0] = fdt;
				}
				else{
					for (int i = 0; i < threadNum; i++) {
						file[i] = new File(savePath+fileName+".part"+String.valueOf(i));
						// Ends are exclusive: each thread ends where the next block starts; the last
						// thread ends at fileSize.
						int endPos = (i + 1) != threadNum ? (i + 1) * blockSize
								: fileSize;
						fdt = new FileDownloadThread(url, file[i], blockSize
								* i, endPos, this);
						fdt.setName("Thread" + i);
						fdt.setPost(isPost);
						fdt.setDownloadPostParams(getDownloadPostParams());
						fdt.start();
						fds[i] = fdt;
					}
				}

				startTime = System.currentTimeMillis();

				boolean finish = false;

				// The loop exits when every worker reports finished, or when a pause or cancel
				// raises a flag.
				while (!finish && !isStop && !isCancel) {
					// Workers report cumulative totals, so the sum is rebuilt from zero each round
					// rather than added to.
					downloadedSize = 0;
					finish = true;
					sleep(1000);
					// A stop or cancel during the sleep ends the loop before another progress
					// broadcast, which would post the notification again.
					if (isStop || isCancel) break;
					for (int i = 0; i < fds.length; i++) {
						double downloadSize = fds[i].getDownloadSize();
						downloadedSize += downloadSize;
						if (!fds[i].isFinished()) {
							finish = false;
						}
					}
					// Percent of the whole file, rounded to an integer string; e.g. 250 bytes of
					// 1000 gives 25.0 and "25".
					downloadPercent = downloadedSize * 100 / fileSize;
					DecimalFormat numberFormat = new DecimalFormat("0");
					String percent = numberFormat.format(downloadPercent);
					curTime = System.currentTimeMillis();
					usedTime = (int) ((curTime - startTime) / 1000);
					if (usedTime == 0)
						usedTime = 1;
					// Bytes per second are truncated to an int and then divided by 1024 to give
					// KB/s; e.g. 3145728 bytes after 3 s give 1048576 and then 1024.
					downloadSpeed = ((int) (downloadedSize / usedTime))/1024;
					Intent intent = new Intent(XJY_DOWNLOAD_SIZE_CHANGE_ACTION);
					intent.putExtra(XJY_DOWNLOAD_CURRENT_PERCENT, percent);
                    intent.putExtra(XJY_DOWNLOAD_URL, downloadIdentify);
                    intent.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
                    intent.putExtra(XJY_DOWNLOAD_ID, threadID);
					mContext.sendBroadcast(intent);
				}

				// A pause broadcasts PAUSE and leaves the part files, whose lengths let a later
				// download resume. A cancel only drops the task here, because cancelDownload sends
				// its own broadcast when asked to.
				if (isStop || isCancel){
					if (isStop){
                        Intent pauseIntent = new Intent(XJY_DOWNLOAD_PAUSE_ACTION);
                        pauseIntent.putExtra(XJY_DOWNLOAD_URL, downloadIdentify);
                        pauseIntent.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
                        pauseIntent.putExtra(XJY_DOWNLOAD_ID, threadID);
                        mContext.sendBroadcast(pauseIntent);
                    }
                    else {
                        application.removeDownloadTask(downloadIdentify);
                    }
				}else {
					completed = true;
					if(threadNum >1){
						// Parts are appended in index order, which matches range order, so each
						// block lands at its offset; each part is deleted once it has been copied.
						raf = new RandomAccessFile(new File(savePath+fileName), "rw");
						// An older copy of the same name is cut to nothing first, so that the file ends where the parts end.
						raf.setLength(0);
						byte[] tempbytes = new byte[1024];
						int byteread = 0;
						for (int i = 0; i < threadNum; i++) {
							in = new FileInputStream(file[i]);
							while ((byteread = in.read(tempbytes)) != -1) {
								raf.write(tempbytes, 0, byteread);
							}
							in.close();
							file[i].delete();
						}
						raf.close();
					}

					// Only the single-thread path writes a file with this exact name; renameTo
					// gives it the final name.
					File overFile = new File(savePath+fileName+".part");
					overFile.renameTo(new File(savePath+fileName));

					sendComplete();
                    application.removeDownloadTask(downloadIdentify);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorBroadcast();
        } finally {
            // The merged file and the part being read are released on an error too.
            try {
                if (in != null) in.close();
                if (raf != null) raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the storage state to 2 for mounted and writable, 1 for mounted read-only, and 0 for
     * anything else.
     */
    public int getExternalStorageState()
    {
        String extSdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extSdcardState))
        {
            return 2;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extSdcardState))
        {
            return 1;
        }
        return 0;
    }

    public void setThreadID(String ID)
    {
        threadID = ID;
    }

    /**
     * Workers call this from their own threads as well. It removes the task, cancels every worker
     * without a cancel broadcast, which deletes the part files, and then broadcasts ERROR.
     */
    public void sendErrorBroadcast()
    {
        if (identify != null) {
            application.removeDownloadTask(identify);
        } else {
            application.removeDownloadTask(this.urlStr);
        }
        cancelDownload(false);
        Intent intent = new Intent(XJY_DOWNLOAD_ERROR_ACTION);
        if(identify!=null){
            intent.putExtra(XJY_DOWNLOAD_URL, identify);
        }else{
            intent.putExtra(XJY_DOWNLOAD_URL, urlStr);
        }
        intent.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
        intent.putExtra(XJY_DOWNLOAD_ID, threadID);
        mContext.sendBroadcast(intent);
    }

    private void sendComplete()
    {
        Intent intent = new Intent(XJY_DOWNLOAD_COMPLETE_ACTION);
        if(identify!=null){
            intent.putExtra(XJY_DOWNLOAD_URL, identify);
        }else{
            intent.putExtra(XJY_DOWNLOAD_URL, urlStr);
        }
        intent.putExtra(XJY_DOWNLOAD_FILE_NAME, fileName);
        intent.putExtra(XJY_DOWNLOAD_FILE_PATH, savePath + fileName);
        intent.putExtra(XJY_DOWNLOAD_ID, threadID);
        mContext.sendBroadcast(intent);
    }

    private void sendCancel()
    {
        Intent intent = new Intent(XJY_DOWNLOAD_CANCEL_ACTION);
        if(identify!=null){
            intent.putExtra(XJY_DOWNLOAD_URL, identify);
        }else{
            intent.putExtra(XJY_DOWNLOAD_URL, urlStr);
        }
        intent.putExtra(XJY_DOWNLOAD_ID, threadID);
        mContext.sendBroadcast(intent);
    }

    /**
     * Does nothing until run() has created the worker array. Workers are stopped before isStop is
     * raised, so the polling loop sees the pause only after every worker has been told.
     */
    public void pauseDownload(){
		if(fds == null || fds.length<=0){
			return ;
		}else{
			int length = fds.length;
			isCancel = false;
			for (int i = 0; i < length; i++){
				if(fds[i]!=null){
					fds[i].setCancel(false);
					fds[i].setStop(true);
				}
			}
			isStop = true;
		}
	}

    /**
     * Besides stopping the workers, this deletes every part file, so a cancelled download restarts
     * from byte zero. The cancel broadcast is sent only when needSendCancelBroadcast is true.
     */
    public void cancelDownload(boolean needSendCancelBroadcast){
		if(fds == null || fds.length<=0){
			return ;
		}else{
			int length = fds.length;
			isStop = false;
			for (int i = 0; i < length; i++){
                if (fds[i]!=null){
                    fds[i].setStop(false);
                    fds[i].setCancel(true);
                }
			}
			isCancel = true;
			
			if(file!=null){
     			length = file.length;
     			for(int i=0;i<length;i++){
     				if(file[i]!=null){
     					file[i].delete();
     				}
     			}
			}
			
			if(needSendCancelBroadcast){
				sendCancel();
			}
		}
	}
    
    /**
     * Makes the directory readable and traversable by all users, but writable only by its owner.
     */
    private void chmod(String path) throws Exception{
	    File dir = new File(path);
	    dir.setReadable(true, false);
	    dir.setExecutable(true, false);
	    dir.setWritable(true, true);
    }
    
	public double getDownloadPercent() {
		return downloadPercent;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * This value, isPost, the POST parameters and identify are read in run(), so they must be set
	 * before start().
	 */
	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}
	
	public boolean isCompleted() {
		return completed;
	}

	public boolean isPost() {
		return isPost;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public ArrayList<NameValuePair> getDownloadPostParams() {
		return downloadPostParams;
	}

	public void setDownloadPostParams(ArrayList<NameValuePair> downloadPostParams) {
		this.downloadPostParams = downloadPostParams;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}
	
}
