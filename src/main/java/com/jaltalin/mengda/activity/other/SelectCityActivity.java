/*
 * Runs a two-step province-then-city picker over one list view and returns the choice to the
 * caller. The screen first asks the server for the top-level list, and the reply fills the
 * adapter. A tap on a province stores it, shows its name in the header and asks for that
 * province's cities. A tap on a city packs both choices into the result and finishes. Whether
 * `provinceInfo` and `cityInfo` are set decides how a list tap is read and which reply the
 * listener accepts. The header labels step the choice back.
 */
package com.jaltalin.mengda.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.adapter.AreaInfoListAdapter;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CityListBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class SelectCityActivity extends BaseHasCallServerActivity implements
		View.OnClickListener {

	private TextView provinceTxt;
	private TextView cityTxt;

	/**
	 * One list shows provinces or cities in turn; `areaInfoListAdapter` is refilled on each step
	 * instead of being swapped for another adapter.
	 */
	private ListView selectCityListView;

	private AreaInfoListAdapter areaInfoListAdapter;

	private ArrayList<CityListBean> cityInfos;
	private ArrayList<CityListBean> provinceInfos;
	
	private CityListBean cityInfo;
	
	private CityListBean provinceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initAdapter();
		findProvinceData();
	}

	private void initEvent() {
		provinceTxt.setOnClickListener(this);
		cityTxt.setOnClickListener(this);
		selectCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// While no province is chosen, `position` indexes `provinceInfos`; after that it
				// indexes `cityInfos`.
				if (provinceInfo == null) {
					provinceInfo = provinceInfos.get(position);
					provinceTxt.setVisibility(View.VISIBLE);
					provinceTxt.setText(provinceInfo.name);
					areaInfoListAdapter.update(cityInfos);
					// The province must be stored before this call, because `findCityData` sends
					// its id.
					findCityData();
				} else {
					// Taps after a city is chosen are ignored, since the activity is already
					// finishing.
					if (cityInfo == null) {
						cityInfo = cityInfos.get(position);
						cityTxt.setVisibility(View.VISIBLE);
						cityTxt.setText(cityInfo.name);
						Intent intent = new Intent();
						// Province and city names are joined with no separator; for example "A"
						// and "B" give "AB".
						String cityNameStr = provinceInfo.name + cityInfo.name;
						intent.putExtra("citySelectResult", cityNameStr);
						// The beans themselves go in as extras so the caller gets their ids as
						// well as the joined name.
						intent.putExtra("provinceSelectResultCode", provinceInfo);
						intent.putExtra("citySelectResultCode", cityInfo);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		
		// Image loading pauses while the list scrolls and while it flings.
		selectCityListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	private void initView() {
		provinceTxt = (TextView) findViewById(R.id.province_txt);
		cityTxt = (TextView) findViewById(R.id.city_txt);
		selectCityListView = (ListView) findViewById(R.id.select_city_list_view);
	}

	private void initAdapter() {
		areaInfoListAdapter = new AreaInfoListAdapter(this);
		selectCityListView.setAdapter(areaInfoListAdapter);
	}
	
	private void findProvinceData() {
		// Parent id 1 asks for the top level; the listener matches replies for this request by the
		// string "1".
		RequestData.getIntanceof().requestCityList(this, 1);
	}
	
	private void findCityData() {
		RequestData.getIntanceof().requestCityList(this, provinceInfo.id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province_txt:
			// Going back to provinces works only after a province is chosen and before a city is
			// chosen.
			if (provinceInfo != null) {
				if (cityInfo == null) {
					provinceTxt.setVisibility(View.GONE);
					if (provinceInfos == null) {
						findProvinceData();
					} else {
						areaInfoListAdapter.update(provinceInfos);
					}
					// Both are cleared so the next list tap is read as a province tap and a late
					// city reply is dropped by the listener.
					cityInfos = null;
					provinceInfo = null;
				}
			}
			break;
		case R.id.city_txt:
			// This clears the city choice and reloads the cities of the province that is still
			// chosen.
			if (cityInfo != null) {
				cityTxt.setVisibility(View.GONE);
				findCityData();
				cityInfo = null;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.select_city_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.select_city_layout;
	}

	private CustomResponseListener responseListener = new CustomResponseListener(this) {

		@SuppressWarnings("unchecked")
		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url,
				T dataBean) {
			if ("city_list".equals(url)) {
				CityListBean bean = (CityListBean) dataBean;
				// The first argument is the parent id the request was sent with: "1" for provinces,
				// else the province's id. A reply that no longer matches the list shown is dropped.
				if (provinceInfo == null && "1".equals(orderSignStr)) {
					provinceInfos = bean.data;
					areaInfoListAdapter.update(provinceInfos);
				} else if (provinceInfo != null && String.valueOf(provinceInfo.id).equals(orderSignStr)) {
					cityInfos = bean.data;
					areaInfoListAdapter.update(cityInfos);
				}
			}

		}

		// Failures and errors leave the list as it is, with no message.
		@Override
		protected void responseFailListener(String orderSignStr, String url,
				String msg) {

		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {

		}
	};

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

}
