package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.List;

/**
 * Binds a list of strings to a RecyclerView using a caller-chosen item layout. Each holder looks
 * up the TextView with id tv once, and binding only sets that view's text from the list entry at
 * the given position.
 */
public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    private int mItemLayout;
    /**
     * The list is kept by reference; getItemCount and binding read it directly, so after changing
     * it the caller must notify the adapter.
     */
    private List<String> mDataList;

    public MyRecycleViewAdapter(Context context, int itemLayout, List<String> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        mItemLayout = itemLayout;
        mDataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false lets the row take the parent's layout params without attaching
        // it, since the RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(mItemLayout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTextView.setText(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The item layout given to the constructor must contain a TextView with id tv, or
            // mTextView is null and binding fails.
            mTextView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
