/*
 * Keeps a static application context and a registry of open activities, and sets up third-party
 * SDKs at startup. onCreate stores the application context in a static field first, because the
 * crash handler, the ShareSDK asset reader and the gallery setup all read that field.
 * addActivityContextMap appends entries in order, so the end of the list holds the newest
 * activity. The finish and remove helpers scan from that end, call finish on the activity if it is
 * not already finishing, and drop its entry. The lookup and finish calls only find activities that
 * were registered first.
 */
package com.renterio.androids;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.renterio.androids.utils.AppUtils;
import com.renterio.androids.utils.CrashHandler;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.PicassoPauseOnScrollListener;
import com.renterio.androids.utils.imageOptions.PicassoPhotoSelectImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyApplication extends Application {

    private static Context context;
    /**
     * Each element is a one-entry map from an activity's class name to that activity. The list
     * keeps registration order, and a repeated name stays as a separate entry.
     */
    private static List<Map<String, Activity>> activityContextMapList = new ArrayList<>();

    public static Context getContext() {
        if (context == null) {
            new MyApplication();
        }
        return context;
    }

    public static List<Map<String, Activity>> getActivityContextMapList() {
        return activityContextMapList;
    }

    /**
     * Appends without checking for an existing name, so registering the same class twice leaves
     * two entries. The helpers read each single-entry map with iterator().next().
     */
    public static void addActivityContextMap(String activityClassName,Activity activity){
        Map<String, Activity> map = new HashMap<String, Activity>();
        map.put(activityClassName,activity);
        activityContextMapList.add(map);
    }

    /**
     * The key is the runtime class name of the given context, so it only matches entries
     * registered under getClass().getName(). Any failure, including a null context, is swallowed.
     */
    public static void finishActivityContext(Context context){
        try{
            String removeActivityName = context.getClass().getName();
            finishActivityContext(removeActivityName);
        }catch(Exception e){

        }
    }

    /**
     * Works in two passes. The first pass only checks that saveActivityName is registered, so an
     * unknown name finishes nothing instead of clearing the whole stack.
     */
    public static void finishOtherActivity(String saveActivityName){
        try{
            boolean whetherSaveActivityExist = false;
            for (int i = activityContextMapList.size() - 1; i >= 0; i--) {
                Set<String> strings = activityContextMapList.get(i).keySet();
                String activityName = (String) strings.iterator().next();
                if (saveActivityName.equals(activityName)) {
                    whetherSaveActivityExist = true;
                }
            }

            if(whetherSaveActivityExist){
                // Walks down from the newest entry, finishing and removing each one until it
                // reaches the newest entry named saveActivityName. For [A, B, C, D] with B saved,
                // D and C are finished and removed, leaving [A, B].
                for (int i = activityContextMapList.size() - 1; i >= 0; i--) {
                    Set<String> strings = activityContextMapList.get(i).keySet();
                    String activityName = (String) strings.iterator().next();
                    if (saveActivityName.equals(activityName)) {
                        break;
                    } else {
                        if (!activityContextMapList.get(i).values().iterator().next().isFinishing()) {
                            activityContextMapList.get(i).values().iterator().next().finish();
                        }
                        activityContextMapList.remove(i);
                    }
                }
            }
        }catch(Exception e){

        }
    }

    /**
     * Because of the break, only the most recent entry with the matching name is finished and
     * removed. Older entries with the same name stay registered.
     */
    public static void finishActivityContext(String removeActivityName){
        try{
            for (int i = activityContextMapList.size() - 1; i >= 0; i--) {
                Set<String> strings = activityContextMapList.get(i).keySet();
                String activityName = (String) strings.iterator().next();
                if (removeActivityName.equals(activityName)) {
                    if (!activityContextMapList.get(i).values().iterator().next().isFinishing()) {
                        activityContextMapList.get(i).values().iterator().next().finish();
                    }
                    activityContextMapList.remove(i);
                    break;
                }
            }
        }catch(Exception e){

        }
    }

    public static void  finishAllActivityContext(){

        // Iterating from the end means remove(i) never shifts an index that is still to be
        // visited. Unlike the other finish helpers, this method has no try/catch.
        for (int i = activityContextMapList.size() - 1; i >= 0; i--){
                if (!activityContextMapList.get(i).values().iterator().next().isFinishing()) {
                    activityContextMapList.get(i).values().iterator().next().finish();
                }
                activityContextMapList.remove(i);
        }
    }

    /**
     * Drops the newest matching entry without calling finish, so the activity itself is left
     * alone.
     */
    public static void removeActivityContext(String removeActivityName){
        for (int i = activityContextMapList.size() - 1; i >= 0; i--) {
            Set<String> strings = activityContextMapList.get(i).keySet();
            String activityName = (String) strings.iterator().next();
            if (removeActivityName.equals(activityName)) {
                activityContextMapList.remove(i);
                break;
            }
        }
    }

    /**
     * Scans from oldest to newest and returns true only if an entry with this name is not already
     * finishing. If every entry with the name is finishing, the result is false.
     */
    public static boolean judgeActivityIsStarted(String removeActivityName){
        boolean activityIsStarted = false;
        for (int i = 0; i <activityContextMapList.size(); i++) {
            Set<String> strings = activityContextMapList.get(i).keySet();
            String activityName = (String) strings.iterator().next();
            if (removeActivityName.equals(activityName)) {
                if (!activityContextMapList.get(i).values().iterator().next().isFinishing()) {
                    activityIsStarted = true;
                    break;
                }
            }
        }
        return activityIsStarted;
    }

    /**
     * The list must be non-empty; otherwise get(-1) throws IndexOutOfBoundsException.
     */
    public static Activity getLastActivity(){
       return activityContextMapList.get(activityContextMapList.size() - 1).values().iterator().next();
    }

    public static Activity getLastActivity (Context context){
        Activity activity = null;
        try{
            String lastActivityName = activityContextMapList.get(activityContextMapList.size() - 1).values().iterator().next().getClass().getName();
            // When the caller is itself the top activity by class name, the one below it is
            // returned; with only one entry, the top is returned. For [A, B], a call from B gives
            // A and a call from C gives B.
            if(context!=null&&context.getClass().getName().equals(lastActivityName)){
                if(activityContextMapList.size() > 1){
                    activity = activityContextMapList.get(activityContextMapList.size() - 2).values().iterator().next();
                }else{
                    activity = activityContextMapList.get(activityContextMapList.size() - 1).values().iterator().next();
                }
            }else{
                activity = activityContextMapList.get(activityContextMapList.size() - 1).values().iterator().next();
            }

        }catch(Exception e){
            // The fallback repeats the top lookup, so an empty list still throws out of this
            // method.
            activity = activityContextMapList.get(activityContextMapList.size() - 1).values().iterator().next();
        }
        return activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This assignment must come before the rest of onCreate, since CrashHandler,
        // getAssetsShareSDKAppkey and getPhotoSelectFunctionConfig read the static context field.
        context = getApplicationContext();
        /**
         * 全局异常捕获
         */
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(context);

        // The Settings fields are filled from this instance so other code can read the context,
        // device id and version name statically.
        Settings.GLOBAL_CONTEXT = this;

        //设备号
        String imeiNO = AppUtils.getDeviceNO(this);
        Settings.GLOBAL_DEVICE_ID = imeiNO;

        Settings.GLOBAL_VERSION_NAME = SystemInfoUtils.getInstance(context).getVersionName(this);

        //init百度地图SDK
        SDKInitializer.initialize(getApplicationContext());

        //init 分享SDK分享
        ShareSDK.initSDK(getApplicationContext(), getAssetsShareSDKAppkey());//将获取的xml配置通过字符串传入
        ShareSDK.initSDK(getApplicationContext());

        //init 极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        JPushInterface.setPushTime(getApplicationContext(), null, 19, 19);//设置极光推送消息到达时间

        //百度移动统计
        StatService.setDebugOn(false);
        //开启Activity的自动监测
        StatService.autoTrace(this, true);
        //会话超时时间设为20秒
        StatService.setSessionTimeOut(20);

        //相册选择
        getPhotoSelectFunctionConfig(new ArrayList<String>());

    }

    /**
     * 得到 ShareSDK assets下的xml配置 返回  String 数据，读取失败时返回空字符串
     */
    public static String getAssetsShareSDKAppkey(){
        // Lines are joined with no separator, so line breaks in ShareSDK.xml are dropped. Any read
        // error resets the result to an empty string.
        String appkeyStringBuffer = "";
        InputStreamReader inputReader = null;
        try{
            inputReader = new InputStreamReader( context.getResources().getAssets().open("ShareSDK.xml")) ;
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null) {
                appkeyStringBuffer += line;
            }
        } catch(Exception e){
            e.printStackTrace();
            appkeyStringBuffer = "";
        } finally {
            // Closing the InputStreamReader also closes the asset stream it wraps.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return appkeyStringBuffer;
    }

    //配置相册选择
    public static FunctionConfig getPhotoSelectFunctionConfig(List<String> photoSelectList){
        //配置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(context.getResources().getColor(R.color.actionbar_bg))
                .setCheckSelectedColor(context.getResources().getColor(R.color.green))
                .build();

        // Up to nine photos can be chosen, and setSelected pre-marks the given paths. Because of
        // the cast, photoSelectList must be an ArrayList, or a ClassCastException is thrown.
        FunctionConfig functionConfig =  new FunctionConfig.Builder()
                .setMutiSelectMaxSize(9)
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setEnablePreview(true)
                .setSelected((ArrayList<String>) photoSelectList)
                .build();

        //配置imageloader
        cn.finalteam.galleryfinal.ImageLoader imageloader =new PicassoPhotoSelectImageLoader();

        PauseOnScrollListener pauseOnScrollListener = new PicassoPauseOnScrollListener(false, true);

        CoreConfig coreConfig = new CoreConfig.Builder(context, imageloader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .setTakePhotoFolder(new File(AppCommon.PROJECT_FILE_DIR_CAMERA_IMAGE))
                .build();
        // Each call initialises GalleryFinal again with a new CoreConfig, replacing what onCreate
        // or an earlier call set. The returned FunctionConfig is the same object placed in that
        // config.
        GalleryFinal.init(coreConfig);

        return functionConfig;
    }

}
