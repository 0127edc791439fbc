/*
 * Binds a car's traffic violation records to a RecyclerView, one row per WeiZhangListItemDto.
 * Date, place, offence, fine and points are copied from the record, with null fields shown as
 * empty text. The plate is read from DbGarageList for the car id given at construction. setList
 * replaces the data and redraws.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.car.WeiZhangListItemDto;
import com.renterio.androids.interfaces_abstract.AdapterOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆--车辆违法--查看详情
 */

public class CarViolateLawDetailInfoAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Car id used only to fetch the plate for every row; null leaves the plate text untouched.
     */
    private Integer ugId;
    private List<WeiZhangListItemDto> list;

    private AdapterOnItemClickListener adapterOnItemClickListener;

    public CarViolateLawDetailInfoAdapter(Context context, Integer ugId, List<WeiZhangListItemDto> list) {
        this.context = context;
        this.ugId = ugId;
        this.list = list;

        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored, so the old rows stay on screen.
     */
    public void setList(List<WeiZhangListItemDto> list) {
        if (list != null) {
            // copy first, the given list may be the one cleared below
            List<WeiZhangListItemDto> newList = new ArrayList<>(list);
            if (this.list != null) {
                this.list.clear();
            }

            this.list = newList;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the row's root element are not applied
        // against the RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.item_list_car_violate_law_detail_info, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        WeiZhangListItemDto weiZhangListItemDto = list.get(position);
        // A null entry in the list binds nothing, so the holder keeps whatever a previous record
        // put into it.
        if (weiZhangListItemDto != null) {

            viewHolder.tvTime.setText(weiZhangListItemDto.date != null ? weiZhangListItemDto.date : "");
            viewHolder.tvLocation.setText(weiZhangListItemDto.area != null ? weiZhangListItemDto.area : "");
            viewHolder.tvCarWeiZhang.setText(weiZhangListItemDto.act != null ? weiZhangListItemDto.act : "");

            viewHolder.tvFaKuan.setText(weiZhangListItemDto.money != null ? weiZhangListItemDto.money : "");
            viewHolder.tvJiFen.setText(weiZhangListItemDto.fen != null ? weiZhangListItemDto.fen : "");

            CarDetailInfoDto carDetailInfoDto;
            if (ugId != null) {
                // Queries the garage database on every bind, so the same car is fetched once per
                // bound row.
                carDetailInfoDto = DbGarageList.getInstance(context).getCarDetailForUgId(ugId);

                // The plate text is the title and number joined with no separator. It is written
                // only when the record and both parts exist; otherwise the row keeps its earlier
                // plate text.
                if (carDetailInfoDto != null && carDetailInfoDto.ugPlateTitle != null && carDetailInfoDto.ugPlate != null) {
                    viewHolder.tvCarPlate.setText(carDetailInfoDto.ugPlateTitle + carDetailInfoDto.ugPlate);
                }
            }

            // getLineCount reports 0 before the text view has been laid out, so a freshly bound
            // row is treated like a one-line one.
            switch (viewHolder.tvCarWeiZhang.getLineCount()){
                case 0:
                case 1:
                    // One line, or no layout yet, aligns the offence text to the right. Adding the
                    // two Gravity flags equals OR-ing them, since their bits don't overlap.
                    viewHolder.tvCarWeiZhang.setGravity(Gravity.CENTER_VERTICAL + Gravity.RIGHT);
                    break;

                default:
                    if(viewHolder.tvCarWeiZhang.getLineCount() > 1){
                        // Wrapped offence text switches to left alignment, so its lines start at
                        // the same edge.
                        viewHolder.tvCarWeiZhang.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
                    }
                    break;

            }

        }

    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvCarPlate;
        private TextView tvLocation;
        private TextView tvCarWeiZhang;

        private TextView tvFaKuan;
        private TextView tvJiFen;
        private TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvCarPlate = (TextView) itemView.findViewById(R.id.tvCarPlate);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            tvCarWeiZhang = (TextView) itemView.findViewById(R.id.tvCarWeiZhang);
            tvFaKuan = (TextView) itemView.findViewById(R.id.tvFaKuan);

            tvJiFen = (TextView) itemView.findViewById(R.id.tvJiFen);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
