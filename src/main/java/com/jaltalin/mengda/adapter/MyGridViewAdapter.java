/*
 * Shows one page of project categories in a grid. The constructor copies up to PAGE_SIZE entries
 * of the full list for the given page, and getView binds each entry through a holder kept in the
 * view's tag. A category icon comes from a local drawable, or, when drawableResId is -1, from the
 * server through Universal Image Loader. The copy means later changes to the caller's list do not
 * reach this adapter.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProjectTypeBean> mLists;
	
	/**
	 * The number of categories per page; callers can use it to work out how many pages to create.
	 */
	public static final int PAGE_SIZE = 8;
	private DisplayImageOptions options;
	
	public MyGridViewAdapter(Context pContext, ArrayList<ProjectTypeBean> listData,
			int pageIndex) {
		this.mContext = pContext;
		mLists = new ArrayList<ProjectTypeBean>();
		// The copy starts at pageIndex times 8 and stops after 8 items or at the end of the list;
		// for example, 11 categories with page 1 copy indices 8, 9 and 10.
		for (int i = pageIndex * PAGE_SIZE, Len = pageIndex * PAGE_SIZE + PAGE_SIZE; i < listData
				.size() && i < Len; i++) {
			mLists.add(listData.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return mLists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder _Holder;
		
		// A new row inflates the layout and stores its holder in the tag; a recycled row reads the
		// holder back and skips the lookups.
		if (convertView == null) {
			_Holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.category_grid_item_layout, null);
			_Holder.categoryImageView = (ImageView) convertView.findViewById(R.id.category_image_view);
			_Holder.categoryNameTxt = (TextView) convertView.findViewById(R.id.category_name_txt);
			convertView.setTag(_Holder);
		} else {
			_Holder = (Holder) convertView.getTag();
		}
		
		ProjectTypeBean model = mLists.get(position);
		// A drawable id of -1 marks a category whose icon has to be fetched by URL.
		if (model.drawableResId != -1) {
			_Holder.categoryImageView.setImageResource(model.drawableResId);
		} else {
			loadImage(model.img, _Holder.categoryImageView);
		}
		_Holder.categoryNameTxt.setText(model.name);
		return convertView;
	}
	
	protected void loadImage(String imageUrl, ImageView imageView) {
		// The display options are built once, on the first network load, and then shared; the same
		// default image covers the loading, empty and failed cases.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnLoading(R.drawable.project_type_default_img)
					.showImageForEmptyUri(R.drawable.project_type_default_img)
					.showImageOnFail(R.drawable.project_type_default_img)
					.bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		
		// img is treated as a path on the server, so the server base URL is put in front of it.
		imageUrl = NetworkCommon.getServerUrl() + imageUrl;
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	
	private static class Holder {
		
		ImageView categoryImageView;
		TextView categoryNameTxt;
		
	}
}
