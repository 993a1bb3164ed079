/*
 * Shows a list of Entity items two to a row: the row count is half the item count rounded up, and
 * each row view is inflated once from item_focus_goods and reused, with a holder kept in the
 * view's tag.
 */
package com.telleria.shopping.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.telleria.shopping.R;
import com.telleria.shopping.model.Entity;

import java.util.List;

public class FocusGoodsAdapter extends ArrayAdapter<Entity> {  
  
    private LayoutInflater mInflater;
    
    /**
     * Set only by the constructor that takes a list and stays 0 otherwise, so getCount then
     * returns 0; items added after construction do not change it.
     */
    private int mDataSize = 0;
    
    public FocusGoodsAdapter(Context context) {  
        super(context,R.layout.item_focus_goods);
        init(context);
    }  
      
    public FocusGoodsAdapter(Context context, List<Entity> objects) {  
        super(context,R.layout.item_focus_goods,objects); 
        if(objects != null){  
            mDataSize = objects.size();
        }
        init(context);
    }  
    
    // Two items per row
    @Override
    public int getCount() { 
        // Example: 5 items gives 5%2 = 1, so 5/2+1 = 3 rows; 4 items gives 2 rows.
        return mDataSize%2==0?mDataSize/2:mDataSize/2+1;
    }
    
    private void init(Context context){
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a fresh holder stored as its tag; a recycled view hands back the holder
        // it already carries.
        HodlerView mHodlerView = null;
        if(convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_focus_goods, null);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }
        
        if(( position*2+1) >mDataSize%2){
            
        }
        
        return convertView;  
    }
    
    private class HodlerView{
        RelativeLayout mHeadRelativeLayout;
        RelativeLayout mShopRelativeLayout;
    }  
}
