/*
 * List adapter that keeps its items in one list and hands row building to a pluggable creator.
 * update and both add methods call the subclass hook beforeUpdateView and then notify the list
 * view. getView builds a row once through createView and initView and stores a holder in the
 * view's tag; when a row is reused it takes the holder back from the tag. updateView runs for
 * every row shown. A creator must be set before the first getView.
 */
package com.dravilia.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 基础的Adapter
 * </p>
 */
public abstract class XJYBaseAdapter<E> extends BaseAdapter {

	/**
	 * 实现这个接口这可以简化编程的成本
	 */
	public interface XJYViewCreator<T> {
		/**实例化 View layout,构建一个View对象,或者复用convertView
		 * @return 返回一个构建的{@link View}对象
		 * @see getView
		 */
		public View createView(LayoutInflater inflater, int position,
				T t);

		/**
		 * 初始化View 组件
		 * <li> 这个方法仅仅在，新建对象的时候会执行
		 */
		public void initView(View view, ViewHolder holder, T t);

		/**
		 *刷新 数据
		 * <li>每次都会执行这个函数，即使是复用 View对象
		 */
		public void updateView(ViewHolder holder, int position, T t);
	}

	public static class ViewHolder {
		public View view;
	}

	public XJYBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public XJYBaseAdapter(Context context, XJYViewCreator<E> creator) {
		mInflater = LayoutInflater.from(context);
		this.mCreator = creator;
	}

	public XJYBaseAdapter(LayoutInflater inflater, XJYViewCreator<E> creator) {
		mInflater = inflater;
		this.mCreator = creator;
	}

	public void setViewCreator(XJYViewCreator<E> creator) {
		this.mCreator = creator;
	}

	protected LayoutInflater mInflater;
	private XJYViewCreator<E> mCreator;
	private List<E> mDataCache;

	public void update(List<E> es) {
		// Keeps the caller's list itself rather than a copy, so later add calls change that list.
		// Passing null makes getCount return 0.
		this.mDataCache = es;
		beforeUpdateView();
		notifyDataSetChanged();
	}

	public void add(List<E> list) {
		if (null == mDataCache)
			mDataCache = new ArrayList<E>();
		mDataCache.addAll(list);
		beforeUpdateView();
		notifyDataSetChanged();
	}

	public void add(E e) {
		if (null == mDataCache)
			mDataCache = new ArrayList<E>();
		mDataCache.add(e);
		beforeUpdateView();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataCache == null ? 0 : mDataCache.size();
	}

	@Override
	public E getItem(int position) {
		if (mDataCache == null)
			return null;
		// A position past the end maps to the last item; for example, with size 3, position 5
		// returns item 2.
		if (position >= mDataCache.size())
			position = mDataCache.size() - 1;
		return mDataCache.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<E> getData() {
		return mDataCache;
	}

	/**
	 * @return 开发者可以重写这个函数,进行自己的个性化操作
	 */
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = getViewHolder();
			convertView = mCreator.createView(mInflater, position,
					getItem(position));
			// initView gets the holder before holder.view is assigned, so it must take the view
			// from its first argument.
			mCreator.initView(convertView, holder, getItem(position));
			convertView.setTag(holder);
			holder.view = convertView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mCreator.updateView(holder, position, getItem(position));
		return convertView;
	}

	/**
	 * 当更新View的参数时，这个函数会被调用，在其中你可以更新一些相关参数
	 */
	protected abstract void beforeUpdateView();
}
