/*
 * Lists followed projects with logo, title, status, number, target and raised amounts and days
 * left. It builds on BaseImageAdapter, which supplies loadImage and receives a drawable resource
 * id at construction. Row views are cached in a holder by initView and filled by updateView on
 * each bind. Tapping a row's cancel text only reports the bean and position to an optional
 * AttentionProjectEvent listener; the adapter does not change its own data.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

public class AttentionProjectListAdapter extends BaseImageAdapter<ProjectBean> {
	
	protected Context mContext;
	
	public AttentionProjectListAdapter(Context context) {
		super(context, R.drawable.small_default_img);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectBean data) {
		return inflater.inflate(R.layout.attention_project_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder viewHolder, ProjectBean data) {
		AttentionProjectListViewHolder holder = (AttentionProjectListViewHolder)viewHolder;
		holder.projectLogoImage = (ImageView)view.findViewById(R.id.project_logo_image);
		holder.projectNameTv = (TextView)view.findViewById(R.id.project_name_tv);
		holder.projectStateTv = (TextView)view.findViewById(R.id.project_state_tv);
		holder.projectNumberTv = (TextView)view.findViewById(R.id.project_number_tv);
		holder.targetPriceTv = (TextView)view.findViewById(R.id.target_price_tv);
		holder.overPriceTv = (TextView)view.findViewById(R.id.over_price_tv);
		holder.overPriceTipsTv = (TextView)view.findViewById(R.id.over_price_tips_tv);
		holder.remainTimeTv = (TextView)view.findViewById(R.id.remain_time_tv);
		holder.attentionCancelTv = (TextView)view.findViewById(R.id.attention_cancel_tv);
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder viewHolder, final int position, final ProjectBean data) {
		AttentionProjectListViewHolder holder = (AttentionProjectListViewHolder)viewHolder;
		// The logo URL is handed to the base class's loader together with the target view.
		loadImage(data.logo, holder.projectLogoImage);
		holder.projectNameTv.setText(data.title);
		holder.projectStateTv.setText(data.status);
		// Each number is inserted into a localised template string; the amounts are first passed
		// through Common.formatMoney before going into the unit template.
		holder.projectNumberTv.setText(XJYStringTools.format(mContext.getString(R.string.project_id_str), data.pid));
		holder.targetPriceTv.setText(XJYStringTools.format(mContext.getString(R.string.wan_unit_str), Common.formatMoney(data.targetMoney)));
		holder.overPriceTv.setText(XJYStringTools.format(mContext.getString(R.string.wan_unit_str), Common.formatMoney(data.hasMoney)));
		holder.remainTimeTv.setText(XJYStringTools.format(mContext.getString(R.string.day_unit_str), data.days));
		
		// statusId 3 picks a different caption for the amount label; every other value uses
		// over_price_str.
		if (data.statusId == 3) {
			holder.overPriceTipsTv.setText(R.string.subscribe_price_str);
		} else {
			holder.overPriceTipsTv.setText(R.string.over_price_str);
		}
		
		// A new listener is set on each bind so the captured data and position match the item now
		// shown in the reused row.
		holder.attentionCancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener registered the tap does nothing.
				if (getmAttentionProjectEvent() != null) {
					getmAttentionProjectEvent().onAttentionCancel(data, position);
				}
				
			}
		});
		
	}

	@Override
	protected void beforeUpdateView() {

	}
	
	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new AttentionProjectListViewHolder();
	}
	
	public class AttentionProjectListViewHolder extends XJYBaseAdapter.ViewHolder {
		private ImageView projectLogoImage;
		private TextView projectNameTv;
		private TextView projectStateTv;
		private TextView projectNumberTv;
		private TextView targetPriceTv;
		private TextView overPriceTv;
		private TextView overPriceTipsTv;
		private TextView remainTimeTv;
		private TextView attentionCancelTv;
	}
	
	/**
	 * Implemented by the screen that owns the list; it receives the project and its adapter
	 * position so it can drop the follow and update the data.
	 */
	public interface AttentionProjectEvent {
		public void onAttentionCancel(ProjectBean bean, int position);
	}
	
	private AttentionProjectEvent mAttentionProjectEvent;

	public AttentionProjectEvent getmAttentionProjectEvent() {
		return mAttentionProjectEvent;
	}

	public void setmAttentionProjectEvent(AttentionProjectEvent mAttentionProjectEvent) {
		this.mAttentionProjectEvent = mAttentionProjectEvent;
	}

}
