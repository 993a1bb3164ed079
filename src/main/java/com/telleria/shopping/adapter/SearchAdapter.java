/*
 * List adapter that shows the name of each SearchTagModel in its own row. Rows are recycled
 * through a holder kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.telleria.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.model.SearchTagModel;

import java.util.List;

/**
 * 标签适配器
 *
 */
public class SearchAdapter extends BaseAdapter {

    private List<SearchTagModel> items;
    private LayoutInflater mInflater;

    /**
     * Caches the row's TextView so recycled rows skip the lookup.
     */
    private class HodlerView {
        TextView text;
    }

    public SearchAdapter(Context context, List<SearchTagModel> items) {
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView item;
        // A new row is inflated and its holder stored as the tag. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            item = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_search_tag, null);
            item.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(item);
        } else {
            item = (HodlerView) convertView.getTag();
        }
        item.text.setText(items.get(position).getTagName());
        return convertView;
    }

    @Override
    public int getCount() {
        // The list must not be null. There is no empty fallback, so an empty list gives no rows.
        return items.size();
    }

    @Override
    public SearchTagModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
