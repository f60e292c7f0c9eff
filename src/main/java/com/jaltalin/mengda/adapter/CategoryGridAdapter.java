/*
 * Grid adapter that shows one project category per cell, writing each ProjectTypeBean's name into
 * the cell's text view.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.dravilia.core.adapter.XJYBaseAdapter;

public class CategoryGridAdapter extends BaseImageAdapter<ProjectTypeBean> {

    public CategoryGridAdapter(Context context) {
        // -1 means no placeholder drawable is set for images loaded through the base loaders.
        super(context,-1);
        setViewCreator(this);
        mContext = context;
    }

    protected Context mContext;
    @Override
    public void updateView(XJYBaseAdapter.ViewHolder viewHolder, int position, ProjectTypeBean data) {
        // The cast holds because getViewHolder creates every holder for this adapter as a
        // CategoryGridViewHolder.
        CategoryGridViewHolder categoryGridViewHolder=(CategoryGridViewHolder)viewHolder;
        categoryGridViewHolder.categoryNameTxt.setText(data.name);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ProjectTypeBean data) {
        // Inflated with a null parent, so the layout parameters of the XML root are not applied.
        return inflater.inflate(R.layout.category_grid_item_layout, null);
    }

    @Override
    public void initView(View convertView, XJYBaseAdapter.ViewHolder viewHolder, ProjectTypeBean data) {
        CategoryGridViewHolder categoryGridViewHolder=(CategoryGridViewHolder)viewHolder;
        // Lookups run once per inflated cell and are cached in the holder, so binding a cell needs
        // no findViewById.
        categoryGridViewHolder.categoryImageView=(ImageView)convertView.findViewById(R.id.category_image_view);
        categoryGridViewHolder.categoryNameTxt=(TextView)convertView.findViewById(R.id.category_name_txt);
    }

    @Override
    protected void beforeUpdateView() {

    }

    @Override
    public XJYBaseAdapter.ViewHolder getViewHolder() {
        return new CategoryGridViewHolder();
    }

    public class CategoryGridViewHolder extends XJYBaseAdapter.ViewHolder {
        private ImageView categoryImageView;
        private TextView categoryNameTxt;
    }
}
