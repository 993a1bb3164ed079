/*
 * Shows review entries, one item_evaluate row per EvaluateModel, filling the reviewer's login, the
 * message, the creation time and the score. Rows are recycled through a HodlerView stored as the
 * view's tag. Every call rebinds all four views, so a reused row never keeps an earlier review's
 * text.
 */
package com.telleria.shopping.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.EvaluateModel;

import java.util.List;

public class EvaluateAdapter extends ArrayAdapter<EvaluateModel> {
    private LayoutInflater mInflater;

    public EvaluateAdapter(Context context, List<EvaluateModel> objects) {
        super(context, R.layout.item_evaluate, objects);
        init(context);
    }

    /**
     * Starts with no reviews; entries can be added later through the ArrayAdapter add methods.
     */
    public EvaluateAdapter(Context context) {
        super(context, R.layout.item_evaluate);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView = null;
        // A new row keeps its four looked-up views in a HodlerView tag; a recycled one reads the
        // tag back.
        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_evaluate, null);
            mHodlerView.mUser = (HandyTextView) convertView.findViewById(R.id.item_eva_user);
            mHodlerView.mContent = (HandyTextView) convertView.findViewById(R.id.item_eva_content);
            mHodlerView.mTime = (HandyTextView) convertView.findViewById(R.id.item_eva_time);
            mHodlerView.mScore = (RatingBar) convertView.findViewById(R.id.ratingBar_shop);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }

        mHodlerView.mUser.setText(getItem(position).getLogin());
        mHodlerView.mContent.setText(getItem(position).getMessage());
        mHodlerView.mTime.setText(getItem(position).getCreateTime());
        // The score goes straight into the RatingBar, which draws it as filled stars up to its own
        // star count.
        mHodlerView.mScore.setRating(getItem(position).getScore());
        return convertView;
    }

    private class HodlerView {
        HandyTextView mUser;
        HandyTextView mContent;
        HandyTextView mTime;
        RatingBar mScore;
    }
}
