/*
 * Lists news articles. Each row shows an image, a title, a formatted release time and a
 * description, set up through the base image adapter's create, init and update steps. A single
 * XJYTimeUtils instance, made in the constructor, formats the releaseTime of every row.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ArticleBean;
import com.dravilia.core.adapter.XJYBaseAdapter;
import com.dravilia.core.utils.XJYTimeUtils;

public class NewestDynamicListAdapter extends BaseImageAdapter<ArticleBean> {

	protected Context mContext;
	private XJYTimeUtils timeUtils;

	public NewestDynamicListAdapter(Context context) {
		super(context, R.drawable.small_default_img);
		setViewCreator(this);
		this.mContext = context;
		// Created once and reused, so binding a row does not create a new formatter.
		timeUtils = new XJYTimeUtils();
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			ArticleBean data) {
		return inflater.inflate(R.layout.newest_dynamic_list_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder _viewHolder, ArticleBean data) {
		NewestDynamicListViewHolder viewHolder = (NewestDynamicListViewHolder) _viewHolder;
		viewHolder.newestDynamicImg = (ImageView) view.findViewById(R.id.newest_dynamic_img);
		viewHolder.dynamicTitleTv = (TextView) view.findViewById(R.id.dynamic_title_tv);
		viewHolder.dynamicTimeTv = (TextView) view.findViewById(R.id.dynamic_time_tv);
		viewHolder.dynamicDescTv = (TextView) view.findViewById(R.id.dynamic_desc_tv);
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder _viewHolder, int position, ArticleBean data) {
		NewestDynamicListViewHolder viewHolder = (NewestDynamicListViewHolder) _viewHolder;
		loadImage(data.image, viewHolder.newestDynamicImg);
		viewHolder.dynamicTitleTv.setText(data.title);
		// releaseTime is a string; string2FormatDate turns it into the text shown.
		viewHolder.dynamicTimeTv.setText(timeUtils.string2FormatDate(data.releaseTime));
		viewHolder.dynamicDescTv.setText(data.desc);
	}

	@Override
	protected void beforeUpdateView() {
		
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new NewestDynamicListViewHolder();
	}
	
	public class NewestDynamicListViewHolder extends XJYBaseAdapter.ViewHolder {
		
		private ImageView newestDynamicImg;
		private TextView dynamicTitleTv;
		private TextView dynamicTimeTv;
		private TextView dynamicDescTv;
		
	}
	
}
