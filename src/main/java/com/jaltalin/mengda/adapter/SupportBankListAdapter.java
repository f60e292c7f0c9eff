/*
 * Supplies rows for SupportBankBean items in the support bank list layout. getViewHolder makes the
 * holder, and initView looks up the bank icon and the account name, account number and opening
 * bank text views and stores them in it. updateView receives that holder cast to its own type.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.SupportBankBean;
import com.dravilia.core.adapter.XJYBaseAdapter;

/**
 * 支持银行列表适配器
 */
public class SupportBankListAdapter extends
		BaseImageAdapter<SupportBankBean> {
	/** 上下文 */
	protected Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SupportBankListAdapter(Context context) {
		// Passes -1 to the superclass, where the image-showing adapters pass a default drawable.
		super(context, -1);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			SupportBankBean obj) {
		return inflater.inflate(R.layout.support_bank_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder holder, SupportBankBean obj) {
		SupportBankListViewHolder itemviewHolder = (SupportBankListViewHolder) holder;

		// Each lookup casts to the view type declared in the holder, so the layout's ids must
		// refer to matching widgets.
		itemviewHolder.supportBankIcon = (ImageView) view
				.findViewById(R.id.support_bank_icon);// 支持银行图标
		itemviewHolder.accountNameTxt = (TextView) view
				.findViewById(R.id.account_name_txt);// 账户名
		itemviewHolder.accountTxt = (TextView) view
				.findViewById(R.id.account_txt);// 账号
		itemviewHolder.openingBankTxt = (TextView) view
				.findViewById(R.id.opening_bank_txt);// 开户行
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder holder, int position, SupportBankBean obj) {
		// The cast requires a holder made by getViewHolder.
		SupportBankListViewHolder itemviewHolder = (SupportBankListViewHolder) holder;

	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new SupportBankListViewHolder();
	}

	/**
	 * Empty override; nothing runs at this hook for bank rows.
	 */
	@Override
	protected void beforeUpdateView() {
	}

	/**
	 * Inner holder whose private fields are assigned by the enclosing adapter in initView.
	 */
	public class SupportBankListViewHolder extends XJYBaseAdapter.ViewHolder {

		/** 支持银行图标 */
		private ImageView supportBankIcon;
		/** 账户名 */
		private TextView accountNameTxt;
		/** 账号 */
		private TextView accountTxt;
		/** 开户行 */
		private TextView openingBankTxt;

	}
}
