package com.renterio.androids.activity.main_discover;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/**
 * The discover tests: each starts on an empty server and ends with the user logged out and off the chat
 * server (the app keeps both in static fields, which outlive a test; the next test's server gives the same ids out
 * again and re-creates their chat accounts).
 */
public abstract class DiscoverTestBase extends AppTestBase {

    @Before
    public void emptyServer() {
        BackendServer.reset();
    }

    @After
    public void loggedOut() {
        if (UserInfoUtils.checkUserWheatherLogined()) {
            ChatUtils.getInstance(null).logoutOpenFile();
        }
        ChatUtils.getInstance(null).closeConnection();
    }
}
