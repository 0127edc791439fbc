/*
 * Tests face swiping against the server. Drivers are signed up and placed with driverAt, and their
 * likes and privacy choices are set directly through Others forms. The phone under test then logs
 * in and opens either the card panel from the discover tab or the RecyclerView card screen. The
 * tests wait until the cards have loaded, swipe or press a button, and advance the main looper.
 * Results are checked on the cards on screen and on the server's like counts, read through likes.
 * The helpers treat a container's last child as the top card.
 */
package com.renterio.androids.activity.main_discover;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.adapter.mainDiscover.ShuaLianListAdapter;
import com.renterio.androids.dto.main.Discover.ShuaLianItemDto;
import com.renterio.androids.view.cardSlidePanel.CardItemView;
import com.renterio.androids.view.cardSlidePanel.CardSlidePanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face swiping — cards of the drivers around, liked by a swipe to the right. */
public class ShuaLianTest extends DiscoverTestBase {

    /** The nearest driver comes first; she liked me already, so my swipe to the right makes it mutual. */
    @Test
    public void swipingRightOnSomeoneWhoLikedMeMakesItMutual() throws Exception {
        // Both drivers share a latitude; this one sits 0.02 degrees of longitude west of the
        // second, and the test expects it on the first card.
        Others.Driver near = driverAt("13900160701", "121.4911,31.2353");
        driverAt("13900160702", "121.5111,31.2353");
        // My own account gets no location.
        Others.Driver me = Others.signUp("13900160703");
        Others.form("addenjoy", near, "ub_id", "" + me.id);
        logIn("13900160703");

        CardSlidePanel panel = cardsFromDiscover("车友0701");
        assertEquals("[车友0701, 车友0702]", shownNames(panel).toString());

        swipeRight(panel);
        // The latest dialog is the mutual-like notice; its hint text names the other driver.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("你与车友0701相互喜欢了对方", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHint)).getText().toString());
        // Polls the server until the near driver's like count reaches 1, which shows the swipe's
        // like was stored.
        waitForLikes(near.id, 1);
        // With the first card gone, the second driver's card is on top.
        assertEquals("车友0702", name(top(panel)));
    }

