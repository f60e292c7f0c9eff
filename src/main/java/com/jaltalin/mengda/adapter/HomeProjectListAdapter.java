/*
 * Binds a mixed list of project rows and section-title rows from ProjectBean items, choosing the
 * layout and the holder fields by each bean's viewType. createView inflates the matching layout,
 * initView looks up only that layout's child views into one shared holder class, and updateView
 * fills them in. The three methods must agree on viewType for the same item, or updateView would
 * use holder fields that were never looked up. A project row changes its colours, labels and
 * progress display according to the project's statusId.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.PinnedSectionListView;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYStringTools;

public class HomeProjectListAdapter extends BaseImageAdapter<ProjectBean> implements PinnedSectionListView.PinnedSectionListAdapter {
	
	protected Context mContext;

	public HomeProjectListAdapter(Context context) {
		super(context, R.drawable.big_default_img);
		setViewCreator(this);
		this.mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectBean data) {
		// Only PROJECT beans get the project row; every other viewType value gets the section
		// layout.
		return data.viewType == ProjectBean.PROJECT ? inflater.inflate(R.layout.home_project_list_item_layout, null) : inflater.inflate(R.layout.home_project_section_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder _viewHolder, ProjectBean data) {
		HomeProjectListViewHolder viewHolder = (HomeProjectListViewHolder) _viewHolder;
		// This branch mirrors createView: a section row holds only the section text view, so only
		// that holder field is filled and the project fields stay null.
		if (data.viewType == ProjectBean.PROJECT) {
			viewHolder.projectImage = (ImageView) view.findViewById(R.id.project_image);
			viewHolder.projectNameTxt = (TextView) view.findViewById(R.id.project_name_txt);
			viewHolder.projectAbstractTxt = (TextView) view.findViewById(R.id.project_abstract_txt);
			viewHolder.subscribeHotTv = (TextView) view.findViewById(R.id.subscribe_hot_tv);
			viewHolder.projectFinancingProgressBar = (ProgressBar) view.findViewById(R.id.project_financing_progress_bar);
			viewHolder.financingPercentageTxt = (TextView) view.findViewById(R.id.financing_percentage_txt);
			viewHolder.projectStatusTv = (TextView) view.findViewById(R.id.project_status_tv);
			viewHolder.targetPriceTxt = (TextView) view.findViewById(R.id.target_price_txt);
			viewHolder.currentPriceTxt = (TextView) view.findViewById(R.id.current_price_txt);
			viewHolder.currentPriceTipsTxt = (TextView) view.findViewById(R.id.current_price_tips_txt);
			viewHolder.remainTimeTxt = (TextView) view.findViewById(R.id.remain_time_txt);
		} else {
			viewHolder.homeSectionTxt = (TextView) view.findViewById(R.id.home_section_txt);
		}
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder _viewHolder, int position, ProjectBean data) {
		HomeProjectListViewHolder viewHolder = (HomeProjectListViewHolder) _viewHolder;
		if (data.viewType == ProjectBean.PROJECT) {
			// A colour given without a leading "#" is prefixed before parsing, so "FF8800" becomes
			// "#FF8800". The prefixed value is written back into the bean, so later binds skip the
			// prefix step. With no colour the background is cleared, so a recycled row does not keep
			// the colour of an earlier item.
			if (XJYStringTools.isNotEmpty(data.rgb)) {
				if (!data.rgb.startsWith("#")) {
					data.rgb = "#" + data.rgb;
				}
				viewHolder.view.setBackgroundColor(Color.parseColor(data.rgb));
			} else {
				viewHolder.view.setBackgroundResource(0);
			}
			
			loadImage(data.logo, viewHolder.projectImage);
			viewHolder.projectNameTxt.setText(data.title);
			viewHolder.projectAbstractTxt.setText(data.highLights);
			// The target and current amounts share one price format string, each filled with the
			// Common.formatMoney output.
			viewHolder.targetPriceTxt.setText(XJYStringTools.format(mContext.getString(R.string.price_format_str), Common.formatMoney(data.targetMoney)));
			// A project in its booking phase (status 3) shows its booked sum.
			viewHolder.currentPriceTxt.setText(XJYStringTools.format(mContext.getString(R.string.price_format_str), Common.formatMoney(data.statusId == 3 ? data.bookMoney : data.hasMoney)));
			// Zero or negative days show the finished text; for example, restDays 5 fills the day
			// unit format with 5.
			if (data.restDays <= 0) {
				viewHolder.remainTimeTxt.setText(R.string.is_over_str);
			} else {
				viewHolder.remainTimeTxt.setText(XJYStringTools.format(mContext.getString(R.string.day_unit_str), data.restDays));
			}
			viewHolder.projectStatusTv.setText(data.status);
			// The tips label, the bar drawable and the hot text are reset on every bind because
			// statuses 3 and 4 change them below, and a recycled row would otherwise keep another
			// project's look.
			viewHolder.currentPriceTipsTxt.setText(R.string.current_price_str);
			viewHolder.projectFinancingProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.project_progress_bar));
			viewHolder.subscribeHotTv.setVisibility(View.GONE);
			// Status 6 hides the percentage text but keeps its space (INVISIBLE, not GONE) and
			// empties the bar.
			if (data.statusId == 6) {
				viewHolder.financingPercentageTxt.setVisibility(View.INVISIBLE);
				if (data.statusId == 6) {
					viewHolder.projectFinancingProgressBar.setProgress(0);
				} else {
					viewHolder.projectFinancingProgressBar.setProgress(data.getProjectPercent());
				}
			} else {
				// Status 3 swaps in the orange bar and the subscribe price label; status 4 can
				// show the hot text; any other status keeps the defaults set above.
				if (data.statusId == 3) {
					viewHolder.projectFinancingProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.project_orange_progress_bar));
					viewHolder.currentPriceTipsTxt.setText(R.string.subscribe_price_str);
				} else if (data.statusId == 4
						&& Common.calculatePercent(data.targetMoney, data.bookMoney) > 80) {
					// 认购金额超过目标金额80%时显示认购热度
					viewHolder.subscribeHotTv.setVisibility(View.VISIBLE);
					viewHolder
							.subscribeHotTv
							.setText(XJYStringTools.format(mContext.getString(R.string.subscribe_hot_str),
									Common.formatMoney(data.bookMoney)));
				}
				// For every status except 6, the text shows the bean's percent field while the bar
				// uses getProjectPercent, so the two come from different values.
				viewHolder.financingPercentageTxt.setVisibility(View.VISIBLE);
				viewHolder.financingPercentageTxt.setText(data.percent + "%");
				viewHolder.projectFinancingProgressBar.setProgress(data.getProjectPercent());
			}
		} else {
			// A section row only shows its viewName.
			viewHolder.homeSectionTxt.setText(data.viewName);
		}
	}

	@Override
	protected void beforeUpdateView() {
		
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new HomeProjectListViewHolder();
	}
	
	@Override
	public int getViewTypeCount() {
		// Two row layouts exist, and Android's adapter contract requires getItemViewType to return
		// only 0 or 1 for this count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null item is reported as the PROJECT type.
		return getItem(position) != null ? getItem(position).viewType : ProjectBean.PROJECT;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No view type is pinned, so no section row stays pinned at the top of the
		// PinnedSectionListView.
		return false;
	}

	/**
	 * One holder class serves both layouts: a section row leaves the project fields null, and a
	 * project row leaves homeSectionTxt null.
	 */
	public class HomeProjectListViewHolder extends XJYBaseAdapter.ViewHolder {
		
		private ImageView projectImage;
		private TextView projectNameTxt;
		private TextView projectAbstractTxt;
		private TextView subscribeHotTv;
		private ProgressBar projectFinancingProgressBar;
		private TextView financingPercentageTxt;
		private TextView projectStatusTv;
		private TextView targetPriceTxt;
		private TextView currentPriceTxt;
		private TextView currentPriceTipsTxt;
		private TextView remainTimeTxt;
		
		private TextView homeSectionTxt;
		
	}
	
}
