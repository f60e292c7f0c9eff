/*
 * Lists projects, binding each ProjectBean's logo, title, status, id, target and raised money,
 * remaining days and investor count into a row. Texts come from string-resource templates filled
 * through XJYStringTools.format, and money values pass through Common.formatMoney first. The logo
 * goes through the base loadImage, so it must be a server-relative path. Tapping a row's investor
 * section opens ProjectInvestorsActivity for that row's project.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.user.ProjectInvestorsActivity;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

public class CreateProjectListAdapter extends BaseImageAdapter<ProjectBean> {


    public CreateProjectListAdapter(Context context) {
        // small_default_img is the placeholder for logos that are loading, empty or failed.
        super(context,R.drawable.small_default_img);
        setViewCreator(this);
        mContext = context;
    }

    protected Context mContext;

    @Override
    public void updateView(XJYBaseAdapter.ViewHolder viewHolder, int position, final ProjectBean data) {
        CreateProjectListViewHolder createProjectListViewHolder = (CreateProjectListViewHolder) viewHolder;
        // The first bind builds the shared options, here with the placeholder and stretched
        // scaling.
        loadImage(data.logo,createProjectListViewHolder.projectLogoImage);
        createProjectListViewHolder.projectNameTv.setText(data.title);
        createProjectListViewHolder.projectStateTv.setText(data.status);
        createProjectListViewHolder.projectNumberTv.setText(XJYStringTools.format(mContext.getString(R.string.project_id_str),data.pid));
        // Target and raised amounts share one format: the value is first formatted by
        // Common.formatMoney and then inserted into the wan_unit_str template.
        createProjectListViewHolder.targetPriceTv.setText(XJYStringTools.format(mContext.getString(R.string.wan_unit_str),Common.formatMoney(data.targetMoney)));
        createProjectListViewHolder.overPriceTv.setText(XJYStringTools.format(mContext.getString(R.string.wan_unit_str),Common.formatMoney(data.hasMoney)));
        createProjectListViewHolder.remainTimeTv.setText(XJYStringTools.format(mContext.getString(R.string.day_unit_str),data.days));
        createProjectListViewHolder.currentInvestCountTv.setText(XJYStringTools.format(mContext.getString(R.string.current_invest_count_str),data.investNum));
        // Status id 3 switches the label beside the raised amount to the subscribe wording, and
        // every other status shows the over-price wording. Both branches set the text because rows
        // are reused.
        if (data.statusId == 3){
            createProjectListViewHolder.overPriceTipsTv.setText(R.string.subscribe_price_str);
        } else {
            createProjectListViewHolder.overPriceTipsTv.setText(R.string.over_price_str);
        }
        // A fresh listener is set on every bind, so a recycled row opens the investors of the
        // project it now shows. That project is captured through the final data parameter.
        createProjectListViewHolder.investPeopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProjectInvestorsActivity.class);
                // The project id travels under the extra key "projectId", which the receiving
                // screen must read with the same key.
                intent.putExtra("projectId",data.pid);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ProjectBean data) {
        // Inflated without a parent, so the XML root's layout parameters are ignored.
        return inflater.inflate(R.layout.create_project_list_item_layout, null);
    }

    @Override
    public void initView(View convertView, XJYBaseAdapter.ViewHolder viewHolder, ProjectBean data) {
        CreateProjectListViewHolder createProjectListViewHolder = (CreateProjectListViewHolder) viewHolder;
        createProjectListViewHolder.projectLogoImage = (ImageView) convertView.findViewById(R.id.project_logo_image);
        createProjectListViewHolder.projectNameTv=(TextView) convertView.findViewById(R.id.project_name_tv);
        createProjectListViewHolder.projectStateTv=(TextView) convertView.findViewById(R.id.project_state_tv);
        createProjectListViewHolder.projectNumberTv=(TextView) convertView.findViewById(R.id.project_number_tv);
        createProjectListViewHolder.targetPriceTv=(TextView) convertView.findViewById(R.id.target_price_tv);
        createProjectListViewHolder.overPriceTv=(TextView) convertView.findViewById(R.id.over_price_tv);
        createProjectListViewHolder.overPriceTipsTv=(TextView) convertView.findViewById(R.id.over_price_tips_tv);
        createProjectListViewHolder.remainTimeTv=(TextView) convertView.findViewById(R.id.remain_time_tv);
        createProjectListViewHolder.currentInvestCountTv=(TextView) convertView.findViewById(R.id.current_invest_count_tv);
        createProjectListViewHolder.investPeopleLayout=(LinearLayout) convertView.findViewById(R.id.invest_people_layout);
    }

    @Override
    protected void beforeUpdateView() {

    }

    @Override
    public XJYBaseAdapter.ViewHolder getViewHolder() {
        return new CreateProjectListViewHolder();
    }

    /**
     * Caches the row's views, found once in initView and reused on every updateView.
     */
    public class CreateProjectListViewHolder extends XJYBaseAdapter.ViewHolder {
        private ImageView projectLogoImage;
        private TextView projectNameTv;
        private TextView projectStateTv;
        private TextView projectNumberTv;
        private TextView targetPriceTv;
        private TextView overPriceTv;
        private TextView overPriceTipsTv;
        private TextView remainTimeTv;
        private TextView currentInvestCountTv;
        private LinearLayout investPeopleLayout;
    }
}
