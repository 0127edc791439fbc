/*
 * Provides the app's shared helpers through one lazily created instance: span colouring, dimension
 * conversion, relative post-time text, cache deletion and sizing, month lengths, contact reading,
 * pinyin keys, keyboard and soft-input handling, countdown buttons, push routing, version prompts,
 * saved location, feed de-duplication and camera launch. The two private contact readers fill four
 * index-aligned lists, and getAllContacts de-duplicates them and turns them into sorted
 * ContactsDto objects. A background HandlerThread started by the constructor runs
 * verification-code countdowns, which post their ticks back to a Handler on the caller's thread.
 * Push handling saves update payloads under a preference key, and versionUpDataOptions reads that
 * key to decide whether to show the update dialog.
 */
package com.renterio.androids.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.carInfo.WeatherActivity;
import com.renterio.androids.activity.main_user.UserSystemMessageActivity;
import com.renterio.androids.activity.main_user.contacts.UserNewFriendActivity;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.dto.PhoneLocationCallBackDto;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.dto.main.user.ReceiveAndSaveSystemMessageDto;
import com.renterio.androids.dto.main.user.contacts.ContactsDto;
import com.renterio.androids.dto.upDataAppVersion.VersionUpDataAndroidExtrasDto;

import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
    /**
     * Log tag built from the runtime class name and used by the LogUtils calls below.
     */
    private final String TAG = getClass().getName();

    /**
     * Single shared instance. Every caller of getInstance shares the contact lists and the
     * background thread.
     */
    private static CommonUtils toolUtils;

    /**
     * Reused scratch value for getSpResourceValue. Callers synchronize on it so that two calls
     * cannot overwrite each other's data.
     */
    private TypedValue mTmpValue = new TypedValue();

    /**
     * Bound to handlerThread's looper. Runnables posted here run one after another off the main
     * thread, as the verification countdown loops do.
     */
    public Handler handler;

    /**
     * Worker thread behind handler. The constructor starts it, and it keeps running for the life
     * of the instance.
     */
    private HandlerThread handlerThread = new HandlerThread("ToolUtils");

    // 平年每月天数
    private static final int[] DATA_MOUTH_TO_DAY = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * One of four parallel lists (name, initial, full pinyin, number). Each contact reader adds to
     * all four in the same step, so index i describes the same entry in each list.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();

    private ArrayList<Character> mContactsYinxu = new ArrayList<Character>();

    private ArrayList<String> mContactsQuanPin = new ArrayList<String>();

    private ArrayList<String> mContactsNumber = new ArrayList<String>();

    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

    /**
     * Column order here must match the index constants below: display name 0, number 1, photo id
     * 2, contact id 3.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int PHONES_PHOTO_ID_INDEX = 2;

    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Starts the thread before asking for its looper, because HandlerThread.getLooper returns null
     * for a thread that has not been started.
     */
    public CommonUtils()
    {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static CommonUtils getInstance()
    {
        if(null == toolUtils)
        {
            toolUtils = new CommonUtils();
        }
        return toolUtils;
    }

    // 设置text为不同颜色
    public SpannableStringBuilder setColorText(String message, int start, int end, int textColor)
    {
        // Wraps the plain string so that the overload below can attach a span. For example,
        // "Total: 5" with start 7 and end 8 colours only "5", because end is exclusive.
        SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
        return setColorText(spanMessage, start, end, textColor);
    }

    // 设置text为不同颜色
    public SpannableStringBuilder setColorText(SpannableStringBuilder spanMessage, int start, int end, int textColor)
    {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the range
        // uncoloured.
        spanMessage.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMessage;
    }

    // 取dimen资源对应的dp值
    public int getDpResourceValue(Context context, int resourceId)
    {
        // Divides the pixel size by the density and rounds half up. For example, 144 px at density
        // 3.0 gives 144/3 + 0.5 = 48.5, which truncates to 48.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (context.getResources().getDimensionPixelSize(resourceId) / scale + 0.5f);
    }

    // 取dimen资源的原始数值（如sp值）
    public float getSpResourceValue(Context context, int resourceId)
    {
        // getValue with resolveRefs true follows references to the final dimension. complexToFloat
        // then returns the number without its unit, so a 14sp dimen yields 14.0.
        synchronized(mTmpValue)
        {
            TypedValue value = mTmpValue;
            context.getResources().getValue(resourceId, value, true);
            return TypedValue.complexToFloat(value.data);
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and returns a shortened label for a post. It returns "" for
     * null input, or when either date does not split into three parts.
     */
    public String getDynamicSendIssueTime(String issuetime)
    {
        String dIssuetime = "";
        if(null != issuetime)
        {
            String[] nowTimes = ParamsAndJudgeUtils.getInstance().getFormatedDateNowTime("yyyy-MM-dd").split("-");
            String[] sendTime = issuetime.split(" ")[0].split("-");
            // Parts are compared as strings, which orders correctly only because they are
            // zero-padded and of fixed width.
            if(sendTime.length == 3 && nowTimes.length == 3)
            {
                // A post from an earlier year shows its full date.
                if(sendTime[0].compareTo(nowTimes[0]) < 0)
                {
                    dIssuetime = sendTime[0] + "-" + sendTime[1] + "-" + sendTime[2];
                }
                else if(sendTime[0].equals(nowTimes[0]) && sendTime[1].compareTo(nowTimes[1]) < 0)
                {
                    dIssuetime = sendTime[1] + "-" + sendTime[2];
                }
                else if(sendTime[0].equals(nowTimes[0]) && sendTime[1].equals(nowTimes[1]) && sendTime[2].compareTo(nowTimes[2]) < 0)
                {
                    dIssuetime = sendTime[1] + "-" + sendTime[2];
                }
                else if(sendTime[0].equals(nowTimes[0]) && sendTime[1].equals(nowTimes[1]) && sendTime[1].equals(nowTimes[1]))
                {
                    String[] split = issuetime.split(" ")[1].split(":");
                    // A time such as 14:20:33 becomes 14:20. Any other shape of time part is
                    // returned unchanged.
                    if(split.length == 3)
                    {
                        dIssuetime = split[0] + ":" + split[1];
                    }
                    else
                    {
                        dIssuetime = issuetime.split(" ")[1];
                    }
                }
            }
        }
        return dIssuetime;
    }

    /**
     * Accepts either a seconds or a milliseconds epoch value, formats it, and reuses the string
     * overload for the label.
     */
    public String getDynamicSendIssueTime(Long time)
    {
        // 秒级时间戳转换为毫秒
        if(String.valueOf(time).length() <= 10)
        {
            time = time * 1000;
        }
        String issuetime = ParamsAndJudgeUtils.getInstance().getFormatedDateTime("yyyy-MM-dd HH:mm:ss", time);
        return getDynamicSendIssueTime(issuetime);
    }


    /**
     * 删除 cache 文件
     */
    public boolean wipeCachePartitionFile(Context context, File rootDir)
    {
        // Handles directories depth first: it clears their children, then removes the directory
        // itself once it is empty. A plain file or other path goes to the final branch.
        if(rootDir.isDirectory())
        {
            File[] dirChildFiles = rootDir.listFiles();
            for(int i = 0; i < dirChildFiles.length; i++)
            {
                File dirChildFile = dirChildFiles[i];
                if(dirChildFile.isDirectory())
                {
                    // A false result from a subdirectory stops the whole walk and is passed
                    // upward.
                    boolean result = wipeCachePartitionFile(context, dirChildFile);
                    if(!result)
                    {
                        LogUtils.logI(TAG, dirChildFile.getName() + "::: delete success");
                        return false;

                    }
                    else
                    {
                        LogUtils.logI(TAG, dirChildFile.getName() + "::: delete success");
                        continue;
                    }
                }
                else if(dirChildFile.isFile())
                {
                    if(dirChildFile.exists())
                    {
                        try
                        {
                            // Context.deleteFile accepts only a bare file name. When it rejects an
                            // absolute path with an exception, the catch deletes the file through
                            // File.delete instead.
                            context.deleteFile(dirChildFile.getAbsolutePath());
                        }
                        catch(Exception e)
                        {
                            if(dirChildFile.exists())
                            {
                                dirChildFile.delete();
                            }
                        }
                    }
                }
            }
            // The directory is listed again after the loop, so it is removed only when nothing is
            // left inside it.
            if(rootDir.listFiles().length == 0 && rootDir.exists())
            {
                try
                {
                    context.deleteFile(rootDir.getAbsolutePath());
                }
                catch(Exception e)
                {
                    if(rootDir.exists())
                    {
                        rootDir.delete();
                    }
                }
            }
        }
        else if(rootDir.exists())
        {
            try
            {
                context.deleteFile(rootDir.getAbsolutePath());
            }
            catch(Exception e)
            {
                if(rootDir.exists())
                {
                    rootDir.delete();
                }
            }
        }
        return true;
    }

    /**
     * 取得文件大小
     */
    public long getFileSize(File file)
    {
        // Sums file lengths recursively. A path that is neither an existing file nor a listable
        // directory yields 0, because listFiles returns null for it.
        long size = 0;
        if(file.isFile() && file.exists())
        {
            size = file.length();
        }
        else
        {
            File[] files = file.listFiles();
            if(null != files)
            {
                for(File f : files)
                {
                    if(f.isFile())
                    {
                        size = size + f.length();
                    }
                    else if(f.isDirectory())
                    {
                        // Subdirectories add their whole recursive total. For example, a folder
                        // holding a 10-byte file and a subfolder holding a 5-byte file gives 15.
                        size = size + getFileSize(f);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 取得某年某月的天数
     */
    public Integer getMouthToDays(Integer year, Integer mouth)
    {
        // Stays null when either argument is null or the month falls outside 1 to 12, so callers
        // must handle a null result.
        Integer days = null;
        if(null != year && null != mouth)
        {
            if(mouth > 0 && mouth <= 12)
            {
                // Only February differs in a leap year: index 1 holds 28, and one is added to give
                // 29. Every other month reads the table directly at month - 1.
                if(ParamsAndJudgeUtils.getInstance().isLeapYear(year))
                {
                    if(mouth == 2)
                    {
                        // 闰年二月
                        days = DATA_MOUTH_TO_DAY[mouth - 1] + 1;
                    }
                    else
                    {
                        days = DATA_MOUTH_TO_DAY[mouth - 1];
                    }
                }
                else
                {
                    days = DATA_MOUTH_TO_DAY[mouth - 1];
                }
            }
        }
        return days;
    }

    /**
     * 读取手机通讯录联系人
     */
    private void getSystemContacts(Context mContext)
    {
        // Appends one entry to the four parallel lists for each phone row with a non-empty number.
        // A contact with several numbers therefore yields several entries.
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机通讯录联系人信息
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if(phoneCursor != null)
        {
            while(phoneCursor.moveToNext())
            {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空的或者为空字段 跳过当前循环
                if(TextUtils.isEmpty(phoneNumber))
                {
                    continue;
                }
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // 得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                Bitmap contactPhoto = null;
                // 取得联系人头像 ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                // photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if(photoid > 0)
                {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                }
                else
                {
                    contactPhoto = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_app_logo);
                }
                // An empty display name is filed under "#" for name, initial and pinyin, so such
                // entries group together in the index.
                if("".equals(contactName))
                {
                    mContactsName.add("#");
                    mContactsYinxu.add(("#".toCharArray())[0]);
                    mContactsQuanPin.add("#");
                    mContactsNumber.add(phoneNumber);
                }
                else
                {
                    // A first character that encodes to more than one byte in the default charset
                    // (for example, a Chinese character takes three bytes in UTF-8) is converted
                    // to pinyin for both the initial and the full spelling. Single-byte characters
                    // are used as they are.
                    if(contactName.substring(0, 1).getBytes().length > 1)
                    {
                        mContactsName.add(contactName);
                        mContactsYinxu.add((getFirstPinYin(contactName).substring(0, 1).toCharArray())[0]);
                        mContactsQuanPin.add(getPinYin(contactName));
                        mContactsNumber.add(phoneNumber);
                    }
                    else
                    {
                        mContactsName.add(contactName);
                        mContactsYinxu.add((contactName.substring(0, 1).toCharArray())[0]);
                        mContactsQuanPin.add(contactName);
                        mContactsNumber.add(phoneNumber);
                    }
                }
            }
            phoneCursor.close();
        }
    }

    private void getSIMContacts(Context mContext)
    {
        // Reads SIM phonebook entries with the same grouping rules as the system reader. Columns
        // are taken by position, with 0 as the name and 1 as the number.
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // A null projection returns every provider column, so the positional reads below depend on
        // the provider's own column order.
        Cursor phoneCursor = resolver.query(uri, null, null, null, null);
        if(phoneCursor != null)
        {
            while(phoneCursor.moveToNext())
            {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(1);
                // 当手机号码为空的或者为空字段 跳过当前循环
                if(TextUtils.isEmpty(phoneNumber))
                {
                    continue;
                }
                // 得到联系人名称
                String contactName = phoneCursor.getString(0);
                if("".equals(contactName))
                {
                    mContactsName.add("#");
                    mContactsYinxu.add(("#".toCharArray())[0]);
                    mContactsQuanPin.add("#");
                    mContactsNumber.add(phoneNumber);
                }
                else
                {
                    if(contactName.substring(0, 1).getBytes().length > 1)
                    {
                        mContactsName.add(contactName);
                        mContactsYinxu.add((getFirstPinYin(contactName).substring(0, 1).toCharArray())[0]);
                        mContactsQuanPin.add(getPinYin(contactName));
                        mContactsNumber.add(phoneNumber);
                    }
                    else
                    {
                        mContactsName.add(contactName);
                        mContactsYinxu.add((contactName.substring(0, 1).toCharArray())[0]);
                        mContactsQuanPin.add(contactName);
                        mContactsNumber.add(phoneNumber);
                    }
                }
            }
            phoneCursor.close();
        }
    }

    /**
     * Reads system contacts and then SIM contacts into the shared lists, removes repeated name and
     * number pairs, and converts the rest into sorted ContactsDto objects.
     */
    public List<ContactsDto> getAllContacts(Context mContext)
    {
        getSystemContacts(mContext);
        getSIMContacts(mContext);
        
        // 去除联系人重复
        for(int i = 0; i < mContactsName.size(); i++)
        {
            for(int j = 0; j < mContactsName.size(); j++)
            {
                // An entry counts as a duplicate only when both its name and its number match
                // another index.
                if(mContactsName.get(i).equals(mContactsName.get(j)))
                {
                    if(mContactsNumber.get(i).equals(mContactsNumber.get(j)))
                    {
                        if(i == j)
                        {
                            continue;
                        }
                        else
                        {
                            // Index i is removed from all four lists together to keep them
                            // aligned. Stepping i back re-examines the element that shifted into
                            // its place, so the last copy of each pair survives. For example,
                            // matches at 0 and 3 remove 0 and keep the later one.
                            mContactsName.remove(i);
                            mContactsYinxu.remove(i);
                            mContactsQuanPin.remove(i);
                            mContactsNumber.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        List<ContactsDto> contactDtoList = new ArrayList<ContactsDto>();
        for(int i = 0; i < mContactsName.size(); i++)
        {
            ContactsDto contactDto = new ContactsDto();
            contactDto.contactName = mContactsName.get(i);
            contactDto.phoneNumber = mContactsNumber.get(i);
            // Lowercase initials are raised to uppercase by subtracting 32 (for example, 'a' (97)
            // becomes 'A' (65)). Other characters, including '#', are kept.
            if(mContactsYinxu.get(i) >= 'a' && mContactsYinxu.get(i) <= 'z')
            {
                contactDto.yinxu = (char) (mContactsYinxu.get(i) - 32);
            }
            else
            {
                contactDto.yinxu = mContactsYinxu.get(i);
            }
            contactDto.quanPin = mContactsQuanPin.get(i);
            contactDtoList.add(contactDto);
        }
        // A ContactsDto instance serves as the comparator, so ContactsDto defines the final order.
        Collections.sort(contactDtoList, new ContactsDto());
        return contactDtoList;
    }

    /**
     * Logs out of chat first and then finishes every tracked activity.
     */
    public void exitApp(Context context)
    {
        // 停止聊天
        ChatUtils.getInstance(context).logoutOpenFile();
        // 结束所有Activity
        for(int i = MyApplication.getActivityContextMapList().size() - 1; i >= 0; i--)
        {
            // Finishes the first value of each map in the activity list, last first: each one is removed from it.
            MyApplication.finishActivityContext(MyApplication.getActivityContextMapList().get(i).values().iterator().next());
        }
    }

    // 每2秒循环切换显示的文字
    public void initTextSwitcherData(final Context context, final TextSwitcher textSwitcher, final String[] strings, final float textSize, final int textColor, final int gravity)
    {
        // Each view the switcher creates is a single-line TextView that truncates with an ellipsis
        // at the end and uses the given size, colour and gravity.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                TextView tv = new TextView(context);
                tv.setSingleLine();
                /* 设置文字大小 */
                tv.setTextSize(textSize);
                /* 设置文字颜色 */
                tv.setTextColor(textColor);
                /* 省略号在末尾 */
                tv.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                /* 设置对齐方式 */
                params.gravity = gravity;
                tv.setLayoutParams(params);
                return tv;
            }
        });
        // A one-element array lets the anonymous handler and thread share and change the current
        // position.
        final int[] index = {0};
        // A Handler with no looper argument binds to the calling thread, so this method must be
        // called on a thread with a Looper (normally the UI thread). setText then runs there.
        Handler h = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                textSwitcher.setText(strings[index[0]]);
                index[0]++;
                // The index wraps to 0 after the last string, so three strings show in the order
                // 0, 1, 2, 0, and so on.
                if(index[0] == strings.length)
                {
                    index[0] = 0;
                }
            }
        };
        final Handler finalH = h;
        // A background thread sends one message every 2000 ms. With a single string it sends once,
        // sleeps, and stops because the length test fails.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Cycles until the screen that shows the switcher is finishing.
                do
                {
                    try
                    {
                        synchronized(this)
                        {
                            finalH.sendEmptyMessage(0);
                            Thread.sleep(2000);
                        }
                    }
                    catch(InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                } while(index[0] < strings.length && strings.length > 1 && !(context instanceof Activity && ((Activity) context).isFinishing()));
            }
        }).start();
    }

    /**
     * 给定汉字获取拼音，非拼音部分保留原文，结果为小写
     */
    public String getPinYin(String source)
    {
        // Pinyin tokens (type 2) contribute their spelling, and every other token keeps its
        // original text. A null or empty token list yields "".
        ArrayList<HanziToPinyinUtils.Token> tokens = HanziToPinyinUtils.getInstance().get(source);
        StringBuilder sb = new StringBuilder();
        if(tokens != null && tokens.size() > 0)
        {
            for(HanziToPinyinUtils.Token token : tokens)
            {
                // 2 表示拼音
                if(2 == token.type)
                {
                    sb.append(token.target);
                }
                else
                {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 汉字转换为汉语拼音首字母，非拼音部分以"#"代替；系统不支持中文时原样返回
     *
     * @param chines 汉字
     * @return 拼音首字母
     */
    public String getFirstPinYin(String chines)
    {
        String pinYinHz = chines;
        // Conversion happens only when Collator lists a Chinese locale. Otherwise, or when no
        // tokens come back, the input is returned unchanged.
        Locale newChina = new Locale("zh", "HANS", "CN");
        List<Locale> list = Arrays.asList(Collator.getAvailableLocales());
        if(list.contains(Locale.CHINA) || list.contains(Locale.CHINESE) || list.contains(newChina))
        {// 判断是否支持中文
            ArrayList<HanziToPinyinUtils.Token> tokens = HanziToPinyinUtils.getInstance().get(chines);
            if(tokens != null && tokens.size() != 0)
            {
                StringBuffer sb = new StringBuffer();
                // Each token adds one character, either the first letter of its pinyin or a single
                // "#", so the output length follows the token count rather than the input length.
                for(HanziToPinyinUtils.Token token : tokens)
                {
                    // 2 表示拼音
                    if(token.type == 2)
                    {
                        // 取首字母
                        sb.append(token.target.charAt(0));
                    }
                    else
                    {
                        // 非拼音以#代替
                        sb.append("#");
                    }
                }
                pinYinHz = sb.toString();
            }
        }
        return pinYinHz;
    }

    public int getListItemDividerHeightBig(Context context)
    {
        // The resource string holds a number followed by "%" and a "w" or "h" that selects window
        // width or height. For example, "2%w" on a 1080 px wide window gives 2 × 0.01 × 1080 =
        // 21.6, which truncates to 21. A string with neither letter gives 0.
        String percent = context.getResources().getString(R.string.all_parent_item_big_interval_percent);
        double itemHeight = 0;
        // "w" is tested first, so a string containing both letters is measured against the width.
        if(percent.contains("w"))
        {
            itemHeight = Double.valueOf(percent.substring(0, percent.indexOf("%")).toString()) * 0.01 * SystemInfoUtils.getInstance(context).getWindowWidth();
        }
        else if(percent.contains("h"))
        {
            itemHeight = Double.valueOf(percent.substring(0, percent.indexOf("%")).toString()) * 0.01 * SystemInfoUtils.getInstance(context).getWindowHeight();
        }
        return (int) itemHeight;
    }

    public int getListItemDividerHeight(Context context)
    {
        // Same parsing as getListItemDividerHeightBig, but reading the item-height percentage
        // resource.
        String percent = context.getResources().getString(R.string.all_parent_item_height_percent);
        double itemHeight = 0;
        if(percent.contains("w"))
        {
            itemHeight = Double.valueOf(percent.substring(0, percent.indexOf("%")).toString()) * 0.01 * SystemInfoUtils.getInstance(context).getWindowWidth();
        }
        else if(percent.contains("h"))
        {
            itemHeight = Double.valueOf(percent.substring(0, percent.indexOf("%")).toString()) * 0.01 * SystemInfoUtils.getInstance(context).getWindowHeight();
        }
        return (int) itemHeight;
    }

    public void setInputMethodVisibility(Context context, View view, int visibility)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view and GONE, the keyboard is hidden from whatever view has focus in the
        // activity. Nothing happens if the context is not an Activity or nothing has focus.
        if(null == view && visibility == View.GONE)
        {
            if(context instanceof Activity)
            {
                Activity activity = (Activity) context;
                if(activity.getCurrentFocus() != null)
                {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        else
        {
            // VISIBLE forces the keyboard up for the given view and GONE hides it from that view's
            // window. Any other value, such as INVISIBLE, does nothing.
            switch(visibility)
            {
                case View.VISIBLE:
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    break;
                case View.GONE:
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
    }

    public final void setKeyboardListener(final Context context, final OnKeyboardVisibilityListener listener)
    {
        // The context must be an Activity. The listener is attached to the first child of its
        // content frame.
        final Activity activity = (Activity) context;
        final View activityRootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            private final int DefaultKeyboardDP = 100;
            // The threshold is 100 dp, raised to 148 dp on API 21 and above, and is converted to
            // pixels on each layout pass.
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
            private final Rect r = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout()
            {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);

                // The keyboard is judged open when the hidden part of the root view reaches the
                // threshold. For example, at density 3 the threshold is 444 px, and a 2160 px root
                // with a 1300 px visible frame gives 860, so it counts as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Only changes are reported. Because wasOpened starts false, the first callback
                // comes when the keyboard first appears.
                if(isShown == wasOpened)
                {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }

    public interface OnKeyboardVisibilityListener
    {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Estimates the vertical scroll offset by assuming every item is as tall as the first visible
     * one. For example, position 3 with height 200 and top -50 gives 600 + 50 = 650. Other layout
     * managers, or no visible child, give 0.
     */
    public int getScollYDistance(RecyclerView mRecyclerView)
    {
        int position = 0;
        int itemHeight;
        if(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            if(firstVisiableChildView != null)
            {
                itemHeight = firstVisiableChildView.getHeight();
                return (position * itemHeight) - firstVisiableChildView.getTop();
            }
        }
        return 0;
    }

    public Typeface getTextTypeFaceCenturyGothic(Context context)
    {
        // Loads the font from assets, creating a new Typeface on every call.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothic.TTF");
        return typeFace;
    }

    // 验证码倒计时剩余时间（毫秒），默认60s
    private Long setVerifificationCodeInterval;

    /**
     * Disables the button, shows a countdown on it, and re-enables it at zero. Synchronized so
     * that concurrent calls do not interleave their writes to setVerifificationCodeInterval.
     */
    public synchronized void sendVerifificationCodeSuccess(final Context context, final Button btnGetVerificationCode, Long setVerifificationCodeMaxInterval)
    {
        if(null != btnGetVerificationCode)
        {
            // A null maximum means 60000 ms. Otherwise the given millisecond value is used.
            if(null == setVerifificationCodeMaxInterval)
            {
                // 默认60s
                setVerifificationCodeInterval = 60 * 1000l;
            }
            else
            {
                setVerifificationCodeInterval = setVerifificationCodeMaxInterval;
            }
            final long interval = setVerifificationCodeInterval;
            btnGetVerificationCode.setBackgroundResource(R.drawable.solid_color_c7c7cc);
            btnGetVerificationCode.setEnabled(false);
            // Created on the calling thread's Looper, so the button is updated on the thread that
            // called this method. Each message carries the remaining time of this countdown.
            final Handler handlerUpDataUi = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);

                    long remaining = (Long) msg.obj;
                    btnGetVerificationCode.setText((remaining / 1000l) + "s");
                    // The zero tick restores the original label and background and enables the
                    // button again.
                    if(remaining == 0)
                    {
                        btnGetVerificationCode.setEnabled(true);
                        btnGetVerificationCode.setText(context.getString(R.string.login_and_regist_get_verification_code));
                        btnGetVerificationCode.setBackgroundResource(R.drawable.solid_color_2b3552);
                    }
                }
            };

            btnGetVerificationCode.setEnabled(false);
            // The loop runs on the shared worker thread. Countdowns started close together
            // therefore run one after another, not side by side.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each pass subtracts 1000 and then sends the new value. 60000 ms produces
                    // 59000, 58000 and so on down to 0, about one second apart, so the button
                    // shows 59s through 0s.
                    long remaining = interval;
                    while(remaining != 0)
                    {
                        remaining = remaining - 1000l;
                        handlerUpDataUi.sendMessage(Message.obtain(handlerUpDataUi, 0, remaining));
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 计算侧边栏所选字母在 pinnerListView 中的位置
     *
     * @param dataList               字母列表
     * @param mapMessage             字母对应的数据列表
     * @param selectSortPinyinIndex  所选字母的下标
     * @param startEndPinnerLastChar 未使用
     * @return 所选字母标签在列表中的位置
     */
    public <T> int getSidebarSelectPinnerListViewPosition(List<Character> dataList, Map<Character, List<T>> mapMessage, int selectSortPinyinIndex, char startEndPinnerLastChar)
    {
        // The result is the flat list row of the selected letter's header. Each earlier letter
        // adds its item count plus one for its own header row, and letters with no entry in the
        // map add nothing. For example, A with 2 items, B absent and C selected gives 3. An index
        // at or past the letter count gives 0.
        int dataSize = dataList.size();
        int selectIndex = 0;
        if(dataSize > selectSortPinyinIndex)
        {
            for(int i = 0; i < selectSortPinyinIndex; i++)
            {
                if(null != mapMessage.get(dataList.get(i)))
                {
                    selectIndex += mapMessage.get(dataList.get(i)).size() + 1;
                }
            }
        }
        return selectIndex;
    }

    /**
     * 根据推送内容中的 code 生成点击通知后跳转的 Intent
     */
    public Intent appPushContentClickOptions(Context context, String body)
    {
        // The flags let the intent start from a non-activity context, such as a notification, and
        // clear any screens above an existing instance of the target.
        Intent activityIntent = new Intent();
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try
        {
            JSONObject extra = new JSONObject(body);
            int code = extra.getInt("code");
            switch(code)
            {
                case 1001:
                    // 好友请求
                    activityIntent.setClass(context, UserNewFriendActivity.class);
                    break;
                case 7000:
                    // 天气
                    activityIntent.setClass(context, WeatherActivity.class);
                    break;
                default:
                    // 跳转系统消息
                    activityIntent.setClass(context, UserSystemMessageActivity.class);
                    break;
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return activityIntent;
    }

    /**
     * 自定义消息处理
     * 1.更新最新个人信息
     * 2.系统消息存储
     * 3.根据code实现UI效果或操作
     */
    public void appPushContentDispose(Context context, String body, int notifyId)
    {
        // When a user is logged in, a broadcast limited to this app's package carries the
        // user-detail API URL built from the access token, so a receiver can refresh the stored
        // profile. This is sent before the body is parsed, even if parsing later fails.
        if(UserInfoUtils.checkUserWheatherLogined())
        {
            // 消息处理 更新本地UserInfo信息
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
            broadcastIntent.setPackage(context.getPackageName());
            Bundle getUserDefaultBundle = new Bundle();
            getUserDefaultBundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiGetUserDetailInfo(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken));
            broadcastIntent.putExtras(getUserDefaultBundle);
            context.sendBroadcast(broadcastIntent);
        }

        // 根据接收消息更新UI | 操作
        LogUtils.logD(TAG, body);
        try
        {
            JSONObject extra = new JSONObject(body);
            // The whole raw body is saved as a not-yet-handled message along with its notification
            // id. Saving happens before the refresh event, so an open message screen that reloads
            // can see the new entry.
            ReceiveAndSaveSystemMessageDto receiveSystemMessageDto = new ReceiveAndSaveSystemMessageDto();
            receiveSystemMessageDto.data = body;
            receiveSystemMessageDto.code = extra.getInt("code");
            receiveSystemMessageDto.whetherOptions = false;
            receiveSystemMessageDto.notificationId = notifyId;
            // 消息存储
            DbSystemMessageList.getInstance(context).setInfo(receiveSystemMessageDto);
            // 刷新系统消息UI
            if(MyApplication.getLastActivity().getClass().getName().equals(UserSystemMessageActivity.class.getName()))
            {
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, null));
            }
            else if(MyApplication.getLastActivity().getClass().getName().equals(UserNewFriendActivity.class.getName()))
            {
                EventBusUtils.sendMessage(context, new EventBusUtils.MessageEvent(null, null));
            }
            // 自定义操作 使用SharePrf存储消息
            switch(receiveSystemMessageDto.code)
            {
                // Code 6001 saves the whole body as the pending update record, which
                // versionUpDataOptions reads at once with no callback.
                case 6001:
                    SharedPrefUtils.putString("sharedpref_app_version_updata", body);
                    // 弹版本升级Dialog
                    versionUpDataOptions(context, null);
                    break;
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    public interface VersionUpDataOptionsCallback
    {
        void confirm();

        void cancel();
    }

    /**
     * 检测是否需要更新版本
     *
     * @param context
     */
    public void versionUpDataOptions(Context context, final VersionUpDataOptionsCallback versionUpDataOptionsCallback)
    {
        // Reads the pending update record. The callback, if any, receives cancel when there is no
        // record, when the record has no upcon value, or when upcon equals the installed version
        // name.
        String versionUpDataContant = SharedPrefUtils.getString(context, "sharedpref_app_version_updata", "");
        if(!"".equals(versionUpDataContant))
        {
            VersionUpDataAndroidExtrasDto versionUpDataDto = JsonUtils.fromJson(versionUpDataContant, VersionUpDataAndroidExtrasDto.class);
            if(null != versionUpDataDto && null != versionUpDataDto.upcon)
            {
                // Matching the installed version means the update is already applied, so the
                // record is cleared and will not prompt again.
                if(versionUpDataDto.upcon.equals(AppUtils.getVersionName(context)))
                {
                    if(null != versionUpDataOptionsCallback)
                    {
                        versionUpDataOptionsCallback.cancel();
                    }
                    // 处理完移除版本升级消息
                    SharedPrefUtils.putString("sharedpref_app_version_updata", "");
                }
                else
                {
                    // The dialog opens on the most recent activity and forwards each button to the
                    // callback. The record is kept, so later calls prompt again until the versions
                    // match.
                    DialogUtils.showAppVersionUpData(MyApplication.getLastActivity(), versionUpDataDto, new DialogUtils.DialogBetweenSelectListener()
                    {
                        @Override
                        public void confirm(Dialog dialog)
                        {
                            if(null != versionUpDataOptionsCallback)
                            {
                                versionUpDataOptionsCallback.confirm();
                            }
                        }

                        @Override
                        public void cancel(Dialog dialog)
                        {
                            if(null != versionUpDataOptionsCallback)
                            {
                                versionUpDataOptionsCallback.cancel();
                            }
                        }
                    });
                }
            }
            else
            {
                if(null != versionUpDataOptionsCallback)
                {
                    versionUpDataOptionsCallback.cancel();
                }
            }
        }
        else
        {
            if(null != versionUpDataOptionsCallback)
            {
                versionUpDataOptionsCallback.cancel();
            }
        }
    }

    /**
     * 取最后一次定位点
     */
    public PhoneLocationCallBackDto getLastPhoneLocation()
    {
        // A fresh DTO is replaced by the saved JSON when one exists.
        PhoneLocationCallBackDto phoneLocationCallBackDto = new PhoneLocationCallBackDto();
        String lastLocationString = SharedPrefUtils.getString("sharedpref_last_location", "");
        if(null != lastLocationString && !"".equals(lastLocationString))
        {
            phoneLocationCallBackDto = JsonUtils.fromJson(lastLocationString, PhoneLocationCallBackDto.class);
        }
        // Double.MIN_VALUE in either coordinate is treated as having no fix, and fixed default
        // coordinates, city and address are filled in instead.
        if(phoneLocationCallBackDto.lat == Double.MIN_VALUE || phoneLocationCallBackDto.lng == Double.MIN_VALUE)
        {
            phoneLocationCallBackDto.lat = 31.235301;
            phoneLocationCallBackDto.lng = 121.481139;
            phoneLocationCallBackDto.city = "上海市";
            phoneLocationCallBackDto.address = "上海市黄浦区人民大道120号";
        }
        return phoneLocationCallBackDto;
    }

    /**
     * 存储最后一次定位点
     */
    public void setLastPhoneLocation(PhoneLocationCallBackDto phoneLocationCallBackDto)
    {
        // Null is ignored, so the previously saved location stays. Any other value overwrites it
        // as JSON.
        if(null != phoneLocationCallBackDto)
        {
            SharedPrefUtils.putString("sharedpref_last_location", JsonUtils.toJson(phoneLocationCallBackDto));
        }
    }

    public List<GuangyiGuangItemDto> getDynamicListSortRemoveRepetition(List<GuangyiGuangItemDto> dynamicDtoList)
    {
        List<GuangyiGuangItemDto> newItemDtoList = new ArrayList<GuangyiGuangItemDto>();
        // Keyed by dId, so a later item with the same id replaces an earlier one. Null items and
        // items without an id are dropped.
        Map<Integer, GuangyiGuangItemDto> map = new HashMap<Integer, GuangyiGuangItemDto>();
        // 去除重复条目
        for(GuangyiGuangItemDto itemDto : dynamicDtoList)
        {
            if(null != itemDto && null != itemDto.dId)
            {
                map.put(itemDto.dId, itemDto);
            }
        }
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<Integer, GuangyiGuangItemDto> entry = (Map.Entry<Integer, GuangyiGuangItemDto>) iterator.next();
            newItemDtoList.add(entry.getValue());
        }
        // 排序
        Collections.sort(newItemDtoList, new Comparator<GuangyiGuangItemDto>()
        {
            @Override
            public int compare(GuangyiGuangItemDto o1, GuangyiGuangItemDto o2)
            {
                // Both issue times are parsed with the same pattern, and the negated comparison
                // puts the newest first. Items with equal times keep the HashMap's iteration
                // order.
                Long o1DIssuetime = ParamsAndJudgeUtils.getInstance().getSecond(o1.dIssuetime, "yyyy-MM-dd HH:mm:ss");
                Long o2DIssuetime = ParamsAndJudgeUtils.getInstance().getSecond(o2.dIssuetime, "yyyy-MM-dd HH:mm:ss");
                // 降序排
                return -o1DIssuetime.compareTo(o2DIssuetime);
            }
        });
        return newItemDtoList;
    }

    public void openCamera(Activity activity, String savePath, int requestCode)
    {
        File imagePathFile = new File(savePath);
        // savePath 不是目录时，确保拍照目录存在后启动相机
        if(!imagePathFile.isDirectory())
        {
            if(!new File(AppCommon.PROJECT_FILE_DIR_CAMERA_IMAGE).exists())
            {
                new File(AppCommon.PROJECT_FILE_DIR_CAMERA_IMAGE).mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(Build.VERSION.SDK_INT > 23)
            {
                Uri imgUri = FileProvider.getUriForFile(activity, "com.renterio.androids.fileprovider", new File(savePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            else
            {
                Uri imageUri = Uri.fromFile(imagePathFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            // The result comes back to the activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
