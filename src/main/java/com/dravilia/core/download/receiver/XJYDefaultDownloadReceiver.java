/*
 * Turns download broadcasts into status-bar notifications. Each broadcast carries an "id" extra
 * used as the notification id, and its action picks the text, icon, flags and tap intent written
 * into one shared Notification before it is posted or cancelled. Subclasses supply the download
 * and install icons and the project name shown in the ticker. Start and progress notices are
 * ongoing. Completion, storage and error notices clear when tapped, and a tap on the completion
 * notice opens the downloaded file as an Android package for install.
 */
package com.dravilia.core.download.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravilia.core.download.MultiThreadDownload;
import com.dravilia.core.utils.XJYStringTools;

/**
 * 默认下载广播接收器.<br>
 * 记得在 AndroidManifest.xml 中添加接收动作
 */
public abstract class XJYDefaultDownloadReceiver extends BroadcastReceiver{
	/**
	 * Static, so it is refreshed from the context on each broadcast and shared by all receiver
	 * instances.
	 */
	public static NotificationManager notificationManager = null;
	/**
	 * One Notification object is reused for every id and action. Fields that a branch does not
	 * set, such as tickerText on progress updates, keep whatever the previous broadcast left.
	 */
	private static Notification downloadNotification = null;
	private int installIcon;
	private int downloadIcon;
	private PendingIntent downloadPendingIntent = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (downloadNotification == null)
			downloadNotification = new Notification();
		
		// The "id" extra must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw before any branch runs.
		int id = Integer.parseInt(intent.getStringExtra("id"));
		
		/**
		 * 下载开始通知
		 */
		if (MultiThreadDownload.XJY_DOWNLOAD_START_ACTION.equals(intent.getAction())) {
			downloadIcon = downloadIcon();
			String fileName = intent.getStringExtra("fileName");
			//下载通知
			Intent nullIntent = new Intent();
			// Wraps an empty Intent so the notification has a content intent without opening any
			// particular screen.
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, nullIntent, 0);
			downloadNotification.icon = downloadIcon;
			String projectName = getProjectName();
			// Fallback label used when the subclass returns an empty project name.
			if (XJYStringTools.isEmpty(projectName))
				projectName = "示例应用";
			downloadNotification.tickerText = projectName + "正在为您下载应用";
			// The ongoing flag keeps the notice from being swiped away while the download runs.
			downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
			downloadNotification.setLatestEventInfo(context, fileName, "正在连接...", pendIntent);
			notificationManager.notify(id, downloadNotification);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_SIZE_CHANGE_ACTION.equals(intent.getAction())) {
		/**
		 * 进度改变通知
		 */
			downloadIcon = downloadIcon();
			String percent = intent.getStringExtra("currentPercent");
			String fileName = intent.getStringExtra("fileName");
			Intent nullIntent = new Intent();
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, nullIntent, 0);
			downloadNotification.icon = downloadIcon;
			downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
			// Example: currentPercent "42" shows "42%" under the file name; the ticker is not
			// reset here, so the start text stays.
			downloadNotification.setLatestEventInfo(context, fileName, percent + "%", pendIntent);
			notificationManager.notify(id, downloadNotification);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_COMPLETE_ACTION.equals(intent.getAction())) {
		/**
		 * 下载完成通知
		 */
			installIcon = installIcon();
			String filePath = intent.getStringExtra("filePath");
			String fileName = intent.getStringExtra("fileName");
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			downloadPendingIntent = PendingIntent.getActivity(context, 0, install, 0);
			downloadNotification.icon = installIcon;
			downloadNotification.tickerText = "下载完成";
			// Auto-cancel removes the completed notice once it is tapped.
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadNotification.setLatestEventInfo(context, fileName, "下载完成,点击安装。", downloadPendingIntent);
			notificationManager.notify(id, downloadNotification);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_CANCEL_ACTION.equals(intent.getAction())) {
		/**
		 * 通知 取消通知
		 */
			downloadNotification.tickerText = "";
			// Only removes the notice for this id; the ticker is blanked on the shared object so
			// no stale text carries over.
			notificationManager.cancel(id);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_NO_SDCARD_ACTION.equals(intent.getAction())) {
		/**
		 * SD卡不存在通知
		 */
			downloadIcon = downloadIcon();
			Intent nullIntent = new Intent();
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, nullIntent, 0);
			String fileName = intent.getStringExtra("fileName");
			downloadNotification.icon = downloadIcon;
			// Same shape as the read-only and error branches: an auto-cancel notice with an empty
			// tap intent, where only the message differs.
			downloadNotification.tickerText = "下载取消";
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadNotification.setLatestEventInfo(context, fileName, "下载取消，请检查是否插入SD卡", pendIntent);
			notificationManager.notify(id, downloadNotification);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_SDCARD_READ_ONLY_ACTION.equals(intent.getAction())) {
		/**
		 * SD卡读写权限通知
		 */
			downloadIcon = downloadIcon();
			Intent nullIntent = new Intent();
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, nullIntent, 0);
			String fileName = intent.getStringExtra("fileName");
			downloadNotification.icon = downloadIcon;
			downloadNotification.tickerText = "下载取消";
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadNotification.setLatestEventInfo(context, fileName, "下载取消，请检查SD卡是否为可读写", pendIntent);
			notificationManager.notify(id, downloadNotification);
		} else if (MultiThreadDownload.XJY_DOWNLOAD_ERROR_ACTION.equals(intent.getAction())) {
		/**
		 * 下载异常通知
		 */
			Intent nullIntent = new Intent();
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, nullIntent, 0);
			downloadIcon = downloadIcon();
			String fileName = intent.getStringExtra("fileName");
			downloadNotification.icon = downloadIcon;
			downloadNotification.tickerText = "下载异常";
			downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			downloadNotification.setLatestEventInfo(context, fileName, "下载过程中发生异常", pendIntent);
			notificationManager.notify(id, downloadNotification);
		}
		
		
	}

	/**
	 * 在子类中获取下载图标
	 */
	protected abstract int downloadIcon();
	
	/**
	 * 在子类中获取安装图标
	 */
	protected abstract int installIcon();
	
	/**
	 * 在子类中获取项目名称
	 */
	protected abstract String getProjectName();
	
}
