/*
 * Wraps one OkHttp client for the app's asynchronous GET, POST, JSON, file download and multipart
 * upload requests, and hands results to caller callbacks on the main thread. The public request
 * methods first check the access token. If a logged-in user's token in the URL or in the
 * access_token parameter differs from the stored one, they return without sending anything.
 * Otherwise they build a Request and pass it to allRequestLastStep, which applies a 2-second
 * duplicate-URL guard and an activity check before enqueuing. Replies go through onSuccess,
 * onError and onFail, which parse the reply, route it by status_code and post to a main-looper
 * Handler; downloads and uploads use the matching onFileLoad methods. One lazily created instance
 * shares the static context, the client, and the call list and URL map used for cancelling.
 */
package com.renterio.androids.utils.netRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renterio.androids.AppCommon;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.bither.util.NativeUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求相关方法
 */

public class HttpOkHttpRequestUtils {
    /**
     * Single shared instance, created on the first getInstance call and never reset here.
     */
    private static HttpOkHttpRequestUtils httpOkHttpRequestUtils;
    /**
     * Context shared by every caller and replaced by each non-null context passed to getInstance,
     * so it refers to whoever asked last. It drives the activity check before enqueuing, the
     * toasts and the login redirect.
     */
    private static Context context;
    /**
     * Timeout in milliseconds that init applies to connect, write and read: 15 * 1000 = 15000 ms.
     * Uploads override only the write timeout.
     */
    private final int TIMEOUT = 15 * 1000;
    /**
     * Handler bound to the main looper. Every callback helper posts through it, so callers get
     * results on the UI thread even though OkHttp delivers them on its own threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final int responseStatusCodeSuccess = 200;
    /**
     * Current and previous request URLs compared by checkUrlPathRequet. The previous one starts
     * empty, so the first request never counts as a repeat.
     */
    private String requestUrlPathNow = "", requestUrlPathLast = "";
    /**
     * Timestamps in milliseconds for those URLs, plus the 2000 ms window within which the same URL
     * counts as a repeat.
     */
    private long requestUrlPathNowTime, requestUrlPathLastTime, requestUrlPathIntervel = 2000;
    /**
     * Content type for the JSON bodies built by the json request methods.
     */
    private final MediaType jsonRequstFormat = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Charset used to decode replies when a caller passes no encoding or a null one.
     */
    private final String responseResuleCharacterEncodingDefault = "UTF-8";
    /**
     * Every enqueued call, in order, so clearAllRequest can cancel them. Entries are added but
     * never removed in this class.
     */
    private List<Call> callList = new ArrayList<>();
    /**
     * Latest call for each full URL string. A new request to the same URL overwrites its entry,
     * and allRequestLastStep uses the entry to cancel the earlier call.
     */
    private Map<String, Call> callMap = new HashMap<>();
    /**
     * Replaced in init by a copy that has the timeouts; each upload derives a further copy from
     * it.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private String TAG;

    /**
     * Private, so instances only come from getInstance. It stores the context, uses the runtime
     * class name as the log tag and configures the client.
     */
    private HttpOkHttpRequestUtils(Context ctx) {
        context = ctx;
        TAG = getClass().getName();
        init();
    }

    /**
     * Returns the shared instance and creates it on the first call. A null ctx keeps the
     * previously stored context, so a first call with null builds the instance with a null
     * context.
     */
    public static HttpOkHttpRequestUtils getInstance(Context ctx) {
        if (ctx != null) {
            context = ctx;
        }
        if (httpOkHttpRequestUtils == null) {
            httpOkHttpRequestUtils = new HttpOkHttpRequestUtils(context);
        }
        return httpOkHttpRequestUtils;
    }

