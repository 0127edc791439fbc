/*
 * Runs the app under Robolectric from a plain main method and prints every screen it reaches. main
 * runs the nested Run test through JUnit. Run starts the backend replacement, grants permissions,
 * then follows each started intent one screen at a time, paging through the welcome pager on the
 * way. idle drains the main looper repeatedly, and print walks each screen's view tree.
 */
package com.renterio.androids;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.activity.SplashActivity;
import com.renterio.androids.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): runs the app in its host, Robolectric, as a user starts it — MyApplication,
 * SplashActivity, then every screen that the app starts in turn — and prints each screen with its visible texts.
 * On the welcome pages it swipes to the last page and presses the jump button, as a user would. The backend
 * replacement runs meanwhile on the app's host (system property renterio.api.host).
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run had no failures, so a calling script can check the
        // outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            BackendServer server = BackendServer.start(System.getProperty("renterio.api.host", "127.0.0.1"), 80);
            try {
                walk();
            } finally {
                server.stop();
            }
        }

        private void walk() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The cap of 10 screens stops a loop of screens that keep starting each other; the
            // walk ends earlier when nothing more is started.
            for (int screens = 0; activity != null && screens < 10; screens++) {
                idle();
                print(activity);
                if (activity instanceof WelcomeActivity) {
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.vpgWelcome);
                    // Page 0 is already showing, so this starts at 1: with 3 pages it visits pages
                    // 1 and 2, idling after each so page-change listeners run.
                    for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                        pager.setCurrentItem(page, false);
                        idle();
                    }
                    print(activity);
                    activity.findViewById(R.id.btnJump).performClick();
                    idle();
                }
                // getNextStartedActivity consumes the intent; a null intent or one without a
                // component ends the walk.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                // The next screen is built with the very intent that was started, so it receives
                // that intent's extras.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    /**
     * Twenty rounds of idling and 100 ms sleeps give other threads about 2 seconds to post
     * results; the final idle handles anything posted during the last sleep, and an interrupt ends
     * the wait early.
     */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // Only positive ids are looked up, which leaves out View.NO_ID (-1).
        if (view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
