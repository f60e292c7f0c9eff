/*
 * Supplies rows for SubscribeProjectBean items: logo, name, status, project number, subscribed
 * amount and subscription date. Two string resources serve as patterns for XJYStringTools.format,
 * one for the number and one for the amount. The views named for tail money show the subscription
 * date and a fixed label instead. dateFormat turns a second-based timestamp string into
 * year-month-day text. initView must fill the holder before updateView uses it.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.SubscribeProjectBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约项目列表适配器
 */
public class SubscribeProjectListAdapter extends BaseImageAdapter<SubscribeProjectBean> {
	/** 上下文 */
	protected Context mContext;

	/**
	 * 构造方法
	 * @param context
	 */
	public SubscribeProjectListAdapter(Context context) {
		// Gives the superclass the small_default_img drawable, which goes with the logo loaded
		// through loadImage.
		super(context, R.drawable.small_default_img);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,SubscribeProjectBean obj) {
		return inflater.inflate(R.layout.subscribe_project_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder holder, SubscribeProjectBean obj) {
		InvestProjectListViewHolder itemviewHolder = (InvestProjectListViewHolder) holder;

		itemviewHolder.projectLogoImage = (ImageView) view.findViewById(R.id.project_logo_image);//项目logo
		itemviewHolder.projectNameTv = (TextView) view.findViewById(R.id.project_name_tv);//项目名称
		itemviewHolder.projectStateTv = (TextView) view.findViewById(R.id.project_state_tv);//项目状态
		itemviewHolder.projectNumberTv = (TextView) view.findViewById(R.id.project_number_tv);//项目编号
		itemviewHolder.orderMoneyTv = (TextView) view.findViewById(R.id.order_money_tv);//预约金额
		itemviewHolder.orderMoneyStatusTv = (TextView) view.findViewById(R.id.order_money_status_tv);//预约金额状态
		itemviewHolder.tailMoneyTv = (TextView) view.findViewById(R.id.tail_money_tv);//尾款金额
		itemviewHolder.tailMoneyStatusTv = (TextView) view.findViewById(R.id.tail_money_status_tv);//尾款金额状态
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder holder, int position, SubscribeProjectBean obj) {
		// The cast succeeds only for the InvestProjectListViewHolder returned by getViewHolder.
		InvestProjectListViewHolder itemviewHolder = (InvestProjectListViewHolder) holder;
		loadImage(obj.logo, itemviewHolder.projectLogoImage);// 项目logo
		itemviewHolder.projectNameTv.setText(obj.project);//项目名称
		itemviewHolder.projectStateTv.setText(obj.pjStatus);//项目状态
		// pid goes through Long.valueOf before being placed into the project_id_str pattern.
		itemviewHolder.projectNumberTv.setText(XJYStringTools.format(mContext.getString(R.string.project_id_str), Long.valueOf(obj.pid)));//项目编号
        // money is multiplied by 10000 before Common.formatMoney, so a value of 3 becomes 30000,
        // and the result fills the yuan_unit_str pattern.
        itemviewHolder.orderMoneyTv.setText(XJYStringTools.format(mContext.getString(R.string.yuan_unit_str), Common.formatMoney(obj.money * 10000)));//预约金额
        // A fixed label for the amount, not a value taken from the bean.
        itemviewHolder.orderMoneyStatusTv.setText("预约投资金额");//预约金额状态
        // The tail-money view holds the date that dateFormat derives from createAt.
        itemviewHolder.tailMoneyTv.setText(dateFormat(obj.createAt));//预约时间
        itemviewHolder.tailMoneyStatusTv.setText("预约时间");//预约时间标签

	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new InvestProjectListViewHolder();
	}

	@Override
	protected void beforeUpdateView() {
	}

	/**
	 * Holder for the subscription row; its field names still say tail money for the views that
	 * show the date.
	 */
	public class InvestProjectListViewHolder extends XJYBaseAdapter.ViewHolder {

		/** 项目logo */
		private ImageView projectLogoImage;
		/** 项目名称 */
		private TextView projectNameTv;
		/** 项目状态 */
		private TextView projectStateTv;
        /** 项目编号 */
        private TextView projectNumberTv;
		/** 预约金额 */
		private TextView orderMoneyTv;
		/** 预约金额状态 */
		private TextView orderMoneyStatusTv;
		/** 尾款金额 */
		private TextView tailMoneyTv;
		/** 尾款金额状态 */
		private TextView tailMoneyStatusTv;

	}


	/** 秒级时间戳转为 yyyy-MM-dd */
	private String dateFormat(String payTime){
		// Empty input returns an empty string before any parsing, so the date view is left blank.
		if(XJYStringTools.isEmpty(payTime)){
			return "";
		}
		// Long.valueOf parses decimal text, and text that is not a number throws
		// NumberFormatException.
		long time = Long.valueOf(payTime);
		// A new formatter is built on each call and uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Seconds become milliseconds through long arithmetic, so the text 60 becomes 60000 ms.
		return sdf.format(new Date(1000 * time));

	}

}