    private void setHttpRequestHeader() {
        okHttpClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .build();
                        return chain.proceed(request);
                    }
                });
    }

    /**
     * Must run before any request, because the client assigned here replaces the default one and
     * carries the 15 s connect, write and read timeouts.
     */
    private void init() {
        //设置header 类型
        setHttpRequestHeader();
        //设置超时时间
        okHttpClient = okHttpClient
                .newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 取消所有请求
     */
    public void clearAllRequest() {
        // Cancels each tracked call that is not already cancelled, and a call still in flight then
        // ends in onFailure. Entries stay in the list afterwards.
        Call call;
        for (int cc = 0; cc < callList.size(); cc++) {
            call = callList.get(cc);
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * 异步get请求
     *
     * @param requestPath    请求地址
     * @param callback       回调
     * @param characterEncod 字符编码
     */
    public void stringRequestForGet(String requestPath,
                                    OkHttpRequestCallback callback,
                                    String characterEncod) {
        // When a user is logged in and the URL has an "access_koken=" part that does not contain
        // the stored access token, nothing is sent and no callback is called. Otherwise the GET
        // goes out with the caller's encoding and with the interval check on.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            Request request = new Request.Builder()
                    .url(requestPath)
                    .build();
            allRequestLastStep(callback, request, characterEncod, true);
        }
    }

    /**
     * 异步post请求
     *
     * @param requestPath    请求地址
     * @param params         请求参数
     * @param callback       回调
     * @param characterEncod 字符编码
     */
    public void stringRequestForPost(String requestPath,
                                     Map<String, Object> params,
                                     OkHttpRequestCallback callback,
                                     String characterEncod) {
        // Logs the parameter map, or "params is null" when there is none.
        debug(params == null ? null : params.toString());
        FormBody.Builder mBuilder = new FormBody.Builder();
        //设置参数
        if (params != null) {
            String key, value;
            // Each value is converted with toString, so a null value throws NullPointerException
            // out of this method before any request is made.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue().toString();
                mBuilder.add(key, value);
                // If the access_token parameter differs from the stored token of a logged-in user,
                // the method returns without sending and without any callback, and the parameters
                // added so far are discarded.
                if (key.equals("access_token") && UserInfoUtils.checkUserWheatherLogined() && !value.equals(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {
                    return;
                }
            }
        }
        // With no parameters the form body is empty, but the request is still a POST.
        Request request = new Request.Builder()
                .url(requestPath)
                .post(mBuilder.build())
                .build();
        allRequestLastStep(callback, request, characterEncod, true);
    }

    /**
     * 异步json get请求
     *
     * @param requestPath    请求地址
     * @param json           请求参数
     * @param callback       回调
     * @param characterEncod 字符编码
     */
    public void jsonRequestForGet(String requestPath,
                                  String json,
                                  OkHttpRequestCallback callback,
                                  String characterEncod) {
        // Same token guard as stringRequestForGet; when it trips, the call does nothing.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            // The JSON string becomes the application/json body of a request whose method name is
            // GET.
            RequestBody body = RequestBody.create(jsonRequstFormat, json);
            Request request = new Request.Builder()
                    .url(requestPath)
                    .method("GET", body)
                    .build();
            allRequestLastStep(callback, request, characterEncod, true);
        }
    }

    /**
     * 异步json post 请求
     *
     * @param requestPath    请求地址
     * @param json           请求参数
     * @param callback       回调
     * @param characterEncod 字符编码
     */
    public void jsonRequestForPost(String requestPath,
                                   String json,
                                   OkHttpRequestCallback callback,
                                   String characterEncod) {
        // Token guard, then a POST with the JSON string as an application/json body.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            RequestBody body = RequestBody.create(jsonRequstFormat, json);
            Request request = new Request.Builder()
                    .url(requestPath)
                    .post(body)
                    .build();
            allRequestLastStep(callback, request, characterEncod, true);
        }
    }

    /**
     * 异步get请求
     *
     * @param requestPath 请求地址
     * @param callback    回调
     */
    public void stringRequestForGet(String requestPath,
                                    OkHttpRequestCallback callback) {
        // Overload that decodes replies as UTF-8 and always applies the duplicate-URL check.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            Request request = new Request.Builder()
                    .url(requestPath)
                    .build();
            allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, true);
        }
    }

    /**
     * 异步get请求
     *
     * @param requestPath, 请求地址
     * @param callback     回调
     */
    public void stringRequestForGet(String requestPath,
                                    OkHttpRequestCallback callback,
                                    boolean whetherCheckInterval) {
        // Lets the caller turn off the duplicate-URL check for requests that may repeat the same
        // URL within 2 seconds; replies are decoded as UTF-8.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            Request request = new Request.Builder()
                    .url(requestPath)
                    .build();
            allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, whetherCheckInterval);
        }
    }

    /**
     * 异步post请求
     *
     * @param requestPath 请求地址
     * @param params      请求参数
     * @param callback    回调
     */
    public void stringRequestForPost(String requestPath,
                                     Map<String, Object> params,
                                     OkHttpRequestCallback callback) {
        // Same flow as the overload with an encoding, but with UTF-8 decoding and the interval
        // check on.
        debug(params == null ? null : params.toString());
        FormBody.Builder mBuilder = new FormBody.Builder();
        //设置参数
        if (params != null) {
            String key, value;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue().toString();
                mBuilder.add(key, value);
                if (key.equals("access_token") && UserInfoUtils.checkUserWheatherLogined() && !value.equals(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {
                    return;
                }
            }
        }
        Request request = new Request.Builder()
                .url(requestPath)
                .post(mBuilder.build())
                .build();
        allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, true);
    }

    /**
     * 异步post请求
     *
     * @param requestPath,          请求地址
     * @param params                请求参数
     * @param callback              回调
     * @param whetherCheckInterval  是否需要检测
     */
    public void stringRequestForPost(String requestPath,
                                     Map<String, Object> params,
                                     OkHttpRequestCallback callback,
                                     boolean whetherCheckInterval) {
        // Form POST with UTF-8 decoding, where the caller decides whether the duplicate-URL check
        // applies.
        debug(params == null ? null : params.toString());
        FormBody.Builder mBuilder = new FormBody.Builder();
        //设置参数
        if (params != null) {
            String key, value;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue().toString();
                mBuilder.add(key, value);
                if (key.equals("access_token") && UserInfoUtils.checkUserWheatherLogined() && !value.equals(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {
                    return;
                }
            }
        }
        Request request = new Request.Builder()
                .url(requestPath)
                .post(mBuilder.build())
                .build();
        allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, whetherCheckInterval);
    }

    /**
     * 异步json get请求
     *
     * @param requestPath 请求地址
     * @param json        请求参数
     * @param callback    回调
     */
    public void jsonRequestForGet(String requestPath,
                                  String json,
                                  OkHttpRequestCallback callback) {
        // Token guard, then a JSON body with method GET and UTF-8 decoding.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            RequestBody body = RequestBody.create(jsonRequstFormat, json);
            Request request = new Request.Builder()
                    .url(requestPath)
                    .method("GET", body)
                    .build();
            allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, true);
        }
    }

    /**
     * 异步json post 请求
     *
     * @param requestPath 请求地址
     * @param json        请求参数
     * @param callback    回调
     */
    public void jsonRequestForPost(String requestPath,
                                   String json,
                                   OkHttpRequestCallback callback) {
        // Token guard, then a JSON POST with UTF-8 decoding and the interval check on.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            RequestBody body = RequestBody.create(jsonRequstFormat, json);
            Request request = new Request.Builder()
                    .url(requestPath)
                    .post(body)
                    .build();
            allRequestLastStep(callback, request, responseResuleCharacterEncodingDefault, true);
        }
    }

    /**
     * 最后一步
     *
     * @param callback,                OkHttpRequestCallback
     * @param request,                 Request
     * @param whetherCheckInterval,    是否需要检测
     * @param responseResuleCharacterEncoding
     */
    private void allRequestLastStep(final OkHttpRequestCallback callback,
                                    Request request,
                                    final String responseResuleCharacterEncoding,
                                    boolean whetherCheckInterval) {
        // When the check is on and checkUrlPathRequet sees the same URL within 2000 ms of its last
        // sighting, the request is dropped and the callback gets error(-1, "") on the main thread.
        // Because || short-circuits, a disabled check never touches the shared URL state.
        if (!whetherCheckInterval || !checkUrlPathRequet(request.url().url().toString())) {
        } else {
            debug("requestUrl:" + request.url().url().toString() + "\n请不要快速点击");
            onError(callback, "");
            return;
        }
        // Reached only after the first check has passed, and that check has just recorded this URL
        // with the current time. This second check therefore normally sees a repeat and returns
        // true, and any earlier call to the same URL still held in callMap is cancelled. Example:
        // a request to URL A made 3 s after the previous A passes the first check, and then the
        // old A call is cancelled here if it is still pending.
        if(whetherCheckInterval &&checkUrlPathRequet(request.url().url().toString())){
            Call callTem=callMap.get(request.url().url().toString());
            if(callTem!=null&&!callTem.isCanceled()){
                callTem.cancel();
            }
        }

        // If the stored context is an Activity whose class differs from that of
        // MyApplication.getLastActivity(), the request is dropped without any callback. A request
        // made with an Activity context goes out only while that class matches.
        if (context instanceof Activity && !context.getClass().getName().equals(MyApplication.getLastActivity().getClass().getName())) {
            return;
        }
        // The call is registered in both the URL map and the list before enqueuing, so it can be
        // cancelled at once.
        Call call = okHttpClient.newCall(request);
        callMap.put(request.url().url().toString(), call);
        callList.add(call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures without a message reach the caller as fail(""); others are logged and
                // reach it as fail(message).
                if (e == null || e.getMessage() == null) {
                    onFail(callback, "");
                } else {
                    LogUtils.logD(TAG, e.getMessage());
                    onFail(callback, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Errors while reading or decoding, including an unknown encoding name, end in
                // error(-1, "") through the catch below.
                try {
                    LogUtils.logD(TAG, response.toString());
                    if (response.isSuccessful()) {
                        // The raw body bytes are decoded with the given encoding, and a null
                        // encoding falls back to UTF-8.
                        onSuccess(callback, new String(response.body().bytes(),
                                (responseResuleCharacterEncoding == null ? responseResuleCharacterEncodingDefault
                                        : responseResuleCharacterEncoding)));
                    } else {
                        // For a non-2xx status, the HTTP reason phrase is passed on instead of the
                        // body, as error(-1, phrase); the numeric HTTP status is not forwarded.
                        onError(callback, new String(response.message().getBytes(),
                                (responseResuleCharacterEncoding == null ? responseResuleCharacterEncodingDefault
                                        : responseResuleCharacterEncoding)));
                    }
                } catch (Exception e) {
                    onError(callback, "");
                }
            }
        });
    }

    /**
     * 特殊情况检测过滤
     *
     * @param requestUrl 请求地址
     * @return Boolean
     */
    private boolean checkUrlPathRequet(String requestUrl) {
        // Returns true only when requestUrl equals the previous URL and less than 2000 ms have
        // passed since the previous recorded time. The time is refreshed in both branches, so a
        // burst of repeats keeps being rejected until there is a 2000 ms pause. Example: A at 0 ms
        // passes. A at 1500 ms is rejected and moves the time to 1500. A at 3000 ms is rejected
        // again (a 1500 ms gap). A at 5000 ms passes.
        boolean before = true;
        requestUrlPathNow = requestUrl;
        requestUrlPathNowTime = ParamsAndJudgeUtils.getInstance().getMillisecond();
        // No previous URL, a different URL, or a gap of at least 2000 ms each make this count as a
        // new request, which then becomes the one later requests are compared against.
        if (requestUrlPathLast == null ||
                !requestUrlPathNow.equals(requestUrlPathLast) ||
                (requestUrlPathNowTime - requestUrlPathLastTime) >= requestUrlPathIntervel) {
            before = false;
            requestUrlPathLast = requestUrl;
            requestUrlPathLastTime = ParamsAndJudgeUtils.getInstance().getMillisecond();
        } else {
            requestUrlPathLastTime = ParamsAndJudgeUtils.getInstance().getMillisecond();
        }
        return before;
    }

    /**
     * 文件下载
     *
     * @param requestPath    请求地址
     * @param saveFilePath=/aaa/111.png
     * @param callback       OkHttpRequestFileCallback
     */
    public void fileDownLoadRequest(String requestPath,
                                    final String saveFilePath,
                                    final OkHttpRequestFileCallback callback) {
        // Download uses the same token guard; when it trips, nothing is sent and no callback
        // fires.
        if (UserInfoUtils.checkUserWheatherLogined() && requestPath.contains("access_koken=") && !requestPath.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            Request request = new Request.Builder()
                    .url(requestPath)
                    .build();
            // Download calls are registered for cancellation but skip both the duplicate-URL check
            // and the activity check.
            Call call = okHttpClient.newCall(request);
            callMap.put(request.url().url().toString(), call);
            callList.add(call);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // e.getMessage() may be null and is passed on as is; onFileLoadFail turns null
                    // into fail("").
                    LogUtils.logD(TAG, saveFilePath + "文件下载失败  :" + e.getMessage());
                    onFileLoadFail(callback, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Reads in 2048-byte chunks; sum counts the bytes written so far.
                        byte[] buf = new byte[2048];
                        int len;
                        long total;
                        long sum = 0;
                        // A non-2xx status closes the body and reports error(-1, reason phrase)
                        // without creating the file.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            onFileLoadError(callback, response.message());
                            return;
                        }
                        inputStream = response.body().byteStream();
                        total = response.body().contentLength();
                        // Creates any missing parent directories, then opens the target,
                        // overwriting a file already at that path.
                        File file = new File(saveFilePath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                            sum += len;
                            // Percentage of the reported content length, truncated to an int.
                            // Example: 1024 of 4096 bytes gives (int)(0.25 * 100) = 25. One
                            // progress post goes to the main thread per chunk.
                            int progress = (int) (sum * 1.0f / total * 100);
                            LogUtils.logI(TAG, "progress------>" + progress);
                            onFileLoadingProgress(callback, progress);
                        }
                        fileOutputStream.flush();
                        LogUtils.logD(TAG, saveFilePath + "文件下载成功");
                        // Passes the save path; onFileLoadSuccess finds that the file exists and
                        // calls success with that path.
                        onFileLoadSuccess(callback, saveFilePath);
                    } catch (Exception e) {
                        // Any read, write or file error reports error(-1, message), and a partly
                        // written file is left in place.
                        LogUtils.logD(TAG, saveFilePath + "文件下载失败  :" + e.getMessage());
                        onFileLoadError(callback, e.getMessage());
                    } finally {
                        // The two streams are closed in separate tries, so a failure closing one
                        // still lets the other close; close errors are ignored.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 文件上传
     *
     * @param requestUrl          请求的url
     * @param paramsMap           请求的参数
     * @param okHttpRequestFileCallback 回调
     */
    public void upLoadFile(final String requestUrl,
                           final Map<String, Object> paramsMap,
                           final OkHttpRequestFileCallback okHttpRequestFileCallback) {
        // Overload without an encoding: it applies the URL token guard, then delegates with a null
        // encoding, so replies are decoded as UTF-8. The delegate repeats the URL guard.
        if (UserInfoUtils.checkUserWheatherLogined() && requestUrl.contains("access_koken=") && !requestUrl.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {

        } else {
            upLoadFile(requestUrl, paramsMap, null, okHttpRequestFileCallback);
        }
    }

    /**
     * 文件上传
     *
     * @param requestUrl                      请求的url
     * @param paramsMap                       请求的参数
     * @param responseResuleCharacterEncoding 字符编码
     * @param okHttpRequestFileCallback       回调
     */
    public void upLoadFile(final String requestUrl,
                           final Map<String, Object> paramsMap,
                           final String responseResuleCharacterEncoding,
                           final OkHttpRequestFileCallback okHttpRequestFileCallback) {
        // The URL guard returns early as in the other request methods; the loop below then checks
        // any access_token parameter against the stored token.
        if (UserInfoUtils.checkUserWheatherLogined() && requestUrl.contains("access_koken=") && !requestUrl.contains(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {
            return;
        } else {
            for (String key : paramsMap.keySet()) {
                Object value = paramsMap.get(key);
                // The raw parameter value is compared with equals, so it must equal the stored
                // token string to match. A mismatch for a logged-in user drops the upload with no
                // callback.
                if (key.equals("access_token") && UserInfoUtils.checkUserWheatherLogined() && !value.equals(UserInfoUtils.getInstance(context).getUserInfoDto().info.accessToken)) {
                    return;
                }
            }
        }
        // From here on everything runs inside the try, so a failure while building the request is
        // only logged and no callback fires.
        debug(paramsMap.toString());
        try {
            // Multipart form body. Non-File values become text parts through toString, and File
            // values become streamed parts named after the file.
            MultipartBody.Builder mBuilder = new MultipartBody.Builder();
            mBuilder.setType(MultipartBody.FORM);
            //设置参数
            for (String key : paramsMap.keySet()) {
                Object object = paramsMap.get(key);
                if (!(object instanceof File)) {
                    mBuilder.addFormDataPart(key, object.toString());
                } else {
                    File file = (File) object;
                    mBuilder.addFormDataPart(key, file.getName(), new RequestBody() {
                        // Error recorded by upLoadOriginal, which does not throw. writeTo rethrows
                        // it after writing, so OkHttp fails the request and onFailure runs.
                        private IOException upLoadError;

                        @Override
                        public MediaType contentType() {
                            // File parts always go out as application/octet-stream, whether or not
                            // the image was compressed.
                            return MediaType.parse("application/octet-stream");
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            // Cleared at the start of each write, so an error from an earlier
                            // write of this body does not fail a later one.
                            upLoadError = null;
                            //判断文件是否为图片
                            if (ImageUtils.getInstance(context).judgeFileIsPicture(file.getAbsolutePath())) {
                                // Compressed output goes to one fixed path that every image upload
                                // overwrites. The arguments 300 and true are passed to
                                // NativeUtil.compressFile unchanged.
                                String compressPath = AppCommon.PROJECT_FILE_DIR_IMAGE + "compressPath.jpg";
                                //压缩图片并且判断是否压缩成功
                                boolean compressState = NativeUtil.compressFile(context, file.getAbsolutePath(),
                                        compressPath, 300, true);
                                // A successful compression leads to writing the compressed file,
                                // and a failed one sends the original. If writing the compressed
                                // file throws, the original file is sent instead.
                                if (compressState) {
                                    try {
                                        //完成图片的上传
                                        upLoadCompress(sink, new File(compressPath));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.logD(TAG, "file is not find");
                                        //文件上传失败直接上传原图
                                        upLoadOriginal(sink, file);
                                    }
                                } else {
                                    upLoadOriginal(sink, file);
                                }
                            } else {
                                upLoadOriginal(sink, file);
                            }
                            if (upLoadError != null) {
                                throw upLoadError;
                            }
                        }

                        /**
                         * 上传压缩图片
                         * @param sink
                         * @param file
                         */
                        private void upLoadCompress(BufferedSink sink, File file) throws Exception {
                            // Streams the compressed file into the sink in reads of up to 2048
                            // bytes and posts progress after each one. Unlike upLoadOriginal, it
                            // lets exceptions propagate, so writeTo can fall back to the original.
                            LogUtils.logD(TAG, file.getAbsolutePath());
                            Source source = Okio.source(file);
                            try {
                                Buffer buf = new Buffer();
                                //获取文件的长度
                                long total = file.length();
                                contentLength();
                                long current = 0;
                                long readCount;
                                while ((readCount = source.read(buf, 2048)) != -1) {
                                    sink.write(buf, readCount);
                                    current += readCount;
                                    // Progress is measured against the compressed file's length.
                                    // Example: 4096 of 16384 bytes gives (int)(0.25 * 100) = 25.
                                    int upLoadProgress = (int) (current * 1.0f / total * 100);
                                    LogUtils.logI(TAG, "upLoadProgress" + upLoadProgress);
                                    onFileLoadingProgress(okHttpRequestFileCallback, upLoadProgress);
                                }
                            } finally {
                                source.close();
                            }
                        }

                        /**
                         * 上传原图
                         * @param sink
                         * @param file
                         */
                        private void upLoadOriginal(BufferedSink sink, File file) {
                            // Same streaming loop for the original file, but errors are caught and
                            // stored in upLoadError instead of thrown, and progress is measured
                            // against the original file's length.
                            Source source = null;
                            try {
                                LogUtils.logD(TAG, file.getPath());
                                source = Okio.source(file);
                                Buffer buf = new Buffer();
                                long total = file.length();
                                contentLength();
                                long current = 0;
                                long readCount;
                                while ((readCount = source.read(buf, 2048)) != -1) {
                                    sink.write(buf, readCount);
                                    current += readCount;
                                    int upLoadProgress = (int) (current * 1.0f / total * 100);
                                    LogUtils.logI(TAG, "upLoadProgress" + upLoadProgress);
                                    onFileLoadingProgress(okHttpRequestFileCallback, upLoadProgress);
                                }
                            } catch (Exception e) {
                                // Read or write errors are logged and kept, and writeTo then
                                // fails the request.
                                e.printStackTrace();
                                upLoadError = new IOException(e);
                            } finally {
                                if (source != null) {
                                    try {
                                        source.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    });
                }

            }
            // Built once all parts are added; file contents are read only later, when OkHttp
            // writes the body.
            RequestBody body = mBuilder.build();
            //创建请求
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .build();
            // Copies the shared client settings but allows 50 seconds for writing, while connect
            // and read keep 15 s. The copy is not stored, so each upload builds its own.
            OkHttpClient newClient = okHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build();
            Call call = newClient.newCall(request);
            // Registered for cancellation; uploads skip the duplicate-URL check and the activity
            // check.
            callMap.put(request.url().url().toString(), call);
            callList.add(call);
            call.enqueue(new Callback() {
                //请求失败处理
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures, including an upLoadError rethrown from writeTo, reach the caller
                    // as fail(message), or as fail("") when there is no message.
                    if (e == null || e.getMessage() == null) {
                        onFileLoadFail(okHttpRequestFileCallback, "");
                    } else {
                        LogUtils.logD(TAG, e.getMessage());
                        onFileLoadFail(okHttpRequestFileCallback, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        LogUtils.logD(TAG, response.toString());
                        // On 2xx the decoded body goes to onFileLoadSuccess, which parses it as
                        // the JSON reply unless the text happens to name an existing file.
                        if (response.isSuccessful()) {
                            onFileLoadSuccess(okHttpRequestFileCallback, new String(response.body().bytes(),
                                    (responseResuleCharacterEncoding == null ? responseResuleCharacterEncodingDefault
                                            : responseResuleCharacterEncoding)));
                        } else {
                            // A non-2xx status passes on the reason phrase and gives error(-1,
                            // phrase).
                            onFileLoadError(okHttpRequestFileCallback, new String(response.message().getBytes(),
                                    (responseResuleCharacterEncoding == null ? responseResuleCharacterEncodingDefault
                                            : responseResuleCharacterEncoding)));
                        }
                    } catch (Exception e) {
                        onFileLoadError(okHttpRequestFileCallback, "");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 请求数据结果回调接口
     */
    public interface OkHttpRequestCallback {
        //请求成功回调
        void success(String data) throws JSONException;

        //请求失败回调
        void error(int status, String statusMessage);

        //请求异常回调
        void fail(String data);
    }

    /**
     * 文件请求回调
     */
    public interface OkHttpRequestFileCallback {
        //下载成功
        void success(String saveFilePath) throws JSONException;

        //下载失败
        void error(int status, String statusMessage);

        //下载异常
        void fail(String data);

        //正在下载：进度（0~100）
        void fileLoadingProgress(double progress);
    }

    /**
     * 打印输出
     *
     * @param params
     */
    public void debug(String params) {
        // Logs through LogUtils under the class tag; a null message logs "params is null".
        if (params == null) {
            LogUtils.logD(TAG, "params is null");
        } else {
            LogUtils.logD(TAG, params);
        }
    }

    /**
     * Posts the parsing of a 2xx body to the main thread and maps its status_code to one callback
     * method. A null callback skips everything, including the toasts and the login redirect.
     */
    private void onSuccess(final OkHttpRequestCallback callback, final String data) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        debug("resultData  :" + data);
                        JSONObject jsonObject = null;
                        // Parsing starts at the first occurrence of {"status", so any text before
                        // it is skipped. When the reply does not contain it, the callback receives
                        // error(-1, "").
                        if (data.indexOf("{\"status\"") >= 0) {
                            String dataTem = data.substring(data.indexOf("{\"status\""));
                            jsonObject = new JSONObject(dataTem);
                            // A missing or non-numeric status_code throws JSONException, which the
                            // catch below turns into error(-1, ""). Codes not listed fall to
                            // default.
                            switch (jsonObject.getInt("status_code")) {
                                case 200:
                                    debug("success  :" + data);
                                    if (callback != null) {
                                        // Exceptions from the caller's success handler are caught
                                        // and printed here, so for code 200 they never turn into
                                        // error calls.
                                        try {
                                            // A missing "data" field is passed on as "".
                                            callback.success(jsonObject.optString("data"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case 4001:
                                case 4006:
                                case 2016:
                                case 2017:
                                case 2018:
                                case 2022:
                                case 2028:
                                    debug("error  :" + data);
                                    // For these codes only the code is forwarded, with an empty
                                    // message.
                                    callback.error(jsonObject.getInt("status_code"), "");
                                    break;
                                case 2023:
                                case 4002:
                                    // These codes count as success with an empty payload. A
                                    // JSONException thrown by the caller here reaches the outer
                                    // catch and produces error(-1, "").
                                    callback.success("");
                                    break;
                                case 3000:
                                case 3019:
                                    LogUtils.logD(TAG, data);
                                    // Closes every activity except MainHomePageActivity. Then, for
                                    // a logged-in user on an Activity other than LoginActivity, it
                                    // shows the kick-out toast, calls logoutOpenFile and opens
                                    // LoginActivity. All these checks use the shared context.
                                    MyApplication.finishOtherActivity(MainHomePageActivity.class.getName());
                                    if (context instanceof Activity && !(context instanceof LoginActivity)
                                            && UserInfoUtils.checkUserWheatherLogined()) {
                                        LogUtils.logE(TAG, context.getString(R.string.toast_hint_into_user_be_kick_out));
                                        DialogUtils.showToastShort(context, R.string.toast_hint_into_user_be_kick_out);
                                        ChatUtils.getInstance(context).logoutOpenFile();
                                        ActivityUtils.jump(context, LoginActivity.class);
                                    }
                                    // When the shared context is the home page, initShowCarId is
                                    // called on it before the error is reported.
                                    if (context instanceof MainHomePageActivity) {
                                        ((MainHomePageActivity)context).initShowCarId();
                                    }
                                    if (callback != null) {
                                        // A missing "status" field throws here, so the caller gets
                                        // error(-1, "") instead of the code.
                                        callback.error(jsonObject.getInt("status_code"),
                                                jsonObject.getString("status"));
                                    }
                                    break;
                                default:
                                    debug("error  :" + data);
                                    // The reply's "status" text is shown as a short toast before
                                    // the error callback.
                                    DialogUtils.showToastShort(context, jsonObject.getString("status"));
                                    if (callback != null) {
                                        callback.error(jsonObject.getInt("status_code"),
                                                jsonObject.getString("status"));
                                    }
                                    break;
                            }
                        } else {
                            callback.error(-1, "");
                        }
                    } catch (JSONException je) {
                        // A malformed reply is logged and reported as error(-1, "").
                        LogUtils.logE(TAG, je.getMessage());
                        callback.error(-1, "");
                    }
                }
            });
        }
    }

    /**
     * Posts error(-1, msg) to the main thread, with a null or empty msg sent as "". The code
     * passed is always -1 here.
     */
    private void onError(final OkHttpRequestCallback callback, final String msg) {
        debug(msg);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg == null || "".equals(msg)) {
                        if (callback != null) {
                            callback.error(-1, "");
                        }
                    } else {
                        debug("error  :" + msg);
                        if (callback != null) {
                            callback.error(-1, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts fail(msg) to the main thread for network failures, with a null or empty msg sent as
     * "".
     */
    private void onFail(final OkHttpRequestCallback callback, final String msg) {
        debug(msg);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg == null || "".equals(msg)) {
                        if (callback != null) {
                            callback.fail("");
                        }
                    } else {
                        debug("fail  :" + msg);
                        if (callback != null) {
                            callback.fail(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by download and upload success. If data names an existing file, it is a download path
     * and goes straight to success. Otherwise the whole text is parsed as JSON, without the
     * {"status" search that onSuccess does. Example: an existing "/aaa/111.png" gives
     * success("/aaa/111.png"), and a body with status_code 200 gives success of its "data" field.
     */
    private void onFileLoadSuccess(final OkHttpRequestFileCallback callback, final String data) {
        debug(data);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (new File(data).exists()) {
                        try {
                            callback.success(data);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            switch (jsonObject.getInt("status_code")) {
                                case 200:
                                    debug("fileLoadSuccess  :" + data);
                                    if (callback != null) {
                                        try {
                                            callback.success(jsonObject.optString("data"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    // A non-200 code with an empty status gives error(code, "")
                                    // and no toast; otherwise a toast is shown and error(code,
                                    // status) is called. A missing status key throws and falls to
                                    // the catch.
                                    if (jsonObject.getString("status") == null ||
                                            "".equals(jsonObject.getString("status"))) {
                                        if (callback != null) {
                                            callback.error(jsonObject.getInt("status_code"), "");
                                        }
                                    } else {
                                        debug("fileLoadError  :" + data);
                                        DialogUtils.showToastShort(context, jsonObject.getString("status"));
                                        if (callback != null) {
                                            callback.error(jsonObject.getInt("status_code"),
                                                    jsonObject.getString("status"));
                                        }
                                    }
                                    break;
                            }
                        } catch (JSONException je) {
                            // Parse failures are re-posted through onFileLoadError, so the caller
                            // gets error(-1, "") one main-thread hop later.
                            onFileLoadError(callback, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * File counterpart of onError: posts error(-1, msg) to the main thread, with "" for a null or
     * empty msg.
     */
    private void onFileLoadError(final OkHttpRequestFileCallback callback, final String msg) {
        debug(msg);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg == null || "".equals(msg)) {
                        if (callback != null) {
                            callback.error(-1, "");
                        }
                    } else {
                        debug("fileLoadErroe  :" + msg);
                        if (callback != null) {
                            callback.error(-1, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * File counterpart of onFail: posts fail(msg) to the main thread, with "" for a null or empty
     * msg.
     */
    private void onFileLoadFail(final OkHttpRequestFileCallback callback, final String msg) {
        debug(msg);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (msg == null || "".equals(msg)) {
                        if (callback != null) {
                            callback.fail("");
                        }
                    } else {
                        debug("fileLoadFaik  :" + msg);
                        if (callback != null) {
                            callback.fail(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts one update per chunk. The values are the truncated int percentages computed in the
     * download and upload loops, widened to double.
     */
    private void onFileLoadingProgress(final OkHttpRequestFileCallback callback, final double progress) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    debug("fileLoadProgress  :" + progress);
                    if (callback != null) {
                        callback.fileLoadingProgress(progress);
                    }
                }
            });
        }
    }
}
