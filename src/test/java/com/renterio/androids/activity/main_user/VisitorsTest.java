package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/** My visitors (UserVistorActivity: getvistor type 0 = who visited me, type 1 = whom I visited). */
public class VisitorsTest extends AppTestBase {

    /**
     * One client, shared by body and visitedBy.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Built from the app's own configured host, so test requests reach the same server the app
     * talks to.
     */
    private static final String API = "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/yulian/api/";

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /**
     * Returns the response body as text, and try-with-resources closes the response afterwards.
     */
    private static String body(Request request) throws Exception {
        try (Response r = HTTP.newCall(request).execute()) {
            return r.body().string();
        }
    }

    /** Another driver, on their own phone, logs in and opens my page. */
    private static void visitedBy(String phone, int me) throws Exception {
        signUp(phone);
        body(new Request.Builder().url(API + "sms?type=1&ub_cellphone=" + phone).build());
        // The login reply holds the token at data.info.access_token.
        String token = new JSONObject(body(new Request.Builder().url(API + "login").post(new FormBody.Builder()
                .add("ub_cellphone", phone).add("code", BackendServer.smsCode(phone, 1)).build()).build()))
                .getJSONObject("data").getJSONObject("info").getString("access_token");
        // Opening my page with the other account's token is what records the visit.
        body(new Request.Builder().url(API + "othersfiles?access_token=" + token + "&ub_id=" + me).build());
    }

    /** The rows of one page of the visitors screen, laid out as the screen shows them. */
    private static RecyclerView page(Activity visitors, int index) {
        // Page index 0 or 1 selects the ViewPager child, which assumes the children are in page
        // order.
        RecyclerView list = (RecyclerView) ((android.support.v4.view.ViewPager) visitors.findViewById(R.id.vpgShowList))
                .getChildAt(index).findViewById(R.id.recyList);
        // Robolectric does no layout by itself. Without this 1080×1920 pass the list would have no
        // child rows to count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Activity visitors(MainUserActivity me) throws Exception {
        click(me, R.id.lnUserVisitor);
        final Activity visitors = follow(me);
        waitFor("both visitor lists", new Callable<Boolean>() {
            public Boolean call() {
                // Both pages are ready only once each has its visitor adapter set.
                return page(visitors, 0).getAdapter() instanceof com.renterio.androids.adapter.UserVistorAdapter
                        && page(visitors, 1).getAdapter() instanceof com.renterio.androids.adapter.UserVistorAdapter;
            }
        });
        return visitors;
    }

    @Test
    public void showsWhoVisitedMeAndWhomIVisited() throws Exception {
        signUp("13800020081");
        EventBus.getDefault().unregister(logIn("13800020081"));
        visitedBy("13800020082", UserInfoUtils.getInstance(null).getUserInfoDto().info.ubId);
        final MainUserActivity me = open(MainUserActivity.class);
        waitFor("the visitor on my page", new Callable<Boolean>() {
            public Boolean call() {
                // My profile page shows the single visitor as one child of its visitors row.
                return ((LinearLayout) me.findViewById(R.id.lnVisitors)).getChildCount() == 1;
            }
        });
        Activity visitors = visitors(me);
        RecyclerView visitedMe = page(visitors, 0);
        assertEquals(1, visitedMe.getChildCount());
        assertEquals("车友0082", ((TextView) visitedMe.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(0, page(visitors, 1).getAdapter().getItemCount());
        // I open the visitor's page from the list: now I have visited them
        visitedMe.getChildAt(0).findViewById(R.id.imgPeopleHead).performClick();
        idle();
        final Activity visitor = follow(visitors);
        waitFor("the visitor's page", new Callable<Boolean>() {
            public Boolean call() {
                // The loading overlay going to GONE means the visitor's page has finished its
                // request.
                return visitor.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        // 2.1 s clears the 2-second window with 100 ms to spare.
        Thread.sleep(2100); // the app drops a repeat of the same request within 2 s
        // A fresh profile screen and visitors screen load the lists again, and page 1 should now
        // hold the visitor.
        RecyclerView iVisited = page(visitors(open(MainUserActivity.class)), 1);
        assertEquals(1, iVisited.getChildCount());
        assertEquals("车友0082", ((TextView) iVisited.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }
}
