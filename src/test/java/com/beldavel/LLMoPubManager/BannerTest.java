/*
 * Checks the banner through LLMoPubManager and the stubbed MoPubView on a Robolectric LLActivity:
 * the load, show, hide and click callbacks, the layout placed over the content view, autorefresh,
 * retries and an empty ad unit. Posted work runs only when idle advances the main looper.
 */
package com.beldavel.LLMoPubManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The xhdpi qualifier sets a density of 2, so dp sizes appear doubled in the pixel asserts below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BannerTest
{
    private final RecordedCallbacks callbacks = new RecordedCallbacks();
    private final LLMoPubManager manager = new LLMoPubManager(callbacks);
    private ViewGroup content;

    @Before
    public void startActivity()
    {
        // Each test gets a fresh LLActivity, and banner layouts are expected as children of its
        // android.R.id.content view.
        content = Robolectric.buildActivity(LLActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void loadsShowsAndHidesBannerOverTheContent()
    {
        manager.InitializeBanner("banner-bottom", null, 0, 1, 0, 0);
        manager.LoadBanner();
        idle(Duration.ZERO);
        assertTrue(manager.IsBannerAvailable());
        manager.ShowBanner();
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The banner view is the layout's first child; the stub's performClick reports the click,
        // which gives the clicked 4 entry.
        layout.getChildAt(0).performClick();
        manager.HideBanner();

        assertEquals(Arrays.asList("requested 4", "load 4 1", "show 4 1", "clicked 4", "hide 4 1"), callbacks.calls);
        assertEquals(View.GONE, layout.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        // Size code 0 is 320 by 50 dp, which at density 2 gives 640 by 100 pixels.
        assertEquals(640, params.width);
        assertEquals(100, params.height);
    }

    @Test
    public void layoutFollowsPositionAndSizeCodes()
    {
        manager.InitializeBanner("banner-300x250", null, 1, 5, 0, 0);
        manager.LoadBanner();
        LLMoPubManager custom = new LLMoPubManager(callbacks);
        // A second manager adds a second layout, so it is child 1. Size code 4 takes the custom
        // width, so 200 dp becomes 400 pixels, and a height of 0 leaves the banner at
        // WRAP_CONTENT.
        custom.InitializeBanner("banner-custom", null, 4, 9, 200, 0);
        custom.LoadBanner();

        ViewGroup fixedLayout = (ViewGroup) content.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) fixedLayout.getLayoutParams()).gravity);
        ViewGroup.LayoutParams fixedBanner = fixedLayout.getChildAt(0).getLayoutParams();
        // Size code 1 is 300 by 250 dp, so 600 by 500 pixels.
        assertEquals(600, fixedBanner.width);
        assertEquals(500, fixedBanner.height);

        ViewGroup customLayout = (ViewGroup) content.getChildAt(1);
        FrameLayout.LayoutParams customParams = (FrameLayout.LayoutParams) customLayout.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, customParams.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, customParams.width);
        ViewGroup.LayoutParams customBanner = customLayout.getChildAt(0).getLayoutParams();
        assertEquals(400, customBanner.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, customBanner.height);
    }

    @Test
    public void showBeforeAnyLoadLoadsAndShowsTheBanner()
    {
        manager.InitializeBanner("banner-show-first", null, 0, 1, 0, 0);
        manager.ShowBanner();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        manager.HideBanner();

        assertEquals(Arrays.asList("requested 4", "load 4 1", "show 4 1", "hide 4 1"), callbacks.calls);
    }

    @Test
    public void shownAndHiddenAreSentOncePerChangeAndOnlyWhenLoaded()
    {
        manager.InitializeBanner("banner-visibility", null, 0, 1, 0, 0);
        // A hide before anything has loaded must send nothing, and a show before the load lands
        // must wait for that load.
        manager.HideBanner();
        manager.LoadBanner();
        manager.ShowBanner();
        assertFalse(callbacks.calls.contains("show 4 1"));

        idle(Duration.ZERO);
        manager.ShowBanner();
        manager.HideBanner();
        manager.HideBanner();

        // The show callback must come right after the load, and the repeated Show and Hide calls
        // must not send a second one of either.
        assertEquals("load 4 1", callbacks.calls.get(callbacks.calls.indexOf("show 4 1") - 1));
        assertEquals(1, Collections.frequency(callbacks.calls, "show 4 1"));
        assertEquals(1, Collections.frequency(callbacks.calls, "hide 4 1"));
    }

    @Test
    public void autorefreshRunsOnlyWhileShown()
    {
        manager.InitializeBanner("banner-refresh", null, 0, 1, 0, 0);
        manager.LoadBanner();
        // The stub refreshes every 60 seconds while autorefresh is on. 61 seconds covers one
        // interval, so a banner that is loaded but not shown must not refresh.
        idle(Duration.ofSeconds(61));
        assertEquals(1, Collections.frequency(callbacks.calls, "load 4 1"));

        manager.ShowBanner();
        idle(Duration.ofSeconds(61));
        assertEquals(2, Collections.frequency(callbacks.calls, "load 4 1"));

        manager.HideBanner();
        idle(Duration.ofSeconds(61));
        assertEquals(2, Collections.frequency(callbacks.calls, "load 4 1"));
    }

    @Test
    public void failedLoadIsReportedAndTriedOnceAgainAfterFiveSeconds()
    {
        MoPubBannerProvider provider = new MoPubBannerProvider();
        provider.setAdsListener(callbacks);
        provider.initialize("banner-failed", null, 0, 1, 0, 0);
        // Two failures in a row must each be reported but must lead to a single retry 5000 ms
        // later, checked at 4999 ms and then 1 ms on.
        provider.onBannerFailed(null, MoPubErrorCode.NO_FILL);
        provider.onBannerFailed(null, MoPubErrorCode.NO_FILL);

        idle(Duration.ofMillis(4999));
        assertEquals(Arrays.asList("load 4 0 NO_FILL", "load 4 0 NO_FILL"), callbacks.calls);
        idle(Duration.ofMillis(1));
        assertEquals(1, Collections.frequency(callbacks.calls, "requested 4"));
    }

    @Test
    public void emptyAdUnitIdLeavesBannerUnavailable()
    {
        manager.InitializeBanner("", null, 0, 1, 0, 0);
        manager.LoadBanner();
        manager.ShowBanner();
        idle(Duration.ZERO);

        assertFalse(manager.IsBannerAvailable());
        assertEquals(Collections.emptyList(), callbacks.calls);
        assertEquals(0, content.getChildCount());
    }

    /**
     * Advances the main looper's clock by the duration and runs the tasks due by then;
     * Duration.ZERO runs only what is already due. The other tests share it by static import.
     */
    static void idle(Duration duration)
    {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
