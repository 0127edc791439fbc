/*
 * Shows a fixed four-row list of entries taken from today.f1.index, one per RecyclerView position.
 * Each position picks its own icon, title string and entry: position 0 uses washCar, 1 uses
 * clothes, 2 uses sports and 3 uses travel. The row's detail text is that entry's desc. The
 * WeatherDto is given once at construction and kept in a final field, so new data needs a new
 * adapter.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.dto.main.HomePage.weather.WeatherDto;
import com.renterio.androids.dto.main.HomePage.weather.WeatherZhiShuDto;

public class WeatherListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Final and possibly null; onBindViewHolder checks it on every bind.
     */
    private final WeatherDto today;

    public WeatherListAdapter(Context context, WeatherDto today) {
        this.context = context;
        this.today = today;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_list_weather, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If today, its f1 or the index is null, nothing is set, and every row keeps whatever the
        // layout or a previous bind left in it.
        if (today != null && today.f1 != null && today.f1.index != null) {
            WeatherZhiShuDto index = today.f1.index;
            // Each detail text falls back to an empty string when its entry or that entry's desc
            // is null.
            switch (position) {
                case 0:
                    ((Holder) holder).imgZhiShu.setImageResource(R.mipmap.icon_weather_car_wash);
                    ((Holder) holder).tvZhiShu.setText(context.getResources().getString(R.string.weather_xi_che_zhi_shu));
                    ((Holder) holder).tvZhiShuDetail.setText(index.washCar != null ? (index.washCar.desc != null ? index.washCar.desc : "") : "");
                    break;
                case 1:
                    ((Holder) holder).imgZhiShu.setImageResource(R.mipmap.icon_weather_clothing);
                    ((Holder) holder).tvZhiShu.setText(context.getResources().getString(R.string.weather_chuan_yi_zhi_shu));
                    ((Holder) holder).tvZhiShuDetail.setText(index.clothes != null ? (index.clothes.desc != null ? index.clothes.desc : "") : "");
                    break;
                case 2:
                    ((Holder) holder).imgZhiShu.setImageResource(R.mipmap.icon_weather_sport);
                    ((Holder) holder).tvZhiShu.setText(context.getResources().getString(R.string.weather_yun_dong_zhi_shu));
                    ((Holder) holder).tvZhiShuDetail.setText(index.sports != null ? (index.sports.desc != null ? index.sports.desc : "") : "");
                    break;
                case 3:
                    ((Holder) holder).imgZhiShu.setImageResource(R.mipmap.icon_weather_tripindex);
                    ((Holder) holder).tvZhiShu.setText(context.getResources().getString(R.string.weather_lv_you_zhi_shu));
                    ((Holder) holder).tvZhiShuDetail.setText(index.travel != null ? (index.travel.desc != null ? index.travel.desc : "") : "");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, one for each case in onBindViewHolder, whether or not any data is
        // present.
        return 4;
    }

    private class Holder extends RecyclerView.ViewHolder {

        private ImageView imgZhiShu;
        private TextView tvZhiShu;
        private TextView tvZhiShuDetail;
        private TextView tvZhiShuState;

        public Holder(View itemView) {
            super(itemView);
            imgZhiShu = (ImageView) itemView.findViewById(R.id.imgZhiShu);
            tvZhiShu = (TextView) itemView.findViewById(R.id.tvZhiShu);
            tvZhiShuDetail = (TextView) itemView.findViewById(R.id.tvZhiShuDetail);
        }
    }
}
