/*
 * Supplies rows for a list of home category items, inflating item_home_type for each new row and
 * attaching an empty ListItemView holder as its tag so recycled rows can fetch it back.
 */
package com.telleria.shopping.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleria.shopping.R;

import java.util.List;

public class HomeTypeAdapter extends ArrayAdapter<Object> {
    private LayoutInflater inflater;

    public HomeTypeAdapter(Context context, List<Object> objects) {
        super(context, R.layout.item_home_type, objects);
        inflater = LayoutInflater.from(context);
    }

    static class ListItemView {
        ImageView img;
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // A recycled convertView is returned as it is; only a null one is inflated.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = inflater.inflate(R.layout.item_home_type, null);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        return convertView;
    }
}
