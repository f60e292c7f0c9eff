/*
 * Supplies list rows for ProjectStageBean items, each row showing a stage and its time.
 * getViewHolder makes the holder, initView fills it with the row's two text views, and updateView
 * writes the bean's stage and time into them. updateView reads the holder fields that initView
 * set, so initView must have run for that holder first.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectStageBean;
import com.dravilia.core.adapter.XJYBaseAdapter;

/**
 * 工程阶段列表适配器
 */
public class ProjectStageListAdapter extends
		BaseImageAdapter<ProjectStageBean> {
	/** 上下文 */
	protected Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ProjectStageListAdapter(Context context) {
		// Passes -1 to the superclass, where the adapters that show an image pass a drawable
		// resource; this row has no image view.
		super(context, -1);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectStageBean obj) {
		// With a null parent, the root element's layout_ attributes are not turned into layout
		// params at inflation time.
		return inflater.inflate(R.layout.project_stage_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder holder, ProjectStageBean obj) {
		ProjectStageListViewHolder itemviewHolder = (ProjectStageListViewHolder) holder;

		itemviewHolder.stageDateTxt = (TextView) view
				.findViewById(R.id.stage_date_txt);// 阶段时间
		itemviewHolder.stageContentTxt = (TextView) view
				.findViewById(R.id.stage_content_txt);// 阶段内容
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder holder, int position, ProjectStageBean obj) {
		// The cast only succeeds for holders made by getViewHolder below.
		ProjectStageListViewHolder itemviewHolder = (ProjectStageListViewHolder) holder;
		itemviewHolder.stageContentTxt.setText(obj.stage);// 阶段
		itemviewHolder.stageDateTxt.setText(obj.time);// 阶段时间
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new ProjectStageListViewHolder();
	}

	@Override
	protected void beforeUpdateView() {
	}

	/**
	 * Inner, non-static holder; the adapter reads and writes its private fields directly, as Java
	 * allows for enclosing classes.
	 */
	public class ProjectStageListViewHolder extends XJYBaseAdapter.ViewHolder {

		/** 阶段时间 */
		private TextView stageDateTxt;
		/** 阶段内容 */
		private TextView stageContentTxt;

	}
}