    /** On the card-stack screen the button to the right likes the top card, the one to the left only drops it. */
    @Test
    public void theRightButtonLikesTheTopCardAndTheLeftOneOnlyDropsIt() throws Exception {
        // Three drivers 0.01 degrees of longitude apart on one latitude, so c is listed last.
        Others.Driver a = driverAt("13900160711", "121.3755,31.2421");
        Others.Driver b = driverAt("13900160712", "121.3855,31.2421");
        Others.Driver c = driverAt("13900160713", "121.3955,31.2421");
        Others.signUp("13900160714");
        logIn("13900160714");

        final ShuaLianActivity2 screen = open(ShuaLianActivity2.class);
        final RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recyShuaLian);
        waitFor("the cards", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the adapter exists, holds all three drivers and has laid out all
                // three as children. Only then can the children be read as cards.
                return cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3 && cards.getChildCount() == 3;
            }
        });
        // The RecyclerView's last child is taken as the top card, which is c here.
        assertEquals("车友0713", name(cards.getChildAt(cards.getChildCount() - 1)));
        // a card bound again to someone without a photo drops the photo it showed
        ViewHolder card = (ViewHolder) cards.getChildViewHolder(cards.getChildAt(0));
        ImageView head = card.getView(R.id.imgPeopleHead);
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        head.setImageBitmap(photo);
        ShuaLianItemDto noPhoto = new ShuaLianItemDto();
        // Apart from udAgeDisplay, set to 1, every field keeps its default, so the item has no
        // photo.
        noPhoto.udAgeDisplay = 1;
        ((ShuaLianListAdapter) cards.getAdapter()).convert(card, noPhoto);
        // Passes when the head view no longer holds the exact bitmap set above, whether the
        // drawable changed type or carries another bitmap.
        assertFalse(head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == photo);
        ((ShuaLianListAdapter) cards.getAdapter()).onBindViewHolder(card, card.getAdapterPosition());

        // The right button likes the top card (c). Advancing the main looper 400 ms lets the
        // click's posted work run.
        click(screen, R.id.btnRight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitForLikes(c.id, 1);
        // One item fewer, and b is now the top card.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("车友0712", name(cards.getChildAt(cards.getChildCount() - 1)));

        click(screen, R.id.btnLeft);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The left button also takes a card off, leaving only a. The following checks show it sent
        // no like, since neither a nor b has one.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("车友0711", name(cards.getChildAt(cards.getChildCount() - 1)));
        assertEquals(0, likes(b.id));
        assertEquals(0, likes(a.id));
    }

    /** Not shown: me, whom I liked already, and whoever hid from face swiping in the privacy settings. */
    @Test
    public void theCardsLeaveOutMeWhomILikedAndWhoHides() throws Exception {
        // Three drivers 0.001 degrees apart. Only the first should be shown: the second is liked
        // by me and the third hides.
        driverAt("13900160721", "121.4911,31.2353");
        Others.Driver liked = driverAt("13900160722", "121.4921,31.2353");
        Others.Driver hidden = driverAt("13900160723", "121.4931,31.2353");
        // The privacy form with face=1 takes this driver out of face swiping.
        Others.form("privacy", hidden, "face", "1");
        Others.Driver me = driverAt("13900160724", "121.4811,31.2353");
        Others.form("addenjoy", me, "ub_id", "" + liked.id);
        logIn("13900160724");

        CardSlidePanel panel = cardsFromDiscover("车友0721");
        assertEquals("[车友0721]", shownNames(panel).toString());

        // the card, filled again for someone without a photo, drops the photo it showed
        ImageView head = (ImageView) top(panel).findViewById(R.id.imgPeopleHead);
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        head.setImageBitmap(photo);
        ShuaLianItemDto noPhoto = new ShuaLianItemDto();
        noPhoto.udAgeDisplay = 1;
        // The panel keeps its data listener in a private field, so it is read through
        // ReflectionHelpers. Calling setData with the photo-less item repeats the adapter check
        // above, this time for the panel's top card.
        ReflectionHelpers.<CardSlidePanel.CardSetDataListener<ShuaLianItemDto>>getField(panel, "cardSetDataListener")
                .setData((CardItemView) top(panel), noPhoto);
        assertFalse(head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == photo);
    }

    // ---- drivers and hands -------------------------------------------------------------------------------------

    /** The discover tab's face-swiping entry, tapped; the card stack once the first card shows the name. */
    private static CardSlidePanel cardsFromDiscover(final String first) throws Exception {
        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        // Taps the face-swiping entry of the discover tab; follow then opens the screen it
        // started.
        click(discover, R.id.relDiscoverShuaLian);
        final CardSlidePanel panel = (CardSlidePanel) follow(discover).findViewById(R.id.image_slide_panel);
        // Polls until the top card carries the expected first name, so the cards have arrived from
        // the server.
        waitFor("the cards", new Callable<Boolean>() {
            public Boolean call() {
                return first.equals(name(top(panel)));
            }
        });
        return panel;
    }

    /** A driver whose phone told the server where it is ("lng,lat"). */
    private static Others.Driver driverAt(String phone, String lngLat) throws Exception {
        Others.Driver d = Others.signUp(phone);
        // Sends the location as "lng,lat" text, with Shanghai as the city.
        Others.form("obtainloc", d, "ud_location", lngLat, "ud_city", "上海市");
        return d;
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.tvPeopleName)).getText().toString();
    }

    /** The card on top: the panel's last child, drawn last. */
    private static View top(CardSlidePanel panel) {
        // The top card is the last child, because children are drawn in index order.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    /** Names on the cards that show, top card first. */
    private static List<String> shownNames(CardSlidePanel panel) {
        List<String> out = new ArrayList<String>();
        // Walks from the last child down so that the top card's name comes first.
        for (int i = panel.getChildCount() - 1; i >= 0; i--) {
            View card = panel.getChildAt(i);
            // Skips children that are not cards and cards that are not visible.
            if (card instanceof CardItemView && card.getVisibility() == View.VISIBLE) out.add(name(card));
        }
        return out;
    }

    /** Drags the top card two thirds of the panel's width to the right and lets go. */
    private static void swipeRight(CardSlidePanel panel) {
        View top = top(panel);
        // The drag starts at the centre of the top card.
        float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One down event, then ten moves 20 ms apart. Each move shifts 1/15 of the panel's width,
        // so the tenth lands at 10/15 = 2/3. The up event follows at 220 ms, also at 2/3. On a
        // 1080-pixel panel each step is 72 pixels and the release comes 720 pixels right of the
        // centre.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * panel.getWidth() / 15f, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + panel.getWidth() * 2 / 3f, y, 0));
        // Advances the main looper one second so the card's fly-out and the handling after it can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int likes(int ubId) throws Exception {
        // Reads the like count shown on the driver's public profile. A missing field gives -1,
        // which never equals the 0 or 1 the tests expect.
        return Others.get("othersfiles?ub_id=" + ubId).getJSONObject("data").optInt("ud_likeunm", -1);
    }

    private static void waitForLikes(final int ubId, final int n) throws Exception {
        // The description names the wait in waitFor's failure message.
        waitFor(n + " likes of " + ubId, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return likes(ubId) == n;
            }
        });
    }
}
