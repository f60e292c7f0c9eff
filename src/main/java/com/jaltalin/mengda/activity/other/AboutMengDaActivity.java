/*
 * Static "about" screen built by the base class from the layout and title ids returned here, with
 * back navigation enabled.
 */
package com.jaltalin.mengda.activity.other;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;

public class AboutMengDaActivity extends BaseHasCallServerActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initEvent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
	}

	private void initEvent() {

	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.about_menda_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.about_mengda_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		// Supplies no response listener, since this screen sends no server requests.
		return null;
	}

	@Override
	public void onClick(View v) {

	}
}
