/*
 * Builds a list header by inflating a layout into this RelativeLayout and exposing its size and
 * progress text views as public fields for callers to set.
 */
package com.bralario.mvp.junkcleanactivity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralario.R;

public class ListHeaderView extends RelativeLayout {
    private Context mContext;
    public TextView mProgress;
    public TextView mSize;

    public ListHeaderView(Context context, ViewGroup parent) {
        super(context);

        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The parent only supplies layout parameters; passing false keeps the inflated view out of
        // the parent so it can be added here instead.
        View contentView = mInflater.inflate(R.layout.list_header_view, parent, false);

        addView(contentView);

        // These lookups must follow addView, because until then the inflated views are not
        // children of this layout and would not be found.
        mSize =  (TextView) findViewById(R.id.total_size);
        mProgress = (TextView) findViewById(R.id.progress_msg);
    }


}
