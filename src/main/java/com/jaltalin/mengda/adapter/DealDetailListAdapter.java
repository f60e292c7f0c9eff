/*
 * Lists cash transactions, one row per CashListBean, showing title, payment time, type name,
 * payment status and amount. Unlike the image adapters, it extends XJYBaseAdapter directly because
 * rows have no images. It also acts as its own view creator.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.CashListBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

public class DealDetailListAdapter extends XJYBaseAdapter<CashListBean> implements XJYBaseAdapter.XJYViewCreator<CashListBean>{

    protected Context mContext;

    public DealDetailListAdapter(Context context) {
        super(context);
        // Registers this adapter as the creator of row views, so the base calls getViewHolder,
        // createView, initView and updateView here.
        setViewCreator(this);
        mContext = context;
    }


    @Override
    protected void beforeUpdateView() {

    }

    @Override
    public void updateView(XJYBaseAdapter.ViewHolder viewHolder, int position, CashListBean data) {
        DealDetailListViewHolder dealDetailListViewHolder = (DealDetailListViewHolder)viewHolder;
        dealDetailListViewHolder.projectNameTv.setText(data.title);
        // payTime is shown exactly as received, with no date conversion.
        dealDetailListViewHolder.dealDateTv.setText(data.payTime);
        dealDetailListViewHolder.dealTypeTv.setText(data.typeName);
        dealDetailListViewHolder.dealStateTv.setText(data.payStatus);
        // The amount passes through Common.formatMoney and is then placed into the wan_unit_str
        // template, the same format the project list uses.
        dealDetailListViewHolder.dealPriceTv.setText(XJYStringTools.format(mContext.getString(R.string.wan_unit_str), Common.formatMoney(data.money)));

    }

    @Override
    public View createView(LayoutInflater inflater, int position, CashListBean data) {
        // Inflated without a parent, so the XML root's layout parameters are not applied.
        return inflater.inflate(R.layout.deal_detail_list_item_layout,null);
    }

    @Override
    public void initView(View convertView, XJYBaseAdapter.ViewHolder viewHolder, CashListBean data) {
        DealDetailListViewHolder dealDetailListViewHolder = (DealDetailListViewHolder)viewHolder;
        dealDetailListViewHolder.projectNameTv = (TextView)convertView.findViewById(R.id.project_name_tv);
        dealDetailListViewHolder.dealDateTv = (TextView)convertView.findViewById(R.id.deal_date_tv);
        dealDetailListViewHolder.dealTypeTv = (TextView)convertView.findViewById(R.id.deal_type_tv);
        dealDetailListViewHolder.dealStateTv = (TextView)convertView.findViewById(R.id.deal_state_tv);
        dealDetailListViewHolder.dealPriceTv = (TextView)convertView.findViewById(R.id.deal_price_tv);
    }

    @Override
    public XJYBaseAdapter.ViewHolder getViewHolder() {
        return new DealDetailListViewHolder();
    }

    public class DealDetailListViewHolder extends XJYBaseAdapter.ViewHolder{
        private TextView projectNameTv;
        private TextView dealDateTv;
        private TextView dealTypeTv;
        private TextView dealStateTv;
        private TextView dealPriceTv;
    }
}
