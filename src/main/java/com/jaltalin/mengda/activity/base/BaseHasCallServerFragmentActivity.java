/*
 * Base for fragment activities that talk to the server, which subclasses set up by supplying a
 * layout id, a title id, a back flag and a response listener. onCreate inflates the layout,
 * attaches Slidr swipe-back when back navigation is wanted, and puts the subclass's
 * CustomResponseListener on the shared NetworkCommon.VOLLEY_REQUEST. onResume puts that listener
 * back on each return. Network callbacks write their results into the application object. The
 * action bar is styled when the options menu is built, and helpers start activities and show a
 * loading dialog.
 */
package com.jaltalin.mengda.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.application.MengDaApplication;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.views.CustomProgressDialog;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrInterface;
import com.umeng.analytics.MobclickAgent;
import com.dravilia.core.activities.fragment.XJYHasCallServerFragmentActivity;
import com.dravilia.core.net.XJYNetworkInfo;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHasCallServerFragmentActivity extends XJYHasCallServerFragmentActivity<MengDaApplication>
{

	/**
	 * Set only when isNeedBack() is true and contentViewId() is not -1; otherwise it stays null.
	 */
	protected SlidrInterface slidrInterface;
	/**
	 * Created lazily by the first show or dismiss call and reused afterwards.
	 */
	protected CustomProgressDialog loadProgressDialog;
	protected CustomResponseListener mCustomResponseListener;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(contentViewId());
        // Swipe-back is attached only when the subclass asks for back navigation and gives a real
        // layout id.
        if(isNeedBack() && contentViewId() != -1)
        {
        	slidrInterface = Slidr.attach(this);
        }
        //数据访问接口对象初始化
        mCustomResponseListener = initCustomResponseListener();
        // A null listener leaves whatever listener VOLLEY_REQUEST already holds in place, as the
        // initCustomResponseListener contract describes.
        if(mCustomResponseListener != null)
        {
        	//simple volley request
        	NetworkCommon.VOLLEY_REQUEST.setCustomResponseListener(mCustomResponseListener);
        }
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each visible period is reported as a
		// start and an end.
		MobclickAgent.onResume(this);
		// VOLLEY_REQUEST is one shared object, so another activity may have put its own listener
		// on it while this one was paused. Putting this listener back on every resume makes
		// responses reach the activity in front.
		if(mCustomResponseListener != null)
        {
        	//simple volley request
        	NetworkCommon.VOLLEY_REQUEST.setCustomResponseListener(mCustomResponseListener);
        }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The action bar is set up here, each time the menu is built, before the superclass builds
		// the menu.
		initActionBar();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The home (up) arrow closes this activity. The superclass result is still returned
			// for every item.
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar()
	{
		// Does nothing when there is no action bar. The up arrow is shown only when isNeedBack()
		// is true.
		if(this.getActionBar() != null)
		{
			this.getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_bg_color));
			this.getActionBar().setDisplayShowTitleEnabled(true);
			this.getActionBar().setDisplayShowHomeEnabled(false);
			this.getActionBar().setTitle(activityTitleId());
			if(isNeedBack())
			{
				this.getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}
	
	/**
	 * 设置actionbar title
	 * @param title
	 */
	protected void setActionBarTitle(String title)
	{
		if(this.getActionBar() != null)
		{
			this.getActionBar().setTitle(title);
		}
	}
	
	@Override
	public void onNetworkStateChange(boolean isAvailable, int networkType)
	{
		// The flag is created on first use, so later calls can simply set it.
		if(application.networkTypeIsWifi == null)
		{
			application.networkTypeIsWifi = new AtomicBoolean();
		}
		// networkType 101 sets the flag to true and every other value sets it to false.
		// isAvailable is not read.
		if (networkType == XJYNetworkInfo.TYPE_IS_WIFI)// wifi
		{
			application.networkTypeIsWifi.set(true);
		}else//moblie
		{
			application.networkTypeIsWifi.set(false);
		}
	}
	
	@Override
	public void onWebExceptionListener(int errorType)
	{
		super.onWebExceptionListener(errorType);
		// Types 6, 4 and 5 each show a toast and mark the application's network as unavailable.
		// Other types are handled only by the superclass. runOnUiThread lets the toast be shown
		// even when this callback runs off the UI thread.
		if(errorType == 6)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					XJYToastUtil.showMessage(BaseHasCallServerFragmentActivity.this, "当前无可用网络，已为您转为离线模式");
				}
			});
			application.setNetworkAvailable(false);
		}else if(errorType == 4 || errorType == 5){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					XJYToastUtil.showMessage(BaseHasCallServerFragmentActivity.this, "网络连接异常,请稍后重试!");
				}
			});
			application.setNetworkAvailable(false);
		}
	}
	
	
	@Override
    protected void onDestroy()
    {
    	// The shared VOLLEY_REQUEST lets go of this activity's listener unless another activity
    	// has put its own there since.
    	if(mCustomResponseListener != null && NetworkCommon.VOLLEY_REQUEST.getCustomResponseListener(this) == mCustomResponseListener)
    	{
    		NetworkCommon.VOLLEY_REQUEST.setCustomResponseListener(null);
    	}
    	System.gc();
    	super.onDestroy();
    }
	
	/**
	 * 直接开启intent
	 * @param intentClass
	 */
	protected void startIntent(Class<?> intentClass)
	{
		startIntent(intentClass, -1, null);
	}
	
	/**
	 * 开启intent
	 * @param intentClass
	 * @param bundle
	 */
	protected void startIntent(Class<?> intentClass, Bundle bundle)
	{
		startIntent(intentClass, -1, bundle);
	}
	
	/**
	 * 开启intent,并设置Intent.setFlags参数
	 * @param intentClass
	 * @param flags
	 */
	protected void startIntent(Class<?> intentClass, int flags)
	{
		startIntent(intentClass, flags, null);
	}
	
	/**
	 * 开启intent,并携带bundle参数
	 * @param intentClass
	 * @param bundle
	 */
	protected void startIntent(Class<?> intentClass, int flags, Bundle bundle)
	{
		// Every shorter overload ends here. A flags value of -1 means no flags are set, and a null
		// bundle means no extras. For example, startIntent(X.class,
		// Intent.FLAG_ACTIVITY_CLEAR_TOP) sets that flag and adds no extras.
		final Intent intent = new Intent(this, intentClass);
		if(bundle != null)
		{
			intent.putExtras(bundle);
		}
		if(flags != -1)
		{
			intent.setFlags(flags);
		}
        startActivity(intent);
	}
	
	/**
	 * 返回activity的标题id
	 * 注意:使用R.string的自定义标题id即可
	 * @return
	 */
	protected abstract int activityTitleId();
	
	/**
	 * 返回Activity的ContentView的ID，用于setContentView
	 * @return ContentView的ID
	 */
	protected abstract int contentViewId();
	
	/**
	 * 是否需要actionbar back图标
	 * @return
	 */
	protected abstract boolean isNeedBack();
	
	/**
	 * 初始化CustomResponseListener
	 * 若返回null则不持有NetworkCommon.VOLLEY_REQUEST的状态
	 * @return
	 */
	protected abstract CustomResponseListener initCustomResponseListener();
	
	@Override
	public void onWebServiceRespone(ArrayList<Object> dataList, String methodName, Object... flags)
	{
		super.onWebServiceRespone(dataList, methodName, flags);
	}
	
	/**
	 * 显示正在加载的progressDialog
	 */
	protected void showLoadProgressDialog()
	{
		// Repeated calls show the dialog only once, because it is shown only when not already
		// visible.
		if(loadProgressDialog == null)
		{
			loadProgressDialog = CustomProgressDialog.createDialog(this);
		}
		if(!loadProgressDialog.isShowing())
		{
			loadProgressDialog.show();
		}
	}
	
	/**
	 * 取消正在加载的progressDialog
	 */
	protected void dismissLoadProgressDialog()
	{
		if(loadProgressDialog == null)
		{
			loadProgressDialog = CustomProgressDialog.createDialog(this);
		}
		// Dismisses only when the dialog is visible, so calling this with nothing on screen
		// changes nothing visible.
		if(loadProgressDialog.isShowing())
		{
			loadProgressDialog.dismiss();
		}
	}
	
}
