/*
 * Supplies team-member rows for ProjectTeamBean items: avatar, name, city, position and an
 * introduction rendered from HTML. getViewHolder makes the holder, and initView fills it with the
 * five views found in the row layout. updateView then loads the avatar through the base class's
 * loadImage and sets the four texts. updateView relies on the holder fields that initView set for
 * the same row.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectTeamBean;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.adapter.XJYBaseAdapter;

/**
 * 项目团队列表适配器
 */
public class ProjectTeamListAdapter extends
		BaseImageAdapter<ProjectTeamBean> {
	/** 上下文 */
	protected Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ProjectTeamListAdapter(Context context) {
		// Gives the superclass the default_user_head drawable, where the stage and bank lists pass
		// -1.
		super(context, R.drawable.default_user_head);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectTeamBean obj) {
		// Inflated with no parent, so the root element's layout_ attributes are not applied as
		// parent layout params here.
		return inflater.inflate(R.layout.project_team_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder holder, ProjectTeamBean obj) {
		ProjectTeamListViewHolder itemviewHolder = (ProjectTeamListViewHolder) holder;

		itemviewHolder.memberHeadImage = (CircleImageView) view
				.findViewById(R.id.member_head_image);// 成员头像
		itemviewHolder.memberNameTxt = (TextView) view
				.findViewById(R.id.member_name_txt);// 成员名字
		itemviewHolder.memberCityTxt = (TextView) view
				.findViewById(R.id.member_city_txt);// 成员所在城市
		itemviewHolder.jobsInfoTxt = (TextView) view
				.findViewById(R.id.jobs_info_txt);// 成员所在工作信息
		itemviewHolder.memberIntroduceTxt = (TextView) view
				.findViewById(R.id.member_introduce_txt);// 成员简介
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder holder, int position, ProjectTeamBean obj) {
		ProjectTeamListViewHolder itemviewHolder = (ProjectTeamListViewHolder) holder;
		// The avatar value and the circular image view go to the base class's loadImage.
		loadImage(obj.avatar, itemviewHolder.memberHeadImage);// 成员头像
		itemviewHolder.memberNameTxt.setText(obj.realName);// 成员名字
		itemviewHolder.jobsInfoTxt.setText(obj.position);// 成员所在工作信息
		// education goes through Html.fromHtml, so markup in it is shown as styled text rather
		// than as literal tags.
		itemviewHolder.memberIntroduceTxt.setText(Html.fromHtml(obj.education));// 成员简介
		// province and city are combined with + and no separator between them.
		itemviewHolder.memberCityTxt.setText(obj.province + obj.city);// 成员所在城市

	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new ProjectTeamListViewHolder();
	}

	@Override
	protected void beforeUpdateView() {
	}

	/**
	 * Inner holder whose private fields are read and written by the enclosing adapter.
	 */
	public class ProjectTeamListViewHolder extends XJYBaseAdapter.ViewHolder {

		/** 成员头像 */
		private CircleImageView memberHeadImage;
		/** 成员名字 */
		private TextView memberNameTxt;
		/** 成员所在城市 */
		private TextView memberCityTxt;
		/** 成员所在工作信息 */
		private TextView jobsInfoTxt;
		/** 成员简介 */
		private TextView memberIntroduceTxt;

	}
}
