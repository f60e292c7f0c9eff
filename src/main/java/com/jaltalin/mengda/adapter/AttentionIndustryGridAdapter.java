/*
 * Shows industries as a grid of tappable names and lets the user pick up to maxCount of them. The
 * selection is kept in two parallel lists, names and ids, and a selected cell is drawn by
 * disabling its name view. A tap on a cell toggles membership in both lists and then redraws every
 * cell from selectIndustryIds. Callers can preload or read both lists, and getAttentionIdStr turns
 * the ids into the string form sent elsewhere.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

public class AttentionIndustryGridAdapter extends XJYBaseAdapter<ProjectTypeBean> 
													implements XJYBaseAdapter.XJYViewCreator<ProjectTypeBean> {
	
	protected Context mContext;
	private ArrayList<String> selectIndustry;
	private ArrayList<Integer> selectIndustryIds;
	/**
	 * Cap on selections, 3 unless setMaxCount changes it; it is compared against the size of the
	 * name list.
	 */
	private int maxCount = 3;
	
	public AttentionIndustryGridAdapter(Context context) {
		super(context);
		setViewCreator(this);
		selectIndustryIds = new ArrayList<Integer>();
		selectIndustry = new ArrayList<String>();
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectTypeBean data) {
		return inflater.inflate(R.layout.attention_industry_grid_item_layout, null);
	}

	@Override
	public void initView(View view, ViewHolder viewHolder, ProjectTypeBean data) {
		AttentionIndustryListViewHolder holder = (AttentionIndustryListViewHolder)viewHolder;
		holder.industrySelectGridLayout = (LinearLayout)view.findViewById(R.id.industry_select_grid_layout);
		holder.industryNameTv = (TextView)view.findViewById(R.id.industry_name_tv);
	}

	@Override
	public void updateView(final ViewHolder viewHolder, int position, final ProjectTypeBean data) {
		final AttentionIndustryListViewHolder holder = (AttentionIndustryListViewHolder)viewHolder;
		holder.industryNameTv.setText(data.name);
		// The enabled state is rebuilt from the id list on every bind, because holders are reused
		// across positions.
		if (selectIndustryIds != null && selectIndustryIds.contains(data.id)) {
			holder.industryNameTv.setEnabled(false);
		} else {
			holder.industryNameTv.setEnabled(true);
		}
		
		holder.industrySelectGridLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// a disabled name marks an already selected industry
				if (!holder.industryNameTv.isEnabled()) {
					selectIndustry.remove(data.name);
					// Boxed so that List.remove(Object) removes the id value; remove(int) would
					// treat the id as an index.
					selectIndustryIds.remove(Integer.valueOf(data.id));
					holder.industryNameTv.setEnabled(true);
				} else {
					// At the cap a new pick is refused with a toast and nothing changes;
					// deselecting is always allowed.
					if (selectIndustry.size() >= maxCount) {
						XJYToastUtil.showMessage(mContext, "最多选择"+maxCount+"个行业");
					} else {
						selectIndustry.add(data.name);
						selectIndustryIds.add(data.id);
						holder.industryNameTv.setEnabled(false);
					}
				}
				// Redraws all cells so each one reflects the lists again.
				notifyDataSetChanged();
			}
		});
		
	}

	@Override
	protected void beforeUpdateView() {

	}
	
	/**
	 * Replaces the list rather than copying it, so the caller's list becomes the live selection;
	 * it should be set together with setSelectIndustryIds so the two lists stay parallel.
	 */
	public void setSelectIndustry(ArrayList<String> selectIndustry) {
		this.selectIndustry = selectIndustry;
	}
	
	public void setSelectIndustryIds(ArrayList<Integer> selectIndustryIds) {
		this.selectIndustryIds = selectIndustryIds;
	}
	
	public ArrayList<String> getSelectIndustry() {
		return selectIndustry;
	}
	
	public ArrayList<Integer> getSelectIndustryIds() {
		return selectIndustryIds;
	}
	
	/**
	 * Builds a comma-terminated id list, e.g. ids [4, 9] give "4,9,", and an empty list gives "".
	 */
	public String getAttentionIdStr() {
		StringBuffer attentionId = new StringBuffer();
		if (selectIndustryIds != null) {
			int count = selectIndustryIds.size();
			for (int i = 0; i < count; i++) {
				attentionId.append(selectIndustryIds.get(i)).append(",");
			}
		}
		return attentionId.toString();
	}
	
	@Override
	public ViewHolder getViewHolder() {
		return new AttentionIndustryListViewHolder();
	}
	
	public void setMaxCount(int count) {
		maxCount = count;
	}
	
	public class AttentionIndustryListViewHolder extends ViewHolder {
		private LinearLayout industrySelectGridLayout;
		private TextView industryNameTv;
	}

}
