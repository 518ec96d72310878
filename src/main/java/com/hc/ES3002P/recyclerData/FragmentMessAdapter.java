/*
 * Shows each item's text in a row inflated from the given layout, whose root is a TextView.
 */
package com.hc.ES3002P.recyclerData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.ES3002P.recyclerData.itemHolder.FragmentMessageItem;

import java.util.List;

/**
 * Every row uses one view type and a ViewHolder that adds no fields. A byte-only item has null
 * text, which the TextView shows as empty.
 */
public class FragmentMessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<FragmentMessageItem> mItems;
    private final int mLayoutId;

    public FragmentMessAdapter(Context context, List<FragmentMessageItem> items, int layoutId) {
        mContext = context;
        // The list is kept by reference, so rows added to it later appear only after the owner
        // notifies this adapter.
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The root is cast to
        // TextView when a row is bound.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItems.get(position).getTextData());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
