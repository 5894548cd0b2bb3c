// Stand-in for the navigation SDK's name list adapter (com.baidu.navisdk.ui.widget.adapter):
// one text row per name; tapping a row reports its name.
package com.baidu.navisdk.ui.widget.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BNSetNameAdapter extends RecyclerView.Adapter<BNSetNameAdapter.Holder> {
    public interface OnNameClickListener {
        void onNameClick(CharSequence name);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private final ArrayList<String> data;
    private final OnNameClickListener listener;

    public BNSetNameAdapter(Context context, ArrayList<String> data, OnNameClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = data.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(name);
        view.setOnClickListener(v -> listener.onNameClick(name));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
