/*
 * Shows each CityListBean as one row holding its name. The base adapter calls createView to
 * inflate a row, getViewHolder and initView to cache the text view in a holder, and updateView to
 * bind the name for each position.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.CityListBean;
import com.dravilia.core.adapter.XJYBaseAdapter;

public class AreaInfoListAdapter extends XJYBaseAdapter<CityListBean> 
														implements XJYBaseAdapter.XJYViewCreator<CityListBean> {
	
	protected Context mContext;
	
	public AreaInfoListAdapter(Context context) {
		super(context);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			CityListBean data) {
		// Inflated without a parent, so the root layout parameters of the item layout are not
		// applied by a parent.
		return inflater.inflate(R.layout.area_info_list_item_layout, null);
	}

	@Override
	public void initView(View view, ViewHolder viewHolder, CityListBean data) {
		AreaInfoListViewHolder holder = (AreaInfoListViewHolder)viewHolder;
		holder.areaTextView = (TextView)view.findViewById(R.id.area_text_view);
	}

	@Override
	public void updateView(ViewHolder viewHolder, int position,
			CityListBean data) {
		AreaInfoListViewHolder holder = (AreaInfoListViewHolder)viewHolder;
		// Shows only the name field; other bean fields are not displayed.
		holder.areaTextView.setText(data.name);
	}

	@Override
	protected void beforeUpdateView() {

	}
	
	@Override
	public ViewHolder getViewHolder() {
		return new AreaInfoListViewHolder();
	}
	
	public class AreaInfoListViewHolder extends ViewHolder {
		private TextView areaTextView;
	}

}
