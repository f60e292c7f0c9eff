/*
 * Base for list adapters that show images through the Universal Image Loader singleton. It offers
 * three loaders: one for local files, one for server-relative URLs, and one for server-relative
 * URLs with rounded corners. Each loader builds the shared display options on first use. It adds
 * the placeholder drawable for the loading, empty and failed states only when its id is positive.
 * That one options object then serves every later call of any loader.
 */
package com.jaltalin.mengda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jaltalin.mengda.network.NetworkCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilia.core.adapter.XJYBaseAdapter;

public abstract class BaseImageAdapter<T> extends XJYBaseAdapter<T> implements XJYBaseAdapter.XJYViewCreator<T>{
	
	/**
	 * Built only once and shared by all three loaders. Whichever loader runs first fixes the scale
	 * type and displayer, so a later loadImage that follows loadRoundnessImage still draws rounded
	 * corners. Subclasses may assign it before loading to override it.
	 */
	protected DisplayImageOptions options;
	/**
	 * Drawable id shown while loading and for empty or failed URIs. Zero or a negative value, such
	 * as the -1 some subclasses pass, leaves these placeholders unset.
	 */
	private int defaultImageRes;
	
	public BaseImageAdapter(Context context, int defaultImageRes) {
		super(context);
		// The adapter serves as its own view creator, so the base adapter calls back into the
		// subclass's getViewHolder, createView, initView and updateView.
		setViewCreator(this);
		this.defaultImageRes = defaultImageRes;
        mContext = context;
	}

    protected Context mContext;

	protected void loadLocalImage(String uri,ImageView view){
        if (options == null){
            if (defaultImageRes <= 0){
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();

            } else {
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .showImageForEmptyUri(defaultImageRes)
                        .showImageOnFail(defaultImageRes)
                        .showImageOnLoading(defaultImageRes)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnFail(defaultImageRes)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
            }
        }
		ImageLoader.getInstance().displayImage("file://"+uri,view,options);
	}
	
	/**
	 * Shows a remote image. EXACTLY_STRETCHED lets the bitmap scale up as well as down to the view
	 * size.
	 */
	protected void loadImage(String url,ImageView img){
		if(options == null){
            if (defaultImageRes <= 0){
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            } else {
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .showImageForEmptyUri(defaultImageRes)
                        .showImageOnFail(defaultImageRes)
                        .showImageOnLoading(defaultImageRes)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .showImageOnFail(defaultImageRes)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            }
        }
		// The server base is always prepended, so callers must pass only the path. A full URL
		// would end up after the base as well.
		url = NetworkCommon.getServerUrl() + url;
		ImageLoader.getInstance().displayImage(url,img,options);
	}

    /**
     * Like loadImage, but the displayer rounds corners with a 100-pixel radius, which makes small
     * square views look circular. It keeps EXACTLY scaling instead of stretching.
     */
    protected void loadRoundnessImage(String url,ImageView img){
        if(options == null){
            if (defaultImageRes <= 0){
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(100))
                        .considerExifParams(true)
                        .build();
            } else {
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .showImageOnLoading(defaultImageRes)
                        .showImageForEmptyUri(defaultImageRes)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new RoundedBitmapDisplayer(100))
                        .showImageOnFail(defaultImageRes)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            }
        }
        url = NetworkCommon.getServerUrl() + url;
        ImageLoader.getInstance().displayImage(url,img,options);
    }

}
