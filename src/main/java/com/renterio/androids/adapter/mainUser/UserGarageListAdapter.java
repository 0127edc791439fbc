/*
 * Shows the user's cars as RecyclerView rows, followed by a footer row that opens the car brand
 * selection screen; the footer is left out when the list holds exactly 5 cars. Each position is
 * its own view type, so onCreateViewHolder picks a car row or the footer by comparing that type
 * with the list size. Binding maps ugVehicleAuth and ugBoundtype to the label, the status text and
 * colour, and which of the violation search, authentication and OBD binding buttons are visible.
 * Each of those buttons checks the fields it needs, calls EventBusUtils.unRegister, posts a
 * message carrying the car's ugId and then opens the next activity. The delete icon and the
 * set-default button are passed to the AdapterSetItemViewData callback.
 */
package com.renterio.androids.adapter.mainUser;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.activity.bindingOBD.BindingOBDHintActivity;
import com.renterio.androids.activity.common.CarBrandSeriesVersionTypeSelectActivity;
import com.renterio.androids.activity.main_user.UserAuthenticationActivity;
import com.renterio.androids.activity.people.CarViolateLawDetailInfoActivity;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.interfaces_abstract.AdapterSetItemViewData;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.view.MyButton;

import java.util.List;

public class UserGarageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserGarageCarItemInfoDto> list;
    private LayoutInflater inflater;
    /**
     * Stays null with the two-argument constructor until setAdapterSetItemViewData is called;
     * while it is null, binding skips the callback.
     */
    private AdapterSetItemViewData adapterSetItemViewData;

    public UserGarageListAdapter(Context context, List<UserGarageCarItemInfoDto> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public UserGarageListAdapter(Context context, List<UserGarageCarItemInfoDto> list, AdapterSetItemViewData adapterSetItemViewData) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.adapterSetItemViewData = adapterSetItemViewData;
    }

    public void setAdapterSetItemViewData(AdapterSetItemViewData adapterSetItemViewData) {
        this.adapterSetItemViewData = adapterSetItemViewData;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused at
        // the position it was created for; onCreateViewHolder relies on viewType equalling the
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With exactly 5 cars getItemCount adds no footer, so every position is a car row.
        // Otherwise a type below the size is a car and the type equal to the size is the footer;
        // for example, with 3 cars types 0 to 2 are cars and type 3 is the footer.
        if (list.size() == 5) {
            return new ItemHolder(inflater.inflate(R.layout.item_list_user_garage, null));
        } else if (list.size() > viewType) {
            return new ItemHolder(inflater.inflate(R.layout.item_list_user_garage, null));
        } else {
            return new FootHolder(inflater.inflate(R.layout.item_list_user_garage_foot, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer row has no data of its own; tapping anywhere on it opens the brand, series
        // and model selection screen.
        if (holder instanceof FootHolder) {
            //添加新汽车
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.jump(context, CarBrandSeriesVersionTypeSelectActivity.class);
                }
            });
        } else if (holder instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            final UserGarageCarItemInfoDto itemInfoDto = list.get(position);
            if (itemInfoDto != null) {
                String nameBrandCar = "";//品牌车名称
                String nameSeriesCar = ""; //系列车名称
                String nameModelCar = ""; //车型名称
                if (itemInfoDto.ugBrandName != null) {
                    nameBrandCar = itemInfoDto.ugBrandName;
                }
                if (itemInfoDto.ugSeriesName != null) {
                    nameSeriesCar = itemInfoDto.ugSeriesName;
                }
                if (itemInfoDto.ugModelName != null) {
                    nameModelCar = itemInfoDto.ugModelName;
                }

                // Null name parts count as empty and are joined with no separator; for example,
                // brand "A", series null and model "B" give "AB".
                itemHolder.tvCarName.setText(nameBrandCar + nameSeriesCar + nameModelCar);

                //认证状态标签旋转-45度
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemHolder.tvCarAuthState, "rotation", 0f, -45f);
                objectAnimator.setDuration(0);
                objectAnimator.start();

                // When ugVehicleAuth is null, none of the state views or buttons are touched, so
                // they keep their current state.
                if (itemInfoDto.ugVehicleAuth != null) {
                    //未认证\人工审核不通过
                    if (itemInfoDto.ugVehicleAuth == 0 || itemInfoDto.ugVehicleAuth == 3) {
                        itemHolder.imgCarAuthState.setImageResource(R.drawable.icon_garage_car_auth_state_n);
                        itemHolder.tvCarAuthState.setText(R.string.user_garage_car_auth_no);
                        itemHolder.tvCarState.setText(R.string.user_garage_car_auth_no_hint);
                        itemHolder.tvCarState.setTextColor(Color.parseColor("#ff9974"));
                        itemHolder.imgCarState.setImageResource(R.drawable.icon_people_detail_auth_n);
                        itemHolder.btnCarAuth.setVisibility(View.VISIBLE);
                        itemHolder.btnCarWeiZhangSearch.setVisibility(View.GONE);
                        itemHolder.btnBindingOBD.setVisibility(View.GONE);

                        //认证中
                    } else if (itemInfoDto.ugVehicleAuth == 2) {
                        itemHolder.imgCarAuthState.setImageResource(R.drawable.icon_garage_car_auth_state_waiting);
                        itemHolder.tvCarAuthState.setText(R.string.user_garage_car_auth_loading);
                        itemHolder.tvCarState.setText(R.string.user_garage_car_auth_loading);
                        itemHolder.tvCarState.setTextColor(Color.parseColor("#ff9974"));
                        itemHolder.imgCarState.setImageResource(R.drawable.icon_people_detail_auth_n);
                        itemHolder.btnCarAuth.setVisibility(View.VISIBLE);
                        itemHolder.btnCarWeiZhangSearch.setVisibility(View.GONE);
                        itemHolder.btnBindingOBD.setVisibility(View.GONE);

                        //认证完成
                    } else if (itemInfoDto.ugVehicleAuth == 1) {
                        itemHolder.imgCarAuthState.setImageResource(R.drawable.icon_garage_car_auth_state_y);
                        itemHolder.tvCarAuthState.setText(R.string.user_garage_car_auth_yes);
                        itemHolder.tvCarState.setText(R.string.user_garage_car_auth_yes);
                        itemHolder.tvCarState.setTextColor(Color.parseColor("#ff9974"));

                        if (itemInfoDto.ugBoundtype != null) {
                            //已绑定OBD
                            if (itemInfoDto.ugBoundtype == 1) {
                                itemHolder.tvCarState.setText(R.string.user_garage_car_binding_yes);
                                itemHolder.tvCarState.setTextColor(Color.parseColor("#ABDA78"));
                                itemHolder.imgCarState.setImageResource(R.drawable.icon_people_detail_auth_y);
                                itemHolder.btnCarAuth.setVisibility(View.GONE);
                                itemHolder.btnCarWeiZhangSearch.setVisibility(View.VISIBLE);
                                itemHolder.btnBindingOBD.setVisibility(View.GONE);

                                //未绑定OBD
                            } else if (itemInfoDto.ugBoundtype == 0) {
                                itemHolder.tvCarState.setText("");
                                itemHolder.imgCarState.setVisibility(View.INVISIBLE);
                                itemHolder.btnCarAuth.setVisibility(View.GONE);
                                itemHolder.btnCarWeiZhangSearch.setVisibility(View.VISIBLE);
                                itemHolder.btnBindingOBD.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When ugBoundtype is null, the icon and all three action buttons are
                            // hidden with INVISIBLE, so they still take up layout space.
                            itemHolder.imgCarState.setVisibility(View.INVISIBLE);
                            itemHolder.btnCarAuth.setVisibility(View.INVISIBLE);
                            itemHolder.btnCarWeiZhangSearch.setVisibility(View.INVISIBLE);
                            itemHolder.btnBindingOBD.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                //绑定接口回调
                if (adapterSetItemViewData != null) {
                    // The host receives the position, the row, null, the delete icon and the
                    // set-default button, and wires deletion and default selection itself.
                    adapterSetItemViewData.setItemViewData(position, holder.itemView, null,
                            itemHolder.imgCarDelete, itemHolder.btnSetDefaultCar);
                }

                //车辆违章查询
                itemHolder.btnCarWeiZhangSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both province and city are required. Otherwise a toast explains the
                        // problem and performClick fires whatever click listener the row itself
                        // has.
                        if (itemInfoDto.ugProvinceName != null && itemInfoDto.ugCityName != null) {
                            EventBusUtils.unRegister(context);
                            // The message carries null and the car's ugId, and is posted before
                            // the violation detail screen opens.
                            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, itemInfoDto.ugId));
                            ActivityUtils.jump(context, CarViolateLawDetailInfoActivity.class);
                        } else {
                            DialogUtils.showToastShort(context, R.string.toast_hint_into_serarch_car_violate_law_no_city);
                            itemHolder.itemView.performClick();
                        }
                    }
                });

                //未认证跳车辆认证
                itemHolder.btnCarAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plate, engine and frame numbers are all required before authentication.
                        // The message also carries 301 as a third argument.
                        if (itemInfoDto.ugPlate != null && itemInfoDto.ugEngine != null && itemInfoDto.ugFrameNumber != null) {
                            EventBusUtils.unRegister(context);
                            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, itemInfoDto.ugId,301));
                            ActivityUtils.jump(context, UserAuthenticationActivity.class);
                        } else {
                            DialogUtils.showToastShort(context, R.string.toast_hint_into_no_licenseEngineFrame_to_auth);
                            itemHolder.itemView.performClick();
                        }
                    }
                });


                //去绑定OBD
                itemHolder.btnBindingOBD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens when the user is not logged in. A user authentication
                        // state of 0 or 2 only shows a toast; any other value moves on to the
                        // car's ugVehicleAuth.
                        if (UserInfoUtils.checkUserWheatherLogined()) {
                            switch (UserInfoUtils.getInstance(context).getUserInfoDto().info.udUserauth) {
                                case 0://用户未认证
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_user_auth_no);
                                    break;
                                case 2://用户认证中
                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_user_auth_loading);
                                    break;
                                default:
                                    // Only 200 and 201 get their own cases; any other value,
                                    // including the 0 to 3 used for display above, falls to
                                    // default and opens the OBD hint screen with the car's ugId.
                                    switch (itemInfoDto.ugVehicleAuth) {
                                        case 200://未进行车辆认证
                                            DialogUtils.showToastShort(context, R.string.toast_hint_into_car_auth_no);
                                            break;
                                        case 201:
                                            // Opens the OBD hint screen only when ugId is non-null
                                            // and the user is still logged in; otherwise a toast
                                            // is shown for ugVehicleAuth 0 or 2, and nothing
                                            // happens for other values.
                                            if (itemInfoDto != null && itemInfoDto.ugId != null
                                                    && itemInfoDto.ugVehicleAuth != null && itemInfoDto.ugVehicleAuth != 2
                                                    && itemInfoDto.ugVehicleAuth != 0 && UserInfoUtils.checkUserWheatherLogined()) {
                                                EventBusUtils.unRegister(context);
                                                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, itemInfoDto.ugId));
                                                ActivityUtils.jump(context, BindingOBDHintActivity.class);
                                            } else {
                                                if (itemInfoDto.ugVehicleAuth == 0) {
                                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_car_auth_no);
                                                } else if (itemInfoDto.ugVehicleAuth == 2) {
                                                    DialogUtils.showToastShort(context, R.string.toast_hint_into_car_auth_loading);
                                                }
                                            }
                                            break;
                                        default:
                                            EventBusUtils.unRegister(context);
                                            EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, itemInfoDto.ugId));
                                            ActivityUtils.jump(context, BindingOBDHintActivity.class);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one footer slot unless there are exactly 5 cars; for example, 2 cars give 3 rows
        // and 5 cars give 5 rows.
        return list != null ? (list.size() == 5 ? list.size() : list.size() + 1) : 1;
    }

    /**
     * Holds the views of one car row; imgCarDelete and btnSetDefaultCar get their behaviour only
     * through the callback.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imgCarAuthState;//车辆认证
        TextView tvCarAuthState;

        ImageView imgCarDelete; //删除车辆
        TextView tvCarName; //车辆名字
        ImageView imgCarState; //是否绑定OBD
        TextView tvCarState;

        MyButton btnCarWeiZhangSearch; //车辆违章查询
        MyButton btnBindingOBD; //绑定OBD
        MyButton btnCarAuth;//设置车辆认证
        MyButton btnSetDefaultCar;//设置默认车辆

        public ItemHolder(View itemView) {
            super(itemView);
            imgCarAuthState = (ImageView) itemView.findViewById(R.id.imgCarAuthState);
            tvCarAuthState = (TextView) itemView.findViewById(R.id.tvCarAuthState);

            imgCarDelete = (ImageView) itemView.findViewById(R.id.imgCarDelete);
            tvCarName = (TextView) itemView.findViewById(R.id.tvCarName);
            imgCarState = (ImageView) itemView.findViewById(R.id.imgCarState);
            tvCarState = (TextView) itemView.findViewById(R.id.tvCarState);

            btnCarWeiZhangSearch = (MyButton) itemView.findViewById(R.id.btnCarWeiZhangSearch);
            btnBindingOBD = (MyButton) itemView.findViewById(R.id.btnBindingOBD);
            btnCarAuth = (MyButton) itemView.findViewById(R.id.btnCarAuth);
            btnSetDefaultCar = (MyButton) itemView.findViewById(R.id.btnSetDefaultCar);
        }
    }

    /**
     * Has no child views; its click listener is set on the root view in onBindViewHolder.
     */
    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);

        }
    }

}
