/*
 * Wraps PackageManager and Activity calls for checking, listing, installing and uninstalling
 * packages, for reading package and activity metadata, and for creating launcher shortcuts. The
 * instance keeps no state, and getXJYAppInstance hands back one shared object. addShortcut first
 * calls hasShortCut, which queries the launcher's favorites provider by title, and broadcasts an
 * install request only when no row matches.
 */
package com.dravilia.core.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class XJYAppUtils{
	
	private static XJYAppUtils mXJYAppUtils = null;
	
	public static XJYAppUtils getXJYAppInstance(){
		if(mXJYAppUtils == null){
			mXJYAppUtils = new XJYAppUtils();
		}
		return mXJYAppUtils;
	}
	
    /**
     * 
     * 检测包是否安装 
     * @param context
     * @param packagename
     * @return
     */
	public boolean checkAPkInstalled(Context context,String packagename){
		// Returns false for a null name or when the lookup throws NameNotFoundException; any
		// returned PackageInfo counts as installed.
		boolean isHave = false;
		
		if(packagename != null){
			PackageInfo  packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
				
			if(packageInfo != null){
				isHave = true;
			}
		}
		
		return isHave;
	}	
	
	/** 
     * 查询手机内已安装的应用（包括已卸载但保留数据的应用） 
     * @param context 
     * @return 
     */  
    public List<ApplicationInfo> findInstalledApp(Context context) {  
        return context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);  
    }  
    
    /**
     * A code of -1 opens the uninstall screen without expecting a result; any other value is the
     * request code for startActivityForResult. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void startForUninstalApp(String packName,Context context,int code){
    	if(packName != null){
    		//通过程序的包名创建URL  
        	Uri packageURI = Uri.parse("package:" + packName);  
        	//创建Intent意图  
        	Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);  
        	//执行卸载程序  
        	if(code == -1){
        		((Activity)context).startActivity(intent);
        	}else{
        		((Activity)context).startActivityForResult(intent, code);
        	}
        }
    }
    
    /**
     * Opens the file at filePath with the APK MIME type so the installer handles it; code follows
     * the same -1 rule as startForUninstalApp, and the context must again be an Activity.
     */
    public void startForInstallApp(Context context,String filePath,int code) { 
    	final Intent i = new Intent(Intent.ACTION_VIEW); 
        i.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive"); 
        if(code == -1){
        	((Activity)context).startActivity(i);
        }else{
        	((Activity)context).startActivityForResult(i, code);
        }
    }
    
    /**
     * Reads the package info of an APK file on disk; returns null when pm is null or the archive
     * cannot be parsed.
     */
    public PackageInfo getDownloadAppInfo(PackageManager pm,String filePath) { 
    	PackageInfo info = null;
    	
    	if(pm == null){
    		info = null;
    	}else{
    		info = pm.getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES); 
        	if(info == null){
        		info = null;
        	}
    	}
    	
    	return info; 
    }

    /**
     * Returns null when pm is null or the package is not known; the flag also matches packages
     * uninstalled with their data kept.
     */
    public PackageInfo getInstallAppInfo(PackageManager pm,String packageName) { 
    	PackageInfo info = null;
    	
    	if(pm == null){
    		info = null;
    	}else{
    		try {
				info = pm.getPackageInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES); 
				if(info == null){
					info = null;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				info = null;
			}
    	}
    	return info; 
    }
    
    /**
     * Looks up the manifest entry of the activity clas in context's package; returns null when pm
     * is null or the component is not found.
     */
    public ActivityInfo getSelfAppInfo(PackageManager pm,Context context,Class clas) { 
    	ActivityInfo info = null;
    	
    	if(pm == null){
    		info = null;
    	}else{
    		ComponentName componentName = new ComponentName(context, clas);
    		try {
				info = pm.getActivityInfo(componentName, 1);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
    	}
    	
    	return info; 
    }
    
    /**
     * 
     * 判断是否存在快捷方式 
     * @param titleName
     * @return
     */
	public boolean hasShortCut(Context context,String titleName) {  
    	 boolean isInstallShortcut = false;
         ContentResolver cr = context.getContentResolver();  
         // SDK levels below 8 use the older launcher provider authority; 8 and above use the
         // launcher2 one.
         String AUTHORITY ="com.android.launcher2.settings";
         if(XJYVersionUtils.getSystemVersion() < 8){
        	 AUTHORITY ="com.android.launcher.settings";
         }
         Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
         // Matches rows whose title equals the trimmed titleName, so titleName must not be null;
         // any matching row means the shortcut exists, and the cursor is closed either way.
         Cursor c = cr.query(CONTENT_URI, new String[] {  
                  "title", "iconResource" }, "title=?",  
                  new String[] {titleName.trim() }, null);  
        if (c != null && c.getCount() > 0) {  
        	isInstallShortcut = true;
         }  
        if (c != null) {
        	c.close();
        }
        
        return isInstallShortcut;
    }
    
	/**
	 * 
	 * 添加快捷方式 
	 * @param shortcutName
	 * @param cls
	 * @param icon
	 */
	public void addShortcut(Context context,String shortcutName,Class<?> cls,int icon) {  
    	// The title check runs before the broadcast so that a shortcut with the same trimmed name
    	// is not added again.
    	if(!hasShortCut(context,shortcutName)){
    		 Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
    		  
    		  // 快捷方式的名称  
    		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, (shortcutName.trim()));  
    		 shortcut.putExtra("duplicate", false); // 不允许重复创建  
    		  
    		 //这里指定一个Intent(即点击快捷方式将会开启对应的Activity)  
    		 Intent intent= new Intent(Intent.ACTION_MAIN);  
    		 intent.addCategory(Intent.CATEGORY_LAUNCHER);  
    		 // Tapping the shortcut starts cls as a launcher entry point in context's package.
    		 intent.setClass(context, cls);  
    		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
    		   
    		 //点击快捷方式的图标  
    		 Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, icon);  
    		 shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);  
    		   
    		 // 发广播发送创建快捷方式  
    		 context.sendBroadcast(shortcut);   
    	}
    }
}
