/*
 * Shows a grid of locally stored images. While fewer than maxCount images are present, it adds one
 * extra trailing cell that offers adding an image. getCount adds that cell, getItem returns null
 * for the position past the data, and updateView draws a null item as the add button. Clicks on
 * either kind of cell go to the optional ImageEvent listener.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.server.beans.ImageBean;
import com.dravilia.core.adapter.XJYBaseAdapter;

public class ImageGridAdapter extends BaseImageAdapter<ImageBean> {

	/**
	 * The cap on image cells, 3 unless setMaxCount changes it; a change takes effect the next time
	 * getCount is called.
	 */
	private int maxCount = 3;
	protected Context mContext;
	
	private ImageEvent mImageEvent;

	public ImageGridAdapter(Context context) {
		super(context, -1);
		setViewCreator(this);
		this.mContext = context;
	}

	@Override
	public View createView(LayoutInflater inflater, int position, ImageBean data) {
		return inflater.inflate(R.layout.image_grid_item_layout, null);
	}

	@Override
	public void initView(View view, XJYBaseAdapter.ViewHolder _viewHolder, ImageBean data) {
		ImageGridViewHolder viewHolder = (ImageGridViewHolder) _viewHolder;
		viewHolder.dataImageView = (ImageView) view.findViewById(R.id.data_image_view);
		viewHolder.addImageView = (ImageView) view.findViewById(R.id.add_image_view);
	}

	@Override
	public void updateView(XJYBaseAdapter.ViewHolder _viewHolder, final int position, final ImageBean data) {
		final ImageGridViewHolder viewHolder = (ImageGridViewHolder) _viewHolder;
		// A null item is the add cell; the listener is looked up when the click happens, so it can
		// be set after binding.
		if (data == null) {
			viewHolder.addImageView.setVisibility(View.VISIBLE);
			viewHolder.dataImageView.setVisibility(View.GONE);
			viewHolder.addImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mImageEvent != null) {
						mImageEvent.onAddImageClick();
					}
				}
			});
		} else {
			viewHolder.addImageView.setVisibility(View.GONE);
			viewHolder.dataImageView.setVisibility(View.VISIBLE);
			// The background colour is set before the local load, so a recycled cell does not show
			// its previous picture while the new one loads.
			viewHolder.dataImageView.setImageResource(R.color.layout_bg_color);
			loadLocalImage(data.picPath, viewHolder.dataImageView);
			// The listener captures this bind's bean and position, so a recycled cell reports the
			// item it shows now.
			viewHolder.dataImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mImageEvent != null) {
						mImageEvent.onShowImageClick(data, position);
					}
				}
			});
		}
	}

	@Override
	protected void beforeUpdateView() {
		
	}

	@Override
	public XJYBaseAdapter.ViewHolder getViewHolder() {
		return new ImageGridViewHolder();
	}
	
	@Override
	public ImageBean getItem(int position) {
		ImageBean item = null;
		try {
			// Any exception from the lookup, such as for the extra position past the data, leaves
			// the item null.
			item = getData() == null ? null : getData().get(position);
		} catch (Exception e) {
		}
		return item;
	}
	
	// 未达到上限时多出一格用于添加图片
	@Override
	public int getCount() {
		// With maxCount 3, two images give 3 cells, the last being the add cell; three images give
		// 3 cells and no add cell.
		int count = super.getCount();
		if (count < maxCount) {
			count++;
		}
		return count;
	}

	public class ImageGridViewHolder extends XJYBaseAdapter.ViewHolder {
		
		private ImageView dataImageView;
		
		private ImageView addImageView;
		
	}
	
	public void setImageEvent(ImageEvent imageEvent) {
		this.mImageEvent = imageEvent;
	}
	
	public void setMaxCount(int count) {
		this.maxCount = count;
	}
	
	/**
	 * Click callbacks for the grid; the adapter works without one set.
	 */
	public interface ImageEvent {
		
		public void onAddImageClick();
		
		public void onShowImageClick(ImageBean name, int position);
		
		public void onRemoveImageClick(int position);
		
	}
	
}
