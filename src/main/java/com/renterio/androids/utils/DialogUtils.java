/*
 * Builds and shows the app's modal UI pieces through static helpers: an update dialog that
 * downloads and installs a new package, centred toasts, dialogs that wrap a supplied view, and
 * bottom PopupWindows for picking from a list, a date, a region, a province abbreviation or a car.
 * Most pop-ups are placed relative to the R.id.tvPopBottom view of a BaseActivity, so the context
 * passed in must be a BaseActivity. They show that activity's dim background image and hide it
 * again in a dismiss listener. Vertical placement comes from getPopupWindowHeight, and results go
 * back only through the nested listener interfaces, which button and wheel handlers call. The only
 * shared state is the static toast field, which each toast helper cancels before showing the next.
 */
package com.renterio.androids.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.common.CarBrandSeriesVersionTypeSelectActivity;
import com.renterio.androids.adapter.DialogProvinceAbbreviationSelectAdapter;
import com.renterio.androids.database.DbCountryList;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.database.CityListItemDto;
import com.renterio.androids.dto.upDataAppVersion.VersionUpDataAndroidExtrasDto;
import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.RecyclerViewItemDecoration;
import com.renterio.androids.view.wheel.WheelView;
import com.renterio.androids.view.wheel.adapters.ArrayWheelAdapter;
import com.renterio.androids.view.wheel.adapters.WheelViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DialogUtils {
    private static final String TAG = DialogUtils.class.getName();
    /**
     * Holds the most recently created toast for all toast helpers. cancelToast uses it so that a
     * new message replaces the previous one instead of queuing behind it.
     */
    private static Toast mToast = null;

    /**
     * show app version up data
     *
     * @param context
     * @param upDataAndroidDto
     * @param dialogBetweenSelectListener
     */
    public static void showAppVersionUpData(Context context, VersionUpDataAndroidExtrasDto upDataAndroidDto, DialogUtils.DialogBetweenSelectListener dialogBetweenSelectListener) {
        // Inflated with a null parent, so the root's own layout params are dropped; the dialog
        // supplies WRAP_CONTENT params when the view is added below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_between_select, null);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnRight = view.findViewById(R.id.btnRight);
        TextView tvContent = view.findViewById(R.id.tvContent);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // The title is the app name, followed by " V" and upcon when upcon is present. For
        // example, an upcon of 2.1 gives "<app name> V2.1", and a null upcon leaves just the app
        // name.
        StringBuffer title = new StringBuffer(context.getString(R.string.app_name));
        if (upDataAndroidDto.upcon != null) {
            title.append(" V").append(upDataAndroidDto.upcon);
        }
        tvTitle.setText(title.toString());

        // A null content becomes an empty message instead of the text "null".
        StringBuffer content = new StringBuffer("");
        if (upDataAndroidDto.content != null) {
            content.append(upDataAndroidDto.content);
        }
        tvContent.setText(content.toString());

        //是否强制更新（1为强制更新）
        if (upDataAndroidDto.status != null && upDataAndroidDto.status.equals("1")) {
            // For a forced update the cancel button is removed and disabled and its divider
            // hidden, so the download button is the only control left. The back-key handler below
            // checks the same status value.
            btnLeft.setVisibility(View.GONE);
            btnLeft.setEnabled(false);
            view.findViewById(R.id.tvLine1).setVisibility(View.INVISIBLE);
        }

        // Touching outside never closes this dialog, and the key listener below consumes every
        // key. The dialog therefore closes only through the cancel button's handler.
        Dialog dialog = new Dialog(context, R.style.dialog_between_select);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //如果按返回键则不升级
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Only the first back-key event is handled (repeat count 0), and only for a
                    // non-forced update, where it acts exactly like tapping cancel. For a forced
                    // update back does nothing.
                    if (upDataAndroidDto.status == null || !upDataAndroidDto.status.equals("1")) {
                        btnLeft.performClick();
                    }
                }
                // Returning true for every key consumes it, so the Dialog's own back handling
                // never runs and cannot dismiss a forced-update dialog.
                return true;
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener's cancel receives a dialog that is
                // already closed. With a null listener the dialog just closes.
                dialog.dismiss();
                if (dialogBetweenSelectListener != null) {
                    dialogBetweenSelectListener.cancel(dialog);
                }
            }
        });

        // Starting the download does not close the dialog. The progress bar takes the place of the
        // message, and the button label becomes the percentage while data arrives.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示进度条，隐藏下载信息
                progressBar.setVisibility(View.VISIBLE);
                // The message is made INVISIBLE, not GONE, so it keeps its space and the dialog
                // does not resize while the progress bar shows.
                tvContent.setVisibility(View.INVISIBLE);

                //文件存储位置
                final String fileName = (AppCommon.PROJECT_FILE_DIR + new File(String.valueOf(upDataAndroidDto.installerName)).getName()).replace(".apk", "") + ".apk";

                //下载文件
                HttpOkHttpRequestUtils.getInstance(context)
                        .fileDownLoadRequest(upDataAndroidDto.down, fileName,
                                new HttpOkHttpRequestUtils.OkHttpRequestFileCallback() {
                                    @Override
                                    public void success(String data) throws JSONException {
                                        // The download target is the last path segment of
                                        // installerName, with every ".apk" removed and one ".apk"
                                        // appended, under PROJECT_FILE_DIR. For example,
                                        // "pkg/app.apk" and "app" both give PROJECT_FILE_DIR +
                                        // "app.apk", and a null installerName gives "null.apk".
                                        // The same path is passed to the installer here.
                                        AppUtils.installApp(context, fileName);
                                        // The dialog stays open after a successful download. The
                                        // button label switches to the finish text, and confirm
                                        // receives the dialog while it is still showing.
                                        btnRight.setText(R.string.finish);

                                        //回调通知
                                        if (dialogBetweenSelectListener != null) {
                                            dialogBetweenSelectListener.confirm(dialog);
                                        }
                                    }
                                    @Override
                                    public void error(int statusCode, String msg) {
                                        // On an HTTP error the message comes back and the progress
                                        // bar is hidden. The button keeps its last percentage
                                        // label and its click handler, so tapping it starts
                                        // another download.
                                        progressBar.setVisibility(View.GONE);
                                        tvContent.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void fail(String msg) {
                                        // A transport failure is handled the same way as an HTTP
                                        // error; neither one notifies the listener.
                                        progressBar.setVisibility(View.GONE);
                                        tvContent.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void fileLoadingProgress(double progress) {
                                        // Progress is truncated to an int for both the bar and the
                                        // label. For example, 42.7 shows as 42 on the bar and as
                                        // "42%" on the button.
                                        progressBar.setProgress((int) progress);
                                        btnRight.setText((int) progress + "%");
                                    }
                                });
            }
        });
    }

    /**
     * 应用在前台时显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showToastLong(Context context, String msg) {
        // Cancels any earlier toast first, even when nothing new will be shown. A null context or
        // a backgrounded app therefore still clears the previous message.
        cancelToast();
        if (context != null) {
            try {
                // The toast appears only while isNotBackground reports the app in the foreground.
                // Any exception from that check or from building the toast is logged and
                // swallowed.
                if (ParamsAndJudgeUtils.getInstance().isNotBackground(context)) {
                    mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                    // Centred on screen with zero offsets, instead of the platform's default
                    // position near the bottom.
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
    }

    /**
     * 应用在前台时显示Toast
     *
     * @param context
     * @param msgId
     */
    public static void showToastLong(Context context, int msgId) {
        // Same flow as the String overload, but the message is a string resource id that
        // Toast.makeText resolves.
        cancelToast();
        if (context != null) {
            try {
                if (ParamsAndJudgeUtils.getInstance().isNotBackground(context)) {
                    mToast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
    }

    /**
     * 应用在前台时显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showToastShort(Context context, String msg) {
        // Short-duration twin of showToastLong: cancel the previous toast, then show a centred
        // toast only while the app is in the foreground.
        cancelToast();
        if (context != null) {
            try {
                if (ParamsAndJudgeUtils.getInstance().isNotBackground(context)) {
                    mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
    }

    /**
     * 应用在前台时显示Toast
     *
     * @param context
     * @param msg
     */
    public static Toast showToastShortAndReturnToast(Context context, String msg) {
        // Same steps as showToastShort, but returns the toast so the caller can cancel it
        // directly.
        cancelToast();
        if (context != null) {
            try {
                if (ParamsAndJudgeUtils.getInstance().isNotBackground(context)) {
                    mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
        // Returns the shared field, not a local. When nothing new was shown, this is the earlier
        // toast that cancelToast just cancelled, or null if no toast was ever created.
        return mToast;
    }

    /**
     * 应用在前台时显示Toast
     *
     * @param context
     * @param msgId
     */
    public static void showToastShort(Context context, int msgId) {
        // Resource-id form of the short toast, with the same cancel-first and foreground-only
        // rules.
        cancelToast();
        if (context != null) {
            try {
                if (ParamsAndJudgeUtils.getInstance().isNotBackground(context)) {
                    mToast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            } catch (Exception e) {
                LogUtils.logE(e);
            }
        }
    }

    /**
     * 取消当前Toast
     */
    public static void cancelToast() {
        // The field is null only until the first toast is created. After cancel it still points at
        // the last toast, so later calls cancel that same toast again.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 显示一个View对象
     */
    public static Dialog showView(Context context, View showView) {
        // Uses the full-screen dialog style and shows at once. The returned Dialog is the handle
        // the caller uses to dismiss it.
        Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(showView);
        dialog.show();
        return dialog;
    }

    /**
     * 显示一个View对象
     */
    public static Dialog showDialogView(Context context, View showView) {
        // Unlike showView, this builds the dialog but does not show it; the caller must call
        // show(). Outside touches cancel it, and the window animation is set here, before it is
        // shown.
        Dialog dialog = new Dialog(context, R.style.dialog_be_full_off_window);
        dialog.setContentView(showView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim_picture_select_preview);
        return dialog;
    }

    /**
     * 显示PopupWindow
     *
     * @param context
     * @param showView 设定PopuWin显示View对象
     */
    public static PopupWindow showViewPopupWindow(Context context, View showView, boolean isBottomPopAnim) {
        // A full-width, content-height pop-up. The screen position of tvPopBottom is read first,
        // but only its x coordinate is used for placement.
        PopupWindow popupWindow = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        // 获取控件当前的位置
        ((BaseActivity) context).findViewById(R.id.tvPopBottom).getLocationOnScreen(location);
        // Only the bottom-animated variant turns on the dim background image. The dismiss listener
        // below hides that image in both variants.
        if (isBottomPopAnim) {
            //PopupWindow在底部显示
            popupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);// 设置动画
            popupWindow.setBackgroundDrawable(null);
            ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.VISIBLE);
        }
        // getPopupWindowHeight with a null view returns its default unchanged. The y offset here
        // is therefore the status bar height, which places the window just below the status bar at
        // tvPopBottom's x.
        popupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) DialogUtils.getPopupWindowHeight(context, null, SystemInfoUtils.getInstance(context).getStatusBarHeight()));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * 显示列表选择
     *
     * @param context
     * @param datas
     */
    public static PopupWindow showListSelectViewPopupWindow(Context context, List<String> datas, ShowListSelectViewPopupWindowItemOnClickListener showListSelectViewPopupWindowItemOnClickListener) {
        // Returns null and shows nothing when either the context or datas is null.
        if (context != null && datas != null) {
            View popListSelectView = LayoutInflater.from(context).inflate(R.layout.pop_list_select, null);
            // The window is shown before its list is filled; the adapter set below populates the
            // window that is already visible.
            final PopupWindow finalPopupWindow = DialogUtils.showViewPopupWindow(context, popListSelectView, true);
            RecyclerView recyList = popListSelectView.findViewById(R.id.recyList);
            // Vertical scrolling is disabled, so every row must fit inside the pop-up's
            // wrap-content height.
            recyList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyList.addItemDecoration(new RecyclerViewItemDecoration(context, 1, null));

            // Rows below datas.size() show datas.get(i), and one extra trailing row shows the
            // cancel text. Each row is a plain Button created in code.
            recyList.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // The Button is created without layout params. onBindViewHolder gives it
                    // full-width params every time it is bound.
                    return new Holder(new Button(context));
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    ((Button) holder.itemView).setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((Button) holder.itemView).setBackground(null);
                    ((Button) holder.itemView).setTextSize(CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_5));
                    ((Button) holder.itemView).setTextColor(0xff000000);

                    // Positions past the end of the data belong to the cancel row. For example,
                    // with three items, positions 0 to 2 are choices and position 3 is cancel.
                    if (position < datas.size()) {
                        ((Button) holder.itemView).setText(datas.get(position));
                    } else {
                        ((Button) holder.itemView).setText(context.getString(R.string.cancel));
                    }

                    ((Button) holder.itemView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With a null listener a tap does nothing, not even dismiss. With a
                            // listener the window is dismissed first and then selected or cancel
                            // is called, so the callback receives a closed window.
                            if (showListSelectViewPopupWindowItemOnClickListener != null) {
                                finalPopupWindow.dismiss();
                                if (position < datas.size()) {
                                    showListSelectViewPopupWindowItemOnClickListener.selected(finalPopupWindow, datas.get(position), position);
                                } else {
                                    showListSelectViewPopupWindowItemOnClickListener.cancel(finalPopupWindow);
                                }
                            }
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // One more than the data size, for the cancel row. The guard at the top of the
                    // method already rules out a null datas.
                    return datas != null ? datas.size() + 1 : 1;
                }

                class Holder extends RecyclerView.ViewHolder {
                    public Holder(View itemView) {
                        super(itemView);
                    }
                }
            });

            // Tapping the relBg area dismisses the window without calling the listener's cancel.
            // The dismiss listener from showViewPopupWindow still hides the dim image.
            popListSelectView.findViewById(R.id.relBg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalPopupWindow != null && finalPopupWindow.isShowing()) {
                        finalPopupWindow.dismiss();
                    }
                }
            });

            return finalPopupWindow;
        }
        return null;
    }

    /**
     * 日期选择
     */
    public static PopupWindow popDateSelect(Context context, Integer defaultYear, Integer defaultMonth, Integer defaultDay, DialogDateSelectFinishListener dialogDateSelectFinishListener) {
        // Reads tvPopBottom's screen position. The window's y is that top edge minus the pop-up
        // height, so the pop-up's bottom lines up with the top of tvPopBottom.
        int[] location = new int[2];
        // 获取控件当前的位置
        ((BaseActivity) context).findViewById(R.id.tvPopBottom).getLocationOnScreen(location);
        PopupWindow finalPopupWindow = null;

        View dataSelectView = LayoutInflater.from(context).inflate(R.layout.pop_date_select, null);

        if (finalPopupWindow == null) {
            finalPopupWindow = new PopupWindow(dataSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            finalPopupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);// 设置动画
            finalPopupWindow.setBackgroundDrawable(null);
            ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.VISIBLE);
            // The y offset is location[1] minus the measured height of the inflated view, or minus
            // 58% of the window width when the view measures 0. For example, tvPopBottom at y 1800
            // with a view measuring 600 px puts the pop-up at y 1200.
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - DialogUtils.getPopupWindowHeight(context, dataSelectView, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
        } else {
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - DialogUtils.getPopupWindowHeight(context, null, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
        }

        // On dismiss the dim background is hidden and the activity's clicks are re-enabled with
        // setClickEnabledStates(true).
        finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.GONE);
                ((BaseActivity) context).setClickEnabledStates(true);
            }
        });

        Button btnCancel = dataSelectView.findViewById(R.id.btnCancel);
        Button btnConfirm = dataSelectView.findViewById(R.id.btnConfirm);
        TextView tvTitle = dataSelectView.findViewById(R.id.tvTitle);
        WheelView welYear = dataSelectView.findViewById(R.id.welYear);
        WheelView welMonth = dataSelectView.findViewById(R.id.welMonth);
        WheelView welDay = dataSelectView.findViewById(R.id.welDay);
        // Each wheel shows five rows at a time.
        welYear.setVisibleItems(5);
        welMonth.setVisibleItems(5);
        welDay.setVisibleItems(5);

        //当前日期
        final String[] date = ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd", ParamsAndJudgeUtils.getInstance().getMillisecond()).split("-");
        // Today's date comes from formatting the current millis as yyyy-MM-dd and splitting on
        // "-". This gives year, month and day strings that the scroll listeners compare against
        // wheel labels.
        int nowYear = date != null ? Integer.parseInt(date[0]) : 1970;
        int nowMonth = date != null ? Integer.parseInt(date[1]) : 1;
        int nowDay = date != null ? Integer.parseInt(date[2]) : 1;

        List<String> yearBaseList = new ArrayList<>();
        List<String> monthBaseList = new ArrayList<>();
        List<String> dayBaseList = new ArrayList<>();
        // Year labels run from 1970 up to and including the current year, each with the 年 suffix.
        // The month and day base lists always hold 1 to 12 and 1 to 31. Labels are turned back
        // into numbers by splitting on their suffix.
        for (int i = 1970; i <= nowYear; i++) {
            yearBaseList.add(String.valueOf(i) + "年");
        }
        for (int i = 0; i < 12; i++) {
            monthBaseList.add(String.valueOf(i + 1) + "月");
        }
        for (int i = 0; i < 31; i++) {
            dayBaseList.add(String.valueOf(i + 1) + "日");
        }

        // The wheels display the *NowList copies. The scroll listeners shrink and restore these
        // copies from the base lists, which never change.
        final List<String> yearNowList = new ArrayList<>();
        final List<String> monthNowList = new ArrayList<>();
        final List<String> dayNowList = new ArrayList<>();
        yearNowList.addAll(yearBaseList);
        monthNowList.addAll(monthBaseList);
        dayNowList.addAll(dayBaseList);

        final ArrayWheelAdapter<String> yearWelAdapter = new ArrayWheelAdapter<>(context, yearNowList);
        // The month and day adapters sit in one-element arrays. The anonymous listeners can only
        // capture effectively final locals, and the array lets them swap in a fresh adapter when
        // the list changes.
        final ArrayWheelAdapter<String>[] monthWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, monthNowList)};
        final ArrayWheelAdapter<String>[] dayWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, dayNowList)};

        // Base text size for every row; the selected row gets its own size and colour below.
        yearWelAdapter.setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
        monthWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
        dayWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));

        welYear.setViewAdapter(yearWelAdapter);
        welMonth.setViewAdapter(monthWelAdapter[0]);
        welDay.setViewAdapter(dayWelAdapter[0]);

        //选中默认项
        if (defaultYear != null && defaultYear <= nowYear) {
            // A default year maps to index defaultYear minus 1970; for example, 1990 gives index
            // 20. A null year, or one after the current year, uses the fixed fallback index
            // instead.
            welYear.setCurrentItem(defaultYear - 1970);
        } else {
            welYear.setCurrentItem(90);
        }
        // Java binds && more tightly than ||, so any non-null defaultMonth selects index
        // defaultMonth - 1. For example, 3 selects 3月 at index 2. Only a null month falls back to
        // index 0, and the day choice below follows the same rule.
        if (defaultMonth != null || defaultYear != null && defaultMonth != null && defaultYear <= nowYear && defaultMonth <= nowMonth) {
            welMonth.setCurrentItem(defaultMonth - 1);
        } else {
            welMonth.setCurrentItem(0);
        }
        if (defaultDay != null || defaultYear != null && defaultMonth != null && defaultDay != null && defaultYear <= nowYear && defaultMonth <= nowMonth && defaultDay <= nowDay) {
            welDay.setCurrentItem(defaultDay - 1);
        } else {
            welDay.setCurrentItem(0);
        }

        // Highlights each wheel's first selected row with the action-bar colour and the larger
        // size, because the scroll listeners run only after the user moves a wheel.
        yearWelAdapter.setSelectPosiTextColor(welYear.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        yearWelAdapter.setSelectPosiTextSize(welYear.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        monthWelAdapter[0].setSelectPosiTextColor(welMonth.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        monthWelAdapter[0].setSelectPosiTextSize(welMonth.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        dayWelAdapter[0].setSelectPosiTextColor(welDay.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        dayWelAdapter[0].setSelectPosiTextSize(welDay.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        // On a year scroll, highlight the new row. Then, if the current year is chosen, limit the
        // month wheel to months that have already started.
        welYear.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                yearWelAdapter.setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                yearWelAdapter.setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();
                // Compares the numeric part of the label with today's year string. For example, if
                // today's month is 5, choosing the current year cuts the month list to 1月 through
                // 5月 and resets the wheel to 1月.
                if (date[0].equals(yearNowList.get(selectedPosition).split("年")[0])) {
                    monthNowList.clear();
                    monthNowList.addAll(monthBaseList.subList(0, Integer.parseInt(date[1])));
                    monthWelAdapter[0] = new ArrayWheelAdapter<>(context, monthNowList);
                    welMonth.setViewAdapter(monthWelAdapter[0]);
                    welMonth.setCurrentItem(0);
                } else {
                    // For any other year the full 12 months come back, but only if the list had
                    // been cut. Scrolling between two past years therefore keeps the month
                    // selection.
                    if (monthNowList.size() != monthBaseList.size()) {
                        monthNowList.clear();
                        monthNowList.addAll(monthBaseList);
                        monthWelAdapter[0] = new ArrayWheelAdapter<>(context, monthNowList);
                        welMonth.setViewAdapter(monthWelAdapter[0]);
                        welMonth.setCurrentItem(0);
                    }
                }
            }
        });

        // On a month scroll, highlight the row, then rebuild the day wheel for the chosen month
        // and reset it to day 1.
        welMonth.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                monthWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                monthWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();

                // Starts at 1, so a label that matches no case still gives a one-day list.
                int days = 1;
                // Maps the month number to its length: 31 or 30 days by month, and February by the
                // Gregorian leap rule applied to the currently selected year.
                switch (String.valueOf(monthNowList.get(selectedPosition).split("月")[0])) {
                    case "1":
                    case "3":
                    case "5":
                    case "7":
                    case "8":
                    case "10":
                    case "12":
                        days = 31;
                        break;
                    case "4":
                    case "6":
                    case "9":
                    case "11":
                        days = 30;
                        break;
                    case "2":
                        Integer yearNow = Integer.valueOf(yearNowList.get(welYear.getCurrentItem()).split("年")[0]);
                        // A leap year is divisible by 4 but not by 100, or divisible by 400. For
                        // example, 2000 and 2024 give 29 days, while 1900 and 2023 give 28.
                        if ((yearNow % 4 == 0 && yearNow % 100 != 0) || (yearNow % 400 == 0)) {
                            days = 29;
                        } else {
                            days = 28;
                        }
                        break;
                }

                // In the current year and month, only days up to today are offered. For example,
                // if today is the 17th, the list runs from 1日 to 17日.
                if (date[0].equals(yearNowList.get(welYear.getCurrentItem()).split("年")[0]) && Integer.parseInt(date[1]) == Integer.parseInt(monthNowList.get(selectedPosition).split("月")[0])) {
                    days = Integer.parseInt(date[2]);
                }

                dayNowList.clear();
                // subList takes the first days entries of the 31-entry base list, so days must
                // stay between 1 and 31.
                dayNowList.addAll(dayBaseList.subList(0, days));
                dayWelAdapter[0] = new ArrayWheelAdapter<>(context, dayNowList);
                welDay.setViewAdapter(dayWelAdapter[0]);
                welDay.setCurrentItem(0);
            }
        });

        // A day scroll only moves the highlight, because no other wheel depends on the day.
        welDay.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                dayWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                dayWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();
            }
        });

        //将PopupWindow的引用给到一个常量
        final PopupWindow finalPopupWindow1 = finalPopupWindow;
        // Cancel closes the pop-up without calling the listener. The dismiss listener still
        // restores the background and clicks.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalPopupWindow1.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogDateSelectFinishListener != null) {
                    // Turns indices back into values: year index plus 1970, and month and day
                    // index plus 1. This matches the labels because the month and day lists always
                    // start at 1月 and 1日, even when shortened.
                    dialogDateSelectFinishListener.finish(welYear.getCurrentItem() + 1970, welMonth.getCurrentItem() + 1, welDay.getCurrentItem() + 1);
                }
                finalPopupWindow1.dismiss();
            }
        });

        // Returned already showing, so callers can dismiss it directly.
        return finalPopupWindow;
    }

    /**
     * the car date select
     */
    public static PopupWindow popCarDateSelect(Context context, Integer defaultYear, Integer defaultMonth, Integer defaultDay, DialogDateSelectFinishListener dialogDateSelectFinishListener) {
        // Same pop-up, wheels and listeners as popDateSelect, except that the year range and the
        // offset used to convert years both start at 2000 instead of 1970.
        int[] location = new int[2];
        // 获取控件当前的位置
        ((BaseActivity) context).findViewById(R.id.tvPopBottom).getLocationOnScreen(location);
        PopupWindow finalPopupWindow = null;

        View dataSelectView = LayoutInflater.from(context).inflate(R.layout.pop_date_select, null);

        if (finalPopupWindow == null) {
            finalPopupWindow = new PopupWindow(dataSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            finalPopupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);// 设置动画
            finalPopupWindow.setBackgroundDrawable(null);
            ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.VISIBLE);
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - getPopupWindowHeight(context, dataSelectView, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
        } else {
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - getPopupWindowHeight(context, null, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
        }

        finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.GONE);
                ((BaseActivity) context).setClickEnabledStates(true);
            }
        });

        Button btnCancel = dataSelectView.findViewById(R.id.btnCancel);
        Button btnConfirm = dataSelectView.findViewById(R.id.btnConfirm);
        TextView tvTitle = dataSelectView.findViewById(R.id.tvTitle);
        WheelView welYear = dataSelectView.findViewById(R.id.welYear);
        WheelView welMonth = dataSelectView.findViewById(R.id.welMonth);
        WheelView welDay = dataSelectView.findViewById(R.id.welDay);
        welYear.setVisibleItems(5);
        welMonth.setVisibleItems(5);
        welDay.setVisibleItems(5);

        //当前日期
        final String[] date = ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd", ParamsAndJudgeUtils.getInstance().getMillisecond()).split("-");
        int nowYear = date != null ? Integer.parseInt(date[0]) : 2000;
        int nowMonth = date != null ? Integer.parseInt(date[1]) : 1;
        int nowDay = date != null ? Integer.parseInt(date[2]) : 1;

        List<String> yearBaseList = new ArrayList<>();
        List<String> monthBaseList = new ArrayList<>();
        List<String> dayBaseList = new ArrayList<>();
        // Year labels run from 2000 to the current year. defaultYear - 2000 is therefore its
        // index, and the confirm handler adds 2000 back.
        for (int i = 2000; i <= nowYear; i++) {
            yearBaseList.add(String.valueOf(i) + "年");
        }
        for (int i = 0; i < 12; i++) {
            monthBaseList.add(String.valueOf(i + 1) + "月");
        }
        for (int i = 0; i < 31; i++) {
            dayBaseList.add(String.valueOf(i + 1) + "日");
        }

        final List<String> yearNowList = new ArrayList<>();
        final List<String> monthNowList = new ArrayList<>();
        final List<String> dayNowList = new ArrayList<>();
        yearNowList.addAll(yearBaseList);
        monthNowList.addAll(monthBaseList);
        dayNowList.addAll(dayBaseList);

        final ArrayWheelAdapter<String> yearWelAdapter = new ArrayWheelAdapter<>(context, yearNowList);
        final ArrayWheelAdapter<String>[] monthWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, monthNowList)};
        final ArrayWheelAdapter<String>[] dayWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, dayNowList)};

        yearWelAdapter.setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
        monthWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
        dayWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));

        welYear.setViewAdapter(yearWelAdapter);
        welMonth.setViewAdapter(monthWelAdapter[0]);
        welDay.setViewAdapter(dayWelAdapter[0]);

        //选中默认项
        if (defaultYear != null && defaultYear <= nowYear) {
            // For example, a default of 2015 selects index 15. A null year or a future year uses
            // the fallback index.
            welYear.setCurrentItem(defaultYear - 2000);
        } else {
            welYear.setCurrentItem(90);
        }
        // As in popDateSelect, any non-null defaultMonth (and, below, any non-null defaultDay) is
        // used directly as index value - 1.
        if (defaultMonth != null || defaultYear != null && defaultMonth != null && defaultYear <= nowYear && defaultMonth <= nowMonth) {
            welMonth.setCurrentItem(defaultMonth - 1);
        } else {
            welMonth.setCurrentItem(0);
        }
        if (defaultDay != null || defaultYear != null && defaultMonth != null && defaultDay != null && defaultYear <= nowYear && defaultMonth <= nowMonth && defaultDay <= nowDay) {
            welDay.setCurrentItem(defaultDay - 1);
        } else {
            welDay.setCurrentItem(0);
        }

        yearWelAdapter.setSelectPosiTextColor(welYear.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        yearWelAdapter.setSelectPosiTextSize(welYear.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        monthWelAdapter[0].setSelectPosiTextColor(welMonth.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        monthWelAdapter[0].setSelectPosiTextSize(welMonth.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        dayWelAdapter[0].setSelectPosiTextColor(welDay.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
        dayWelAdapter[0].setSelectPosiTextSize(welDay.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

        // Same current-year month trimming as in popDateSelect, compared against the 2000-based
        // year labels.
        welYear.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                yearWelAdapter.setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                yearWelAdapter.setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();
                if (date[0].equals(yearNowList.get(selectedPosition).split("年")[0])) {
                    monthNowList.clear();
                    monthNowList.addAll(monthBaseList.subList(0, Integer.parseInt(date[1])));
                    monthWelAdapter[0] = new ArrayWheelAdapter<>(context, monthNowList);
                    welMonth.setViewAdapter(monthWelAdapter[0]);
                    welMonth.setCurrentItem(0);
                } else {
                    if (monthNowList.size() != monthBaseList.size()) {
                        monthNowList.clear();
                        monthNowList.addAll(monthBaseList);
                        monthWelAdapter[0] = new ArrayWheelAdapter<>(context, monthNowList);
                        welMonth.setViewAdapter(monthWelAdapter[0]);
                        welMonth.setCurrentItem(0);
                    }
                }
            }
        });

        // Rebuilds the day list for the chosen month. February's length comes from the label of
        // the selected year.
        welMonth.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                monthWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                monthWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();

                int days = 1;
                switch (String.valueOf(monthNowList.get(selectedPosition).split("月")[0])) {
                    case "1":
                    case "3":
                    case "5":
                    case "7":
                    case "8":
                    case "10":
                    case "12":
                        days = 31;
                        break;
                    case "4":
                    case "6":
                    case "9":
                    case "11":
                        days = 30;
                        break;
                    case "2":
                        Integer yearNow = Integer.valueOf(yearNowList.get(welYear.getCurrentItem()).split("年")[0]);
                        if ((yearNow % 4 == 0 && yearNow % 100 != 0) || (yearNow % 400 == 0)) {
                            days = 29;
                        } else {
                            days = 28;
                        }
                        break;
                }

                // In the current year and month, the days stop at today's day number.
                if (date[0].equals(yearNowList.get(welYear.getCurrentItem()).split("年")[0]) && Integer.parseInt(date[1]) == Integer.parseInt(monthNowList.get(selectedPosition).split("月")[0])) {
                    days = Integer.parseInt(date[2]);
                }

                dayNowList.clear();
                dayNowList.addAll(dayBaseList.subList(0, days));
                dayWelAdapter[0] = new ArrayWheelAdapter<>(context, dayNowList);
                welDay.setViewAdapter(dayWelAdapter[0]);
                welDay.setCurrentItem(0);
            }
        });

        welDay.setScrollChangeListener(new WheelView.SrollChange() {
            @Override
            public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                dayWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                dayWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                wheelViewAdapter.notifyDataChangedEvent();
            }
        });

        //将PopupWindow的引用给到一个常量
        final PopupWindow finalPopupWindow1 = finalPopupWindow;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalPopupWindow1.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogDateSelectFinishListener != null) {
                    // The year is index plus 2000 here; the month and day are index plus 1.
                    dialogDateSelectFinishListener.finish(welYear.getCurrentItem() + 2000, welMonth.getCurrentItem() + 1, welDay.getCurrentItem() + 1);
                }
                finalPopupWindow1.dismiss();
            }
        });

        return finalPopupWindow;
    }

    /**
     * 地址选择
     *
     * @param context
     * @param locationSelectFinishListener
     */
    public static PopupWindow showLocationSelect(Context context, LocationSelectFinishListener locationSelectFinishListener) {
        // Delegates with the third (district) wheel shown.
        return showLocationSelect(context, true, locationSelectFinishListener);
    }

    /**
     * 地址选择
     *
     * @param context
     * @param showRightSelect
     * @param locationSelectFinishListener
     */
    public static PopupWindow showLocationSelect(Context context, boolean showRightSelect, LocationSelectFinishListener locationSelectFinishListener) {
        int[] location = new int[2];
        // 获取控件当前的位置
        ((BaseActivity) context).findViewById(R.id.tvPopBottom).getLocationOnScreen(location);
        PopupWindow finalPopupWindow = null;

        // Reuses the date layout: the year, month and day wheels serve as the province, city and
        // district wheels.
        View dataSelectView = LayoutInflater.from(context).inflate(R.layout.pop_date_select, null);

        if (finalPopupWindow == null) {
            Button btnCancel = dataSelectView.findViewById(R.id.btnCancel);
            Button btnConfirm = dataSelectView.findViewById(R.id.btnConfirm);
            TextView tvTitle = dataSelectView.findViewById(R.id.tvTitle);
            WheelView welProvince = dataSelectView.findViewById(R.id.welYear);
            WheelView welCity = dataSelectView.findViewById(R.id.welMonth);
            WheelView welQuXian = dataSelectView.findViewById(R.id.welDay);
            // Hiding the district wheel changes only what is shown. The confirm handler still
            // reads a district entry at that wheel's current index.
            if (!showRightSelect) {
                welQuXian.setVisibility(View.GONE);
            }

            finalPopupWindow = new PopupWindow(dataSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            finalPopupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);// 设置动画
            finalPopupWindow.setBackgroundDrawable(null);
            ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.VISIBLE);
            // Placed before the wheels are filled and with a null view, so the offset is 58% of
            // the window width. For example, a 1080 px wide window gives 626, and tvPopBottom at y
            // 1800 puts the pop-up at y 1174.
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - getPopupWindowHeight(context, null, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
            finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.GONE);
                    ((BaseActivity) context).setClickEnabledStates(true);
                }
            });

            welProvince.setVisibleItems(5);
            welCity.setVisibleItems(5);
            welQuXian.setVisibleItems(5);

            // Initial data is every province, then the cities of the first province, then the
            // districts of the first city. An empty province or city list leaves the later lists
            // empty.
            final List<CityListItemDto> provinceList = DbCountryList.getInstance(context).getProvinceList();
            // One-element arrays let the scroll listeners replace the city and district lists that
            // the confirm handler reads later.
            List<CityListItemDto>[] cityList = new List[]{new ArrayList()};
            List<CityListItemDto>[] quXianList = new List[]{new ArrayList()};

            if (provinceList.size() > 0) {
                cityList[0] = DbCountryList.getInstance(context).getCityList(provinceList.get(0).Id);
            }

            if (cityList[0].size() > 0) {
                quXianList[0] = DbCountryList.getInstance(context).getQuList(cityList[0].get(0).Id);
            }

            List<String> proviceBaseList = new ArrayList<>();
            List<String> cityBaseList = new ArrayList<>();
            List<String> quBaseList = new ArrayList<>();
            // Three fixed substrings are removed from each display name to shorten it. The confirm
            // handler still passes the original DTOs with their full names.
            for (int i = 0; i < provinceList.size(); i++) {
                proviceBaseList.add(provinceList.get(i).Name.replace("自治区", "").replace("壮族", "").replace("维吾尔", ""));
            }
            for (int i = 0; i < cityList[0].size(); i++) {
                cityBaseList.add(cityList[0].get(i).Name);
            }
            for (int i = 0; i < quXianList[0].size(); i++) {
                quBaseList.add(quXianList[0].get(i).Name);
            }

            final ArrayWheelAdapter<String> proviceWelAdapter = new ArrayWheelAdapter<>(context, proviceBaseList);
            final ArrayWheelAdapter<String>[] cityWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, cityBaseList)};
            final ArrayWheelAdapter<String>[] quWelAdapter = new ArrayWheelAdapter[]{new ArrayWheelAdapter<>(context, quBaseList)};

            proviceWelAdapter.setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
            cityWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));
            quWelAdapter[0].setTextSize((int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_10));

            welProvince.setViewAdapter(proviceWelAdapter);
            welCity.setViewAdapter(cityWelAdapter[0]);
            welQuXian.setViewAdapter(quWelAdapter[0]);

            // Highlights the starting row of each wheel before any scroll happens.
            proviceWelAdapter.setSelectPosiTextColor(welProvince.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
            proviceWelAdapter.setSelectPosiTextSize(welProvince.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

            cityWelAdapter[0].setSelectPosiTextColor(welCity.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
            cityWelAdapter[0].setSelectPosiTextSize(welCity.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

            quWelAdapter[0].setSelectPosiTextColor(welQuXian.getCurrentItem(), context.getResources().getColor(R.color.actionbar_bg));
            quWelAdapter[0].setSelectPosiTextSize(welQuXian.getCurrentItem(), (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));

            // On a province scroll, cities for the chosen province are reloaded from the database.
            // The city list is rebuilt in place, and the city wheel gets a new adapter set to
            // index 0.
            welProvince.setScrollChangeListener(new WheelView.SrollChange() {
                @Override
                public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                    proviceWelAdapter.setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                    proviceWelAdapter.setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                    wheelViewAdapter.notifyDataChangedEvent();

                    // cityList[0] is replaced so that the city listener and the confirm handler
                    // index into the same list the city wheel now shows.
                    cityList[0] = DbCountryList.getInstance(context).getCityList(provinceList.get(selectedPosition).Id);
                    cityBaseList.clear();
                    for (int k = 0; k < cityList[0].size(); k++) {
                        cityBaseList.add(cityList[0].get(k).Name);
                    }

                    cityWelAdapter[0] = new ArrayWheelAdapter<String>(context, cityBaseList);
                    welCity.setViewAdapter(cityWelAdapter[0]);
                    welCity.setCurrentItem(0);
                }
            });

            // On a city scroll, districts are reloaded for the chosen entry of the current
            // cityList[0], and the district wheel is reset to its first row.
            welCity.setScrollChangeListener(new WheelView.SrollChange() {
                @Override
                public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                    cityWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                    cityWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                    wheelViewAdapter.notifyDataChangedEvent();

                    quXianList[0] = DbCountryList.getInstance(context).getQuList(cityList[0].get(selectedPosition).Id);
                    quBaseList.clear();
                    for (int k = 0; k < quXianList[0].size(); k++) {
                        quBaseList.add(quXianList[0].get(k).Name);
                    }

                    quWelAdapter[0] = new ArrayWheelAdapter<String>(context, quBaseList);
                    welQuXian.setViewAdapter(quWelAdapter[0]);
                    welQuXian.setCurrentItem(0);
                }
            });

            // A district scroll only moves the highlight.
            welQuXian.setScrollChangeListener(new WheelView.SrollChange() {
                @Override
                public void srollChangeListener(WheelViewAdapter wheelViewAdapter, int selectedPosition) {
                    quWelAdapter[0].setSelectPosiTextColor(selectedPosition, context.getResources().getColor(R.color.actionbar_bg));
                    quWelAdapter[0].setSelectPosiTextSize(selectedPosition, (int) CommonUtils.getInstance().getSpResourceValue(context, R.dimen.app_text_size_7));
                    wheelViewAdapter.notifyDataChangedEvent();
                }
            });

            //将PopupWindow的引用给到一个常量
            final PopupWindow finalPopupWindow1 = finalPopupWindow;
            // Cancel dismisses without calling the listener; the dismiss listener restores the
            // background and clicks.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalPopupWindow1.dismiss();
                }
            });

            final PopupWindow finalPopupWindow3 = finalPopupWindow;
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the DTOs at the three wheels' current indices. For example, indices
                    // 2, 0 and 1 give provinceList[2], cityList[0][0] and quXianList[0][1]. With a
                    // null listener the pop-up just closes.
                    if (locationSelectFinishListener != null) {
                        locationSelectFinishListener.confirm(provinceList.get(welProvince.getCurrentItem()), cityList[0].get(welCity.getCurrentItem()), quXianList[0].get(welQuXian.getCurrentItem()));
                    }
                    finalPopupWindow3.dismiss();
                }
            });
        } else {
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - getPopupWindowHeight(context, null, (int) (SystemInfoUtils.getInstance(context).getWindowWidth() * 0.58))));
        }

        return finalPopupWindow;
    }

    /**
     * 显示省份简称选择框
     *
     * @param context
     * @param provinceAbbreviationFinishListener
     */
    public static PopupWindow showProvinceAbbreviationSelect(Context context, String selected, ProvinceAbbreviationFinishListener provinceAbbreviationFinishListener) {
        int[] location = new int[2];
        // 获取控件当前的位置
        ((BaseActivity) context).findViewById(R.id.tvPopBottom).getLocationOnScreen(location);
        PopupWindow finalPopupWindow = null;

        if (finalPopupWindow == null) {
            View selectView = LayoutInflater.from(context).inflate(R.layout.pop_province_abbreviation_select, null);
            GridView gvSelect = selectView.findViewById(R.id.gvSelect);

            finalPopupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            finalPopupWindow.setAnimationStyle(R.style.popwin_image_select_anim_style);// 设置动画
            finalPopupWindow.setBackgroundDrawable(null);
            ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.VISIBLE);
            // The height is the measured height of the inflated grid view, or 0 when it measures
            // 0. With a height of 0, the pop-up's top sits at tvPopBottom's top.
            finalPopupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.tvPopBottom), Gravity.NO_GRAVITY, location[0], (int) (location[1] - getPopupWindowHeight(context, selectView, null)));
            finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((BaseActivity) context).getImgPopOrDialogbg().setVisibility(View.GONE);
                    ((BaseActivity) context).setClickEnabledStates(true);
                }
            });

            // The activity's dim background image also gets a click handler that dismisses this
            // pop-up. That handler stays on the image after the pop-up closes.
            final PopupWindow finalPopupWindow1 = finalPopupWindow;
            ((BaseActivity) context).getImgPopOrDialogbg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalPopupWindow1.dismiss();
                }
            });

            // Cells come from the province_abbreviation string array. The adapter receives the
            // currently selected value, the listener and the window, and handles selection itself.
            String[] provinceAbbreviation = context.getResources().getStringArray(R.array.province_abbreviation);

            gvSelect.setAdapter(new DialogProvinceAbbreviationSelectAdapter(context, provinceAbbreviation, selected, provinceAbbreviationFinishListener, finalPopupWindow));
        }
        return finalPopupWindow;
    }

    /**
     * 切换车辆选择
     *
     * @param context
     * @param selectedCallBack
     */
    public static PopupWindow showCarListSelect(final Context context, Integer showObdCarUgId, ShowCarListSelectedCallBack selectedCallBack) {
        // A null id becomes -1, so the compareTo in the binder always has a non-null receiver. No
        // car is then marked unless a car's ugId equals -1.
        if (showObdCarUgId == null) {
            showObdCarUgId = -1;
        }
        View carChangeSelectView = LayoutInflater.from(context).inflate(R.layout.pop_main_homepage_car_change_select, null);

        ImageView imgChangeSelectPopBg = carChangeSelectView.findViewById(R.id.imgChangeSelectPopBg);
        RecyclerView recyChangeSelectList = carChangeSelectView.findViewById(R.id.recyChangeSelectList);
        recyChangeSelectList.setLayoutManager(new LinearLayoutManager(context));
        recyChangeSelectList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        //获取车库列表
        final List<CarDetailInfoDto> carDetailInfoDtoList = DbGarageList.getInstance(context).getList();

        //显示弹窗
        final PopupWindow carChangeSelectPopWindow = DialogUtils.showViewPopupWindow(context, carChangeSelectView, false);

        // With a null car list the pop-up is still shown, but it gets no adapter and no background
        // click handler.
        if (carDetailInfoDtoList != null) {
            //模糊图片
            Bitmap bitmap = ImageUtils.getInstance(context).gaussianBlurBg();
            if (bitmap != null) {
                imgChangeSelectPopBg.setImageBitmap(bitmap);
            }

            //赋值给临时变量
            final PopupWindow finalCarChangeSelectPopWindow = carChangeSelectPopWindow;
            final Integer finalShowObdCarUgId = showObdCarUgId;

            recyChangeSelectList.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new Holder(LayoutInflater.from(context).inflate(R.layout.item_list_main_homepage_car_change_select, null));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // Positions inside the list bind a car row; the position one past the end
                    // becomes the add-car row.
                    if (position < carDetailInfoDtoList.size()) {
                        final CarDetailInfoDto carDetailInfoDto = carDetailInfoDtoList.get(position);
                        if (carDetailInfoDto != null) {

                            //logo
                            if (carDetailInfoDto.ugBrandLogo != null) {
                                // The brand logo is loaded centre-cropped at 500 by 500 only when
                                // its URL is present; otherwise the row keeps whatever image the
                                // layout or a recycled row holds.
                                PicassoLoadingUtils.getInstance(context).loadingNetCenterCrop(carDetailInfoDto.ugBrandLogo, null, ((Holder) holder).imgCarLogo, 500, 500, null);
                            }
                            //车名
                            ((Holder) holder).tvCarBrandName.setText(carDetailInfoDto.ugSeriesName != null ? carDetailInfoDto.ugSeriesName : "");
                            //显示选择标识
                            if (carDetailInfoDto.ugId != null && finalShowObdCarUgId.compareTo(carDetailInfoDto.ugId) == 0) {
                                ((Holder) holder).imgSelectState.setImageResource(R.mipmap.icon_checkbox_select_y);
                            } else {
                                ((Holder) holder).imgSelectState.setImageResource(R.mipmap.icon_checkbox_select_n);
                            }
                            //最后一项隐藏分割线
                            if (position == getItemCount() - 1) {
                                ((Holder) holder).tvLine.setVisibility(View.GONE);
                            }

                            //列表项点击监听
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping a car reports its ugId but leaves the pop-up open,
                                    // so closing it is up to the callback.
                                    if (selectedCallBack != null) {
                                        selectedCallBack.selected(carDetailInfoDto.ugId);
                                    }
                                }
                            });
                        }
                    } else {
                        //设置新增车辆
                        ((Holder) holder).imgCarLogo.setVisibility(View.INVISIBLE);
                        ((Holder) holder).tvCarBrandName.setText(R.string.pop_or_dialog_hint_info_add_car);
                        //列表项点击监听
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The add-car row opens the brand and series selection screen,
                                // then dismisses the pop-up if it is still showing.
                                ActivityUtils.jump(context, CarBrandSeriesVersionTypeSelectActivity.class);
                                //如果POPView可见则隐藏POPView
                                if (carChangeSelectPopWindow != null && carChangeSelectPopWindow.isShowing()) {
                                    carChangeSelectPopWindow.dismiss();
                                }
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    // Adds the add-car row only when the list does not hold exactly five cars. For
                    // example, 3 cars give 4 rows (positions 0 to 2 are cars, 3 is add-car), while
                    // 5 cars give 5 rows and no add-car row.
                    return carDetailInfoDtoList.size() != 5 ? carDetailInfoDtoList.size() + 1 : 5;
                }

                class Holder extends RecyclerView.ViewHolder {
                    private ImageView imgCarLogo;
                    private ImageView imgSelectState;
                    private TextView tvCarBrandName;
                    private TextView tvLine;

                    /**
                     * Looks up the row's views once, so binding does not search the row each time.
                     */
                    public Holder(View itemView) {
                        super(itemView);
                        imgCarLogo = itemView.findViewById(R.id.imgCarLogo);
                        imgSelectState = itemView.findViewById(R.id.imgSelectState);
                        tvCarBrandName = itemView.findViewById(R.id.tvCarBrandName);
                        tvLine = itemView.findViewById(R.id.tvLine);
                    }
                }
            });

            //Pop背景点击时关闭POPView
            carChangeSelectView.setOnClickListener(new View.OnClickListener() {
                // Clicks on the root view outside the list rows close the pop-up and report
                // unSelected. Nothing is reported if the pop-up was already closed.
                @Override
                public void onClick(View view) {
                    //如果POPView可见则隐藏POPView
                    if (finalCarChangeSelectPopWindow != null && finalCarChangeSelectPopWindow.isShowing()) {
                        finalCarChangeSelectPopWindow.dismiss();
                        if (selectedCallBack != null) {
                            selectedCallBack.unSelected();
                        }
                    }
                }
            });
        }

        // Returned already showing, whether or not a car list was found.
        return carChangeSelectPopWindow;
    }

    /**
     * 地址选择回调
     */
    public interface LocationSelectFinishListener {
        /**
         * Receives the province, city and district DTOs picked on the three wheels, with their
         * full database names.
         */
        void confirm(final CityListItemDto provinceDto, final CityListItemDto cityDto, final CityListItemDto districtDto);
    }

    /**
     * 时间选择回调
     */
    public interface DialogDateSelectFinishListener {
        /**
         * Receives calendar values, not wheel indices: the year is absolute and the month and day
         * are 1-based.
         */
        void finish(int year, int month, int day);
    }

    /**
     * 显示列表选择回调
     */
    public interface ShowListSelectViewPopupWindowItemOnClickListener {
        /**
         * position is the index into the list given to showListSelectViewPopupWindow. The pop-up
         * is already dismissed when either method runs.
         */
        void selected(PopupWindow pop, String item, int position);
        /**
         * Called for the extra trailing cancel row only, not for taps on the background.
         */
        void cancel(PopupWindow pop);
    }

    /**
     * BetweenSelect回调
     */
    public interface DialogBetweenSelectListener {
        /**
         * In the update dialog, confirm fires after the download finishes and installation has
         * started, while the dialog is still open.
         */
        void confirm(Dialog dialog);
        /**
         * Fired after the cancel button dismisses the dialog, including when back is pressed on a
         * non-forced update.
         */
        void cancel(Dialog dialog);
    }

    // 省份简称选择回调
    public interface ProvinceAbbreviationFinishListener {
        /**
         * Given to the abbreviation grid adapter, which calls it with the chosen value.
         */
        void confirm(String abbreviation);
    }

    /**
     * 切换车辆选择
     */
    public interface ShowCarListSelectedCallBack {
        /**
         * selected gets the tapped car's ugId. unSelected is for the background tap that closes
         * the pop-up.
         */
        void selected(int ugId);
        void unSelected();
    }

    /**
     * 获取PopupWindow高度
     *
     * @param context
     * @param defaulfHeight
     * @return
     */
    public static int getPopupWindowHeight(Context context, View giveView, Integer defaulfHeight) {
        // Starts from the default, or 0 when it is null. If a view is given, it is measured and
        // its measured height is used when non-zero. For example, (null view, 80) gives 80, (view
        // measuring 600, 626) gives 600, and (view measuring 0, null) gives 0.
        int height = defaulfHeight != null ? defaulfHeight : 0;
        if (giveView != null) {
            // Both specs set to 0 mean MeasureSpec.UNSPECIFIED, so the view takes its natural size
            // without parent limits before it has been laid out.
            giveView.measure(0, 0);
            if (giveView.getMeasuredHeight() != 0) {
                height = giveView.getMeasuredHeight();
            }
        }
        return height;
    }
}
