/*
 * Backs a 12-cell numeric keypad. Cells 0 to 8 show digits from the R.array.num resource, cell 9
 * is blank, cell 10 shows 0 and cell 11 shows a delete icon instead of text. getItem and getItemId
 * both return the position, so a cell's item is its index.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleria.shopping.R;

/**
 * 数字键盘，最后一格为删除键
 *
 */
public class KeyBoardAdapter extends BaseAdapter {

	/**
	 * Read only for positions 0 to 8, so the resource array needs at least nine entries.
	 */
	int[] num;
	private LayoutInflater mInflater; 
	/**
	 * Fixed cell count returned by getCount regardless of the array's length.
	 */
	private final int key_counts =12;
	
	public KeyBoardAdapter(Context context){
		this.num = context.getResources().getIntArray(R.array.num);
		init(context);
	}
	
	private void init(Context cxt){
		mInflater = LayoutInflater.from(cxt);
	}
	
	@Override
	public int getCount() {
		return key_counts;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView ;
		if(convertView == null){
			 mHodlerView = new HodlerView();
			 convertView = mInflater.inflate(R.layout.item_keyboard, null);
			 mHodlerView.mNum = (TextView) convertView.findViewById(R.id.key_num);
			 mHodlerView.mBack = (ImageView) convertView.findViewById(R.id.key_back);
			 convertView.setTag(mHodlerView);
		}else {
			 mHodlerView = (HodlerView) convertView.getTag();
		}
		// Each branch sets both views' visibility because a recycled cell may last have been the
		// delete key.
		if(position < 9){
			mHodlerView.mNum.setVisibility(View.VISIBLE);
			mHodlerView.mBack.setVisibility(View.GONE);
			mHodlerView.mNum.setText(num[position]+"");
		}else if(position == 9){
			mHodlerView.mNum.setVisibility(View.VISIBLE);
			mHodlerView.mBack.setVisibility(View.GONE);
			mHodlerView.mNum.setText("");
		}else if(position == 10){
			mHodlerView.mNum.setVisibility(View.VISIBLE);
			mHodlerView.mBack.setVisibility(View.GONE);
			mHodlerView.mNum.setText("0");			
		}else if(position == 11){
			mHodlerView.mNum.setVisibility(View.GONE);
			mHodlerView.mBack.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class HodlerView{
		TextView mNum;
		ImageView mBack;
	}

}
