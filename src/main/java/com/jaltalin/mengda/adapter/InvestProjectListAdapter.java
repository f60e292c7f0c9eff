/*
 * Lists a user's investments in projects. Each row shows the project logo, name, state and id,
 * plus the intent amount and the tail payment amount, each with its paid state. Every bind sets a
 * click listener on the trading detail text. That listener forwards the row's bean and position to
 * TradingDetailEvent, if one has been set. Only one layout and holder kind is used, so initView
 * looks up the same views for every row.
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

public class InvestProjectListAdapter extends BaseImageAdapter<ProjectBean> {

	protected Context mContext;
	
	private TradingDetailEvent mTradingDetailEvent;

	public InvestProjectListAdapter(Context context) {
		super(context, R.drawable.small_default_img);
		setViewCreator(this);
		this.mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectBean data) {
		return inflater.inflate(R.layout.invest_project_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder _viewHolder, ProjectBean data) {
		InvestProjectListViewHolder viewHolder = (InvestProjectListViewHolder) _viewHolder;
		viewHolder.projectLogoImage = (ImageView) view.findViewById(R.id.project_logo_image);
		viewHolder.projectNameTv = (TextView) view.findViewById(R.id.project_name_tv);
		viewHolder.projectStateTv = (TextView) view.findViewById(R.id.project_state_tv);
		viewHolder.projectNumberTv = (TextView) view.findViewById(R.id.project_number_tv);
		viewHolder.orderMoneyTv = (TextView) view.findViewById(R.id.order_money_tv);
		viewHolder.orderMoneyStatusTv = (TextView) view.findViewById(R.id.order_money_status_tv);
		viewHolder.tailMoneyTv = (TextView) view.findViewById(R.id.tail_money_tv);
		viewHolder.tailMoneyStatusTv = (TextView) view.findViewById(R.id.tail_money_status_tv);
		viewHolder.tradingDetailTv = (TextView) view.findViewById(R.id.trading_detail_tv);
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder _viewHolder, final int position, final ProjectBean data) {
		InvestProjectListViewHolder viewHolder = (InvestProjectListViewHolder) _viewHolder;
		loadImage(data.logo, viewHolder.projectLogoImage);
		viewHolder.projectNameTv.setText(data.title);
		viewHolder.projectStateTv.setText(data.pjStatus);
		// The project id is filled into a format string resource.
		viewHolder.projectNumberTv.setText(XJYStringTools.format(mContext.getString(R.string.project_id_str), data.pid));
		viewHolder.orderMoneyTv.setText(XJYStringTools.format(mContext.getString(R.string.yuan_unit_str), Common.formatMoney(data.orderMoney)));
		// Only orderStatus 0 shows the unpaid intent label; any other value, such as 1 or 2, shows
		// the paid label.
		if (data.orderStatus == 0) {
			viewHolder.orderMoneyStatusTv.setText("意向金额(未支付)");
		} else {
			viewHolder.orderMoneyStatusTv.setText("意向金额(已支付)");
		}
		viewHolder.tailMoneyTv.setText(XJYStringTools.format(mContext.getString(R.string.yuan_unit_str), Common.formatMoney(data.tailMoney)));
		// The tail amount follows the same rule: tailStatus 0 is unpaid, and any other value is
		// paid.
		if (data.tailStatus == 0) {
			viewHolder.tailMoneyStatusTv.setText("尾款金额(未支付)");
		} else {
			viewHolder.tailMoneyStatusTv.setText("尾款金额(已支付)");
		}
		
		// A new listener replaces the old one on each bind, so a recycled row reports its current
		// bean and position. The event is read through the getter at click time, so setting it
		// after the list is shown still works.
		viewHolder.tradingDetailTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (getmTradingDetailEvent() != null) {
					getmTradingDetailEvent().onDetailClick(data, position);
				}
			}
		});
	}

	@Override
	protected void beforeUpdateView() {
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new InvestProjectListViewHolder();
	}

	public TradingDetailEvent getmTradingDetailEvent() {
		return mTradingDetailEvent;
	}

	public void setmTradingDetailEvent(TradingDetailEvent mTradingDetailEvent) {
		this.mTradingDetailEvent = mTradingDetailEvent;
	}

	public class InvestProjectListViewHolder extends XJYBaseAdapter.ViewHolder {

		private ImageView projectLogoImage;
		private TextView projectNameTv;
		private TextView projectStateTv;
		private TextView projectNumberTv;
		private TextView orderMoneyTv;
		private TextView orderMoneyStatusTv;
		private TextView tailMoneyTv;
		private TextView tailMoneyStatusTv;
		private TextView tradingDetailTv;

	}

	/**
	 * The callback for the trading detail text, given the clicked project and its list position.
	 */
	public interface TradingDetailEvent {
		public void onDetailClick(ProjectBean project, int position);
	}
}
