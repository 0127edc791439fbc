package com.renterio.androids.adapter.mainDiscover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the OBD health test's fault list: one line of text per fault code (or the single
 * "normal" line the screen puts in when there is no fault). A null list shows no rows.
 */
public class CeYiCeErrorCodeAdapter extends RecyclerView.Adapter<CeYiCeErrorCodeAdapter.Holder> {

    private static final int TEXT_COLOR = 0xFF585858;

    private final Context context;
    private List<String> list;

    public CeYiCeErrorCodeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public String getItem(int position) {
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(TEXT_COLOR);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String text = getItem(position);
        holder.tvErrorCode.setText(text != null ? text : "");
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvErrorCode;

        Holder(TextView itemView) {
            super(itemView);
            tvErrorCode = itemView;
        }
    }
}
