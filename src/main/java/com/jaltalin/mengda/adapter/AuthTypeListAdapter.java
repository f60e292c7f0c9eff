/*
 * Shows a list of strings with check boxes where at most one can be checked at a time. The chosen
 * string is held in selectGender; each bind checks the box whose text equals it. A click records
 * the new choice, rebinds every row so the others clear, and then tells an optional listener which
 * string was picked.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.dravilia.core.adapter.XJYBaseAdapter;

public class AuthTypeListAdapter extends XJYBaseAdapter<String> implements XJYBaseAdapter.XJYViewCreator<String> {
	
	protected Context mContext;
	/**
	 * Null until the first click, so no row starts checked.
	 */
	private String selectGender;
	private OnAuthTypeSelectListener onAuthTypeSelectListener;
	
	public AuthTypeListAdapter(Context context) {
		super(context);
		setViewCreator(this);
		mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			String data) {
		return inflater.inflate(R.layout.gender_list_item_layout, null);
	}

	@Override
	public void initView(View view, ViewHolder viewHolder, String data) {
		GenderListViewHolder holder = (GenderListViewHolder)viewHolder;
		holder.genderTv = (TextView)view.findViewById(R.id.gender_tv);
		holder.genderCheckBox = (CheckBox)view.findViewById(R.id.gender_check_box);
	}

	@Override
	public void updateView(final ViewHolder viewHolder, int position, final String data) {
		final GenderListViewHolder holder = (GenderListViewHolder)viewHolder;
		holder.genderTv.setText(data);
		// Compared by string value, so two rows with equal text would both show as checked.
		if (data.equals(selectGender)) {
			holder.genderCheckBox.setChecked(true);
		} else {
			holder.genderCheckBox.setChecked(false);
		}
		
		holder.genderCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectGender = data;
				// Rebinding clears the previously checked row; the listener is called afterwards,
				// once the new choice is stored.
				notifyDataSetChanged();
				if (onAuthTypeSelectListener != null) onAuthTypeSelectListener.onAuthTypeSelect(data);
			}
		});
		
	}

	@Override
	protected void beforeUpdateView() {

	}
	
	@Override
	public ViewHolder getViewHolder() {
		return new GenderListViewHolder();
	}
	
	public class GenderListViewHolder extends ViewHolder {
		private CheckBox genderCheckBox;
		private TextView genderTv;
	}
	
	public void setOnAuthTypeSelectListener(OnAuthTypeSelectListener onGenderSelectListener) {
		this.onAuthTypeSelectListener = onGenderSelectListener;
	}
	
	/**
	 * Receives the text of the row the user tapped.
	 */
	public interface OnAuthTypeSelectListener {
		public void onAuthTypeSelect(String gender);
	}

}
