/*
 * Checks the people counts and lists on the user's page: two users like the owner, the owner likes
 * one of them back, and the counter and the three pages of the favourites screen must agree. The
 * likes are set up on the server before the owner signs in on the device. names switches pages
 * without animation and reads the page that is on screen.
 */
package com.renterio.androids.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.activity.main_user.UserFavoritePeopleActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Who likes me (the count on my page), the people I like, and the mutual ones. */
public class FavoritePeopleTest extends SocialTestBase {

    @Test
    public void whoLikesMeWhomILikeAndMutual() throws Exception {
        int me = person("13800040301", "Me");
        int bea = person("13800040302", "Bea");
        person("13800040303", "Cal");
        // Two users like the owner, and the owner likes the first of them, which makes that pair
        // mutual.
        as(serverLogIn("13800040302"), "addenjoy", "ub_id", String.valueOf(me));
        as(serverLogIn("13800040303"), "addenjoy", "ub_id", String.valueOf(me));
        as(serverLogIn("13800040301"), "addenjoy", "ub_id", String.valueOf(bea));
        signIn("13800040301");

        final MainUserActivity mine = open(MainUserActivity.class);
        waitFor("the like count", new Callable<Boolean>() {
            public Boolean call() {
                // The counter counts the people who like the owner.
                return "2".equals(text(mine, R.id.tvUserLikeNum));
            }
        });
        click(mine, R.id.tvUserLikeNum);
        Activity favourites = follow(mine);
        assertTrue(favourites instanceof UserFavoritePeopleActivity);
        ViewPager pages = (ViewPager) favourites.findViewById(R.id.vpgShowList);
        // Page 0 lists both people who like the owner, the later one first. Page 1 holds the one
        // the owner likes, and page 2 the mutual one.
        assertEquals("[Cal, Bea]", names(pages, 0).toString());
        assertEquals("[Bea]", names(pages, 1).toString());
        assertEquals("[Bea]", names(pages, 2).toString());
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    /** The user swipes to the page and reads the names on it. */
    private static List<String> names(final ViewPager pages, final int page) throws Exception {
        // Switching without smooth scrolling makes the page current at once, and the wait then
        // covers its loading.
        pages.setCurrentItem(page, false);
        waitFor("page " + page, new Callable<Boolean>() {
            public Boolean call() {
                return !texts(shown(pages)).isEmpty();
            }
        });
        return texts(shown(pages));
    }

    /** The list on the page the pager shows. */
    private static View shown(ViewPager pages) {
        // The pager lays its pages side by side, so the page whose left edge equals the pager's
        // scroll offset is the one on screen.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i).findViewById(R.id.recyList);
        }
        throw new AssertionError("no page shown");
    }
}
