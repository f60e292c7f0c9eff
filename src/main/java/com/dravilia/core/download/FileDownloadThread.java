package com.dravilia.core.download;

import com.dravilia.core.log.XJYLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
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
	private volatile boolean isStop=false;
	private volatile boolean isCancel=false;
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
	        RandomAccessFile fos = null;
	        BufferedInputStream bis = null;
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
		        		// reports its earlier progress at once, and reading goes on after them.
		        		downloadSize = file.length();
		        		curPosition = startPosition + (int) file.length();
		        	}
					//设置范围，格式为Range：bytes x-y;
		            con.setRequestProperty("Range", "bytes=" + (startPosition + file.length()) + "-" + (endPosition - 1));
		            fos = new RandomAccessFile(file, "rw");
		            // Writing starts at the current end of the file so earlier bytes are kept.
		            fos.seek(file.length());
		            bis = new BufferedInputStream(con.getInputStream());
		            // A server that ignores the range answers 200 with the whole file, so the bytes before
		            // curPosition are read past first.
		            int skip = con instanceof HttpURLConnection && ((HttpURLConnection) con).getResponseCode() == HttpURLConnection.HTTP_OK ? curPosition : 0;
		            while (skip > 0 && (len = bis.read(buf, 0, Math.min(BUFFER_SIZE, skip))) != -1) skip -= len;
		            // Stop and cancel flags are checked once per buffer, so the thread stops
		            // within one read of being told.
		            while (curPosition < endPosition && !isStop() && !isCancel())
		            {
		                len = bis.read(buf, 0, BUFFER_SIZE);
		                if (len == -1)
		                {
		                    break;
		                }
		                fos.write(buf, 0, Math.min(len, endPosition - curPosition));
		                curPosition = curPosition + len;
		                if (curPosition > endPosition)
		                {
		                    // When the last read passes endPosition, only the bytes up to the
		                    // range end are written and counted; e.g. len 1024 that passes end
		                    // by 24 adds 1000.
		                    downloadSize += len - (curPosition - endPosition);
		                }
		                else
		                {
		                    downloadSize += len;
		                }
		            }
		            // Finished is also set after a stop or cancel; an end of stream before the
		            // range end is an error.
		            if (curPosition < endPosition && !isStop() && !isCancel()) throw new IOException("stream ended before the range end");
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
	        } finally {
	        	// The file and the stream are released on an error too.
	        	try {
	        		if (bis != null) bis.close();
	        		if (fos != null) fos.close();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
    	}
    	else{
    		HttpPost httpRequest=new HttpPost(url.toString());
    		HttpClient httpclient = null;
    		RandomAccessFile fos = null;
    		BufferedInputStream bis = null;
    		try {
				//设置请求参数
				httpRequest.setEntity(new UrlEncodedFormEntity(downloadPostParams,HTTP.UTF_8));
				//取得默认的HttpClient
				httpclient = new DefaultHttpClient();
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
			        		curPosition = startPosition + (int) file.length();
			        	}
			        	fos = new RandomAccessFile(file, "rw");
			        	fos.seek(file.length());
			        	XJYLog.e("cczoneDown","下载文件大小 = "+endPosition+"   返回内容大小 = "+httpResponse.getEntity().getContentLength());
			        	// The POST body is not requested by range, so it is read only if its
			        	// length covers endPosition, and the bytes before curPosition are read past.
			        	if(httpResponse.getEntity().getContentLength() >= endPosition){
			        		bis = new BufferedInputStream(httpResponse.getEntity().getContent());
			        		int len = 0;
			        		int skip = curPosition;
			        		while (skip > 0 && (len = bis.read(buf, 0, Math.min(BUFFER_SIZE, skip))) != -1) skip -= len;
				            while (curPosition < endPosition && !isStop() && !isCancel())
				            {
				                len = bis.read(buf, 0, BUFFER_SIZE);
				                if (len == -1)
				                {
				                    break;
				                }
				                fos.write(buf, 0, Math.min(len, endPosition - curPosition));
				                curPosition = curPosition + len;
				                if (curPosition > endPosition)
				                {
				                    downloadSize += len - (curPosition - endPosition);
				                }
				                else
				                {
				                    downloadSize += len;
				                }
				            }
				            if (curPosition < endPosition && !isStop() && !isCancel()) throw new IOException("stream ended before the range end");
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
			} finally {
				// The file, the stream and the client's connection are released on an error too.
				try {
					if (bis != null) bis.close();
					if (fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpclient != null) httpclient.getConnectionManager().shutdown();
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
