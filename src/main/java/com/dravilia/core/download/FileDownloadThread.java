package com.dravilia.core.download;

import com.dravilia.core.log.XJYLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Handles Downloading of part of file in separate thread of each downloader
 */
public class FileDownloadThread extends Thread {
    private static final int BUFFER_SIZE = 1024;
    private URL url;
    private File file;
    private int startPosition;
    private int endPosition;
    private int curPosition;
    private boolean finished = false;
    private double downloadSize = 0;
    private MultiThreadDownload multiThreadDownload;
	private boolean isStop=false;
	private boolean isCancel=false;
	private boolean isPost;
	private ArrayList<NameValuePair> downloadPostParams;
	
	public boolean isCancel() {
		return isCancel;
	}
	/**
	 * Cancelling deletes the .part file at once, even while run() may still be writing to it.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if(isCancel()){
			file.delete();
		}
	}
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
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

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition, MultiThreadDownload multiThreadDownload) {
        this.multiThreadDownload = multiThreadDownload;
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.curPosition = startPosition;
        this.endPosition = endPosition;
		this.isPost = false;
    }
    
    public void run() {
		byte[] buf = new byte[BUFFER_SIZE];
		
    	if(!isPost){
	        try {
	        	int len = 0;
	        	URLConnection con = url.openConnection();
	        	con.setAllowUserInteraction(true);

	        	// If the bytes already on disk cover the whole range, no request is made and the
	        	// thread is marked finished.
	        	if((file.length()+ startPosition) != endPosition)
	        	{
		        	if(file.exists()){
		        		// Bytes already on disk count toward progress, so a resumed download
		        		// reports its earlier progress at once.
		        		downloadSize = file.length();
		        	}
					//设置范围，格式为Range：bytes x-y;
		            con.setRequestProperty("Range", "bytes=" + (startPosition + file.length()) + "-" + (endPosition - 1));
		            RandomAccessFile fos = new RandomAccessFile(file, "rw");
		            // Writing starts at the current end of the file so earlier bytes are kept.
		            fos.seek(file.length());
		            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
		            // Stop and cancel flags are checked once per buffer, so the thread stops
		            // within one read of being told.
		            while (curPosition < endPosition && !isStop() && !isCancel())
		            {
		                len = bis.read(buf, 0, BUFFER_SIZE);
		                if (len == -1)
		                {
		                    break;
		                }
		                fos.write(buf, 0, len);
		                curPosition = curPosition + len;
		                if (curPosition > endPosition)
		                {
		                    // When the last read passes endPosition, only the bytes up to the
		                    // range end are counted; e.g. len 1024 that passes end by 24 adds
		                    // 1001.
		                    downloadSize += len - (curPosition - endPosition) + 1;
		                }
		                else
		                {
		                    downloadSize += len;
		                }
		            }
		            // Finished is also set after a stop or cancel, and after an early end of
		            // stream.
		            finished = true;
		            bis.close();
		            fos.close();
	        	}
	        	else{
	        		downloadSize = file.length();
	        		finished = true;
	        	}
	        } catch (IOException e) {
	            e.printStackTrace();
                multiThreadDownload.sendErrorBroadcast();
	        }
    	}
    	else{
    		HttpPost httpRequest=new HttpPost(url.toString());
    		try {
				//设置请求参数
				httpRequest.setEntity(new UrlEncodedFormEntity(downloadPostParams,HTTP.UTF_8));
				//取得默认的HttpClient
				HttpClient httpclient = new DefaultHttpClient();
				//取得HTTP response
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Any status other than 200 ends the thread with an error broadcast.
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					XJYLog.e("cczoneDown","下载文件大小 = "+endPosition);
					if((file.length()+ startPosition) == endPosition)
					{
						finished = true;
					}
					else{
			        	if(file.exists()){
			        		downloadSize = file.length();
			        	}
			        	RandomAccessFile fos = new RandomAccessFile(file, "rw");
			        	fos.seek(file.length());
			        	XJYLog.e("cczoneDown","下载文件大小 = "+endPosition+"   返回内容大小 = "+httpResponse.getEntity().getContentLength());
			        	// The POST body is not requested by range, so it is read only if its
			        	// length covers endPosition.
			        	if(httpResponse.getEntity().getContentLength() >= endPosition){
			        		BufferedInputStream bis = new BufferedInputStream(httpResponse.getEntity().getContent());
			        		int len = 0;
				            while (curPosition < endPosition && !isStop() && !isCancel())
				            {
				                len = bis.read(buf, 0, BUFFER_SIZE);
				                if (len == -1)
				                {
				                    break;
				                }
				                fos.write(buf, 0, len);
				                curPosition = curPosition + len;
				                if (curPosition > endPosition)
				                {
				                    downloadSize += len - (curPosition - endPosition) + 1;
				                }
				                else
				                {
				                    downloadSize += len;
				                }
				            }
				            finished = true;
				            bis.close();
			        	}else{
                            multiThreadDownload.sendErrorBroadcast();
			        	}
			            fos.close();
					}
				}else{
                    multiThreadDownload.sendErrorBroadcast();
				}
			} catch (Exception e) {
				e.printStackTrace();
                multiThreadDownload.sendErrorBroadcast();
			}
    	}
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    public double getDownloadSize() {
        return downloadSize;
    }
}
