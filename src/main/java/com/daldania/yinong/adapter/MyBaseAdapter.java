/*
 * Holds the shared state of the list adapters: the data list, an inflater, default image options
 * and two optional listeners for controls in a row. getView hands every row to the subclass's
 * getExView, and subclasses look up row controls through ViewHolder.get, which caches them per row
 * view.
 */
package com.daldania.yinong.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldania.yinong.R;
import com.daldania.yinong.common.DPImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 列表适配器的基类。子类在 getExView 里填一行；getItemId 就是位置，
 * 所以带表头的列表（下拉刷新）可以用 beans.get((int) id) 取到这一行的数据。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context = null;
	/** 数据，直接用调用者给的列表（不复制） */
	protected ArrayList<T> beans = null;
	protected LayoutInflater mInflater = null;
	/** 行里图片的显示参数 */
	protected DisplayImageOptions options = null;
	/**
	 * Both listeners stay null until set, so subclasses must check them before calling.
	 */
	protected OnItemClickListener onItemClickListener = null;
	protected OnItemLongClickListener onItemLongClickListener = null;

	/**
	 * 行里的控件被点击。which 说明是哪个控件，str 是附带的值
	 */
	public interface OnItemClickListener {
		void onItemClick(int which, int position, String... str);
	}

	/**
	 * 行里的控件被长按。which 说明是哪个控件，str 是附带的值
	 */
	public interface OnItemLongClickListener {
		void onItemLongClick(int which, int position, String... str);
	}

	public MyBaseAdapter(Context context, ArrayList<T> beans) {
		this.context = context;
		this.beans = beans;
		mInflater = LayoutInflater.from(context);
		options = DPImageOptions.getDefaultOption(R.drawable.default_img, false);
	}

	/**
	 * 换成新的数据；调用者随后自己 notifyDataSetChanged
	 */
	public void setData(ArrayList<T> beans) {
		this.beans = beans;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem below still needs a non-null list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public T getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	/**
	 * 给出第 position 行的视图，convertView 可复用
	 */
	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * 行里控件的缓存：按 id 存在行视图的 tag 里，复用行时不再查找
	 */
	static class ViewHolder {
		/**
		 * Caches child views in a SparseArray stored as the row view's tag. The first call on a
		 * row creates the array, and later calls with the same id skip findViewById. The row
		 * root's tag must therefore not be used for anything else, or the cast fails.
		 */
		@SuppressWarnings("unchecked")
		static <V extends View> V get(View convertView, int id) {
			SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
			if (holder == null) {
				holder = new SparseArray<View>();
				convertView.setTag(holder);
			}
			View child = holder.get(id);
			// A view that is not found is stored as null and searched for again on the next call.
			// For example, two calls that both find nothing run findViewById twice.
			if (child == null) {
				child = convertView.findViewById(id);
				holder.put(id, child);
			}
			return (V) child;
		}
	}
}
