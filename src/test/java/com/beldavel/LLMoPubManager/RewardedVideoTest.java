/*
 * Checks the rewarded video provider against the MoPubRewardedVideos stub, mostly by calling its
 * listener methods directly to fake each SDK event, and checks the reload delays with the main
 * looper clock.
 */
package com.beldavel.LLMoPubManager;

import static com.beldavel.LLMoPubManager.BannerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest
{
    private final RecordedCallbacks callbacks = new RecordedCallbacks();
    private final MoPubRewardedVideoProvider provider = new MoPubRewardedVideoProvider();

    @Before
    public void startActivity()
    {
        // Starting LLActivity sets LLActivity.selfInstance before the provider is used.
        Robolectric.buildActivity(LLActivity.class).setup();
        provider.setAdsListener(callbacks);
    }

    @Test
    public void loadsAndPlaysVideoToTheEnd()
    {
        LLMoPubManager manager = new LLMoPubManager(callbacks);
        manager.InitializeRewardedVideo("rewarded-watched", null);
        manager.LoadRewardedVideo();
        idle(Duration.ZERO);
        assertTrue(manager.IsRewardedVideoAvailable());
        manager.ShowRewardedVideo();
        // The stub starts the video on the next post and completes and closes it 30000 ms later,
        // so 30 seconds of idle reaches the hide with result 1.
        idle(Duration.ofSeconds(30));

        assertEquals(Arrays.asList("requested 1", "load 1 1", "show 1 1", "hide 1 1"), callbacks.calls);
    }

    @Test
    public void closeBeforeCompletionIsNotFullyWatchedAndLoadsAgainAfterOneSecond()
    {
        provider.initialize("rewarded-closed", null);
        provider.onRewardedVideoStarted("rewarded-closed");
        provider.onRewardedVideoClosed("rewarded-closed");
        idle(Duration.ofMillis(999));
        // A close with no completion must give hide result 2 with its message, and a new request
        // must come 1000 ms after the close, not at 999.
        assertEquals(Arrays.asList("show 1 1", "hide 1 2 Not fully watched"), callbacks.calls);

        idle(Duration.ofMillis(1));
        assertEquals("requested 1", callbacks.calls.get(2));
    }

    @Test
    public void playbackErrorIsReportedAndTheCloseAfterItSendsNoHide()
    {
        provider.initialize("rewarded-error", null);
        provider.onRewardedVideoStarted("rewarded-error");
        provider.onRewardedVideoPlaybackError("rewarded-error", MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        provider.onRewardedVideoClosed("rewarded-error");

        // After a playback error, which is reported as show result 0, the later close must send no
        // hide.
        assertEquals(Arrays.asList("show 1 1", "show 1 0 VIDEO_PLAYBACK_ERROR"), callbacks.calls);
    }

    @Test
    public void failedLoadIsTriedAgainAfterFiveSeconds()
    {
        provider.initialize("rewarded-failed", null);
        // A load failure must be retried 5000 ms later, and the retry shows up as the second
        // entry.
        provider.onRewardedVideoLoadFailure("rewarded-failed", MoPubErrorCode.NO_FILL);
        idle(Duration.ofMillis(4999));
        assertEquals(Collections.singletonList("load 1 0 NO_FILL"), callbacks.calls);

        idle(Duration.ofMillis(1));
        assertEquals("requested 1", callbacks.calls.get(1));
    }

    @Test
    public void loadedVideoIsNotRequestedAgain()
    {
        provider.initialize("rewarded-loaded", null);
        provider.load();
        idle(Duration.ZERO);
        // The stub now holds a video for this unit, so the second load must send neither a request
        // nor a load callback.
        provider.load();

        assertEquals(Arrays.asList("requested 1", "load 1 1"), callbacks.calls);
    }
}
