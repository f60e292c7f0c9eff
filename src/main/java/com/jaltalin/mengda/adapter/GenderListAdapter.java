/*
 * Shows a list of gender strings with a check box per row and keeps a single selection. Each row's
 * checked state is derived from selectGender on every bind. Clicking a box stores that row's
 * string and rebinds all rows with notifyDataSetChanged, so only the matching row stays checked.
 * It then reports the choice to the optional listener.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.dravilia.core.adapter.XJYBaseAdapter;

public class GenderListAdapter extends XJYBaseAdapter<String> implements XJYBaseAdapter.XJYViewCreator<String> {

    protected Context mContext;
    /**
     * Null at first, so no row is checked until the user picks one. Matching uses equals, so two
     * identical strings in the list would both show as checked.
     */
    private String selectGender;

    public GenderListAdapter(Context context) {
        super(context);
        setViewCreator(this);
        mContext = context;
    }

    @Override
    public void updateView(XJYBaseAdapter.ViewHolder viewHolder, int position, final String data) {
        GenderListViewHolder genderListViewHolder = (GenderListViewHolder)viewHolder;
        genderListViewHolder.genderTv.setText(data);
        // The item itself must not be null, since equals is called on it.
        if (data.equals(selectGender))
            genderListViewHolder.genderCheckBox.setChecked(true);
        else
            genderListViewHolder.genderCheckBox.setChecked(false);
        genderListViewHolder.genderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender = data;
                // Refreshing the whole list unchecks the previously selected row, which would
                // otherwise keep its checked box.
                notifyDataSetChanged();
                // The listener is optional; without one, the choice is kept only inside the
                // adapter.
                if (onGenderSelectListener != null)
                    onGenderSelectListener.onGenderSelect(data);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, int position, String data) {
        return inflater.inflate(R.layout.gender_list_item_layout, null);
    }

    @Override
    public void initView(View convertView, XJYBaseAdapter.ViewHolder viewHolder, String data) {
        GenderListViewHolder genderListViewHolder = (GenderListViewHolder)viewHolder;
        genderListViewHolder.genderTv = (TextView)convertView.findViewById(R.id.gender_tv);
        genderListViewHolder.genderCheckBox = (CheckBox)convertView.findViewById(R.id.gender_check_box);
    }

    @Override
    protected void beforeUpdateView() {

    }

    @Override
    public XJYBaseAdapter.ViewHolder getViewHolder() {
        return new GenderListViewHolder();
    }

    public class GenderListViewHolder extends XJYBaseAdapter.ViewHolder{
        private TextView genderTv;
        private CheckBox genderCheckBox;
    }

    private OnGenderSelectListener onGenderSelectListener;

    public void setOnGenderSelectListener(OnGenderSelectListener onGenderSelectListener) {
        this.onGenderSelectListener = onGenderSelectListener;
    }

    public interface OnGenderSelectListener{
        void onGenderSelect(String gender);
    }
}
