/*
 * Shows industries as rows with a check box, limiting selections to maxCount. As in the grid
 * variant, two parallel lists hold the selected names and ids, and each bind sets the box from the
 * id list. A click on the box updates both lists, undoes the check when the cap is reached, then
 * redraws all rows. getAttentionIdStr serialises the chosen ids.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

public class AttentionIndustryListAdapter extends XJYBaseAdapter<ProjectTypeBean> 
													implements XJYBaseAdapter.XJYViewCreator<ProjectTypeBean> {
	
	protected Context mContext;
	private ArrayList<String> selectIndustry;
	private ArrayList<Integer> selectIndustryIds;
	/**
	 * Selection cap, 3 unless setMaxCount changes it; the check uses the name list's size.
	 */
	private int maxCount = 3;
	
	public AttentionIndustryListAdapter(Context context) {
		super(context);
		setViewCreator(this);
		selectIndustryIds = new ArrayList<Integer>();
		selectIndustry = new ArrayList<String>();
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ProjectTypeBean data) {
		return inflater.inflate(R.layout.attention_industry_list_item_layout, null);
	}

	@Override
	public void initView(View view, ViewHolder viewHolder, ProjectTypeBean data) {
		AttentionIndustryListViewHolder holder = (AttentionIndustryListViewHolder)viewHolder;
		holder.industryNameTv = (TextView)view.findViewById(R.id.industry_name_tv);
		holder.industryCheckBox = (CheckBox)view.findViewById(R.id.industry_check_box);
	}

	@Override
	public void updateView(final ViewHolder viewHolder, int position, final ProjectTypeBean data) {
		final AttentionIndustryListViewHolder holder = (AttentionIndustryListViewHolder)viewHolder;
		holder.industryNameTv.setText(data.name);
		if (selectIndustryIds != null && selectIndustryIds.contains(data.id)) {
			holder.industryCheckBox.setChecked(true);
		} else {
			holder.industryCheckBox.setChecked(false);
		}
		
		// CheckBox toggles its own state before calling the click listener, so isChecked below is
		// the state the user just chose.
		holder.industryCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!holder.industryCheckBox.isChecked()) {
					selectIndustry.remove(data.name);
					// Boxed to remove the id by value rather than by index.
					selectIndustryIds.remove(Integer.valueOf(data.id));
					holder.industryCheckBox.setChecked(false);
				} else {
					if (selectIndustry.size() >= maxCount) {
						XJYToastUtil.showMessage(mContext, "最多选择"+maxCount+"个行业");
						// A box checked past the cap is unchecked again, so the view matches the
						// unchanged lists.
						holder.industryCheckBox.setChecked(false);
					} else {
						selectIndustry.add(data.name);
						selectIndustryIds.add(data.id);
						holder.industryCheckBox.setChecked(true);
					}
				}
				// Forces every row to rebind from selectIndustryIds.
				notifyDataSetChanged();
			}
		});
		
	}

	@Override
	protected void beforeUpdateView() {

	}
	
	/**
	 * Stores the caller's list itself, which the clicks then modify; keep it parallel with the id
	 * list.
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
	 * Returns ids each followed by a comma, for example [2, 7] becomes "2,7,"; no ids give "".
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
		private CheckBox industryCheckBox;
		private TextView industryNameTv;
	}

}
