/*
 * Lists a project's investors, showing avatar, name, amount and payment time, and marks the lead
 * investor. The lead is found by comparing each user id with leadId, which callers set through
 * setLeadId. Avatars load through the base loadImage with no placeholder. Payment times arrive as
 * second counts, and dateFormat turns them into local date-time text.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FinancierListAdapter extends BaseImageAdapter<UserInfoBean> {

    /**
     * Starts at 0, so before setLeadId a user whose id is 0 shows the lead marker. setLeadId does
     * not refresh rows, so call it before the data is shown or refresh afterwards.
     */
    private int leadId;

    public FinancierListAdapter(Context context) {
        super(context,-1);
        setViewCreator(this);
        mContext = context;
    }

    protected Context mContext;

    @Override
    public void updateView(XJYBaseAdapter.ViewHolder viewHolder, int position, UserInfoBean data) {
        FinancierListViewHolder financierListViewHolder = (FinancierListViewHolder)viewHolder;
        // Visibility is set in both branches because a recycled row may still show the marker from
        // its previous user.
        if (data.userId == leadId)
            financierListViewHolder.firstFinancierTxt.setVisibility(View.VISIBLE);
        else
            financierListViewHolder.firstFinancierTxt.setVisibility(View.GONE);
        // suotu is a server-relative path. Since -1 was passed as the default, no placeholder
        // appears.
        loadImage(data.suotu, financierListViewHolder.financierHeadImage);
        financierListViewHolder.financierNameTxt.setText(data.userName);
        financierListViewHolder.investPriceTitleTxt.setText(XJYStringTools.format(mContext.getString(R.string.invest_price_str), Common.formatMoney(data.money)));

        financierListViewHolder.originateDateTxt.setText(XJYStringTools.format(mContext.getString(R.string.invest_date_str),dateFormat(data.payTime)));
    }

    @Override
    public View createView(LayoutInflater inflater, int position, UserInfoBean data) {
        return inflater.inflate(R.layout.financier_list_item_layout,null);
    }

    @Override
    public void initView(View convertView, XJYBaseAdapter.ViewHolder viewHolder, UserInfoBean data) {
        FinancierListViewHolder financierListViewHolder = (FinancierListViewHolder)viewHolder;
        financierListViewHolder.financierHeadImage = (CircleImageView)convertView.findViewById(R.id.financier_head_image);
        financierListViewHolder.financierNameTxt = (TextView)convertView.findViewById(R.id.financier_name_txt);
        financierListViewHolder.firstFinancierTxt = (TextView)convertView.findViewById(R.id.first_financier_txt);
        financierListViewHolder.investPriceTitleTxt = (TextView)convertView.findViewById(R.id.invest_price_title_txt);
        financierListViewHolder.originateDateTxt = (TextView)convertView.findViewById(R.id.originate_date_txt);

    }

    @Override
    protected void beforeUpdateView() {

    }

    @Override
    public XJYBaseAdapter.ViewHolder getViewHolder() {
        return new FinancierListViewHolder();
    }

    public class FinancierListViewHolder extends XJYBaseAdapter.ViewHolder{
        private CircleImageView financierHeadImage;
        private TextView financierNameTxt;
        private TextView firstFinancierTxt;
        private TextView investPriceTitleTxt;
        private TextView originateDateTxt;
    }

    public void setLeadId(int leadId) {
        this.leadId = leadId;
    }

    // payTime is a Unix timestamp in seconds
    private String dateFormat(String seconds){
        // Null or empty input yields an empty string. Any other text must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        String string = "";
        if (XJYStringTools.isEmpty(seconds))
            return string;
        long lt = Long.valueOf(seconds);
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Multiplying as a long turns seconds into milliseconds without int overflow. For example,
        // "86400" gives 86400000 ms, which is 1970-01-02 00:00:00 UTC, shown in the device's
        // default time zone.
        Date date = new Date(lt*1000);
        string = simpleDateFormat.format(date);
        return string;
    }
}
