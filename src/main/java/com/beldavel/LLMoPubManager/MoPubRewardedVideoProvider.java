/*
 * Wraps MoPub's static rewarded-video API for one ad unit and forwards its events to the inherited
 * ad callbacks. initialize stores the ad unit ID and registers this object as the rewarded-video
 * listener. load, show and isAvailable then ask MoPubRewardedVideos whether a video is ready for
 * that unit rather than keeping a loaded flag of their own. Load failures retry after five seconds
 * and every close schedules a new load after one second. _isShowing and _isWatched, reset by show
 * and set by the start and completion events, decide what the close event reports.
 */
package com.beldavel.LLMoPubManager;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Map;
import java.util.Set;

class MoPubRewardedVideoProvider extends MoPubAdsProvider implements MoPubRewardedVideoListener
{
    private static final String TAG = MoPubRewardedVideoProvider.class.getSimpleName();

    private static final int DEFAULT_DELAY_AFTER_SHOW_COMPLETE = 1 * 1000;
    private static final int DEFAULT_DELAY_AFTER_LOADING_FAILED = 5 * 1000;

    /**
     * Empty until initialize succeeds; assertProviderAvailable keeps the empty value from reaching
     * MoPub.
     */
    @NonNull
    private String _adUnitId = "";
    private boolean _isProviderAvailable = false;
    private boolean _isLoadingDelayed = false;

    // ad state fields.
    private boolean _isWatched = false;
    private boolean _isClicked = false;
    /**
     * True only between onRewardedVideoStarted and the close or playback error; _isWatched is set
     * by the completion event.
     */
    private boolean _isShowing = false;

    // ctor/init methods.
    public MoPubRewardedVideoProvider()
    {
        super(1);
    }

    /**
     * A null or empty ID leaves the provider unavailable, so no listener is registered and every
     * later call returns early.
     */
    void initialize(@Nullable String adUnitId, @Nullable Map<String, Object> localExtras)
    {
        // if not set up, then don't try load ad
        if (adUnitId == null || adUnitId.isEmpty())
        {
            Log.e(TAG, "adUnitId is null or empty.");
            return;
        }

        _isProviderAvailable = true;
        _adUnitId = adUnitId;

        // Set the listener so that callback messages can be received.
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    private boolean assertProviderAvailable()
    {
        if (!_isProviderAvailable)
        {
            Log.d(TAG, "ads provider is not available for use.");
            return false;
        }

        return true;
    }

    // ads api methods.
    public boolean isAvailable()
    {
        if (!assertProviderAvailable())
            return false;

        return MoPubRewardedVideos.hasRewardedVideo(_adUnitId);
    }

    public void load()
    {
        MoPubUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!assertProviderAvailable())
                    return;

                // Nothing is requested while a video is already ready.
                if (MoPubRewardedVideos.hasRewardedVideo(_adUnitId))
                    return;

                invokeAdRequestedCallback();
                MoPubRewardedVideos.loadRewardedVideo(_adUnitId);
            }
        });
    }

    public void load(final int delay)
    {
        if (!assertProviderAvailable())
            return;

        // These checks run on the caller's thread; the delayed load() repeats them on the UI
        // thread.
        if (MoPubRewardedVideos.hasRewardedVideo(_adUnitId))
            return;

        if (delay <= 0)
        {
            load();
            return;
        }

        if (_isLoadingDelayed)
            return;

        _isLoadingDelayed = true;
        // Handler() binds to the calling thread's looper, so this overload needs a thread that has
        // one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                _isLoadingDelayed = false;
                // Inside the Runnable this still calls the provider's load(), since Runnable has
                // no such method.
                load();
            }
        }, delay);
    }

    public void show()
    {
        MoPubUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!assertProviderAvailable())
                    return;

                // show does nothing until a video is ready, and no show callback is sent in that
                // case.
                if (!MoPubRewardedVideos.hasRewardedVideo(_adUnitId))
                    return;

                // Flags are cleared per show so an earlier session's start or completion cannot
                // affect this close.
                _isWatched = false;
                _isClicked = false;
                _isShowing = false;
                MoPubRewardedVideos.showRewardedVideo(_adUnitId);
            }
        });
    }

    // Ad Listener methods
    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId)
    {
        Log.d(TAG, "onRewardedVideoLoadSuccess: ");
        invokeAdLoadCallback(1);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
    {
        Log.d(TAG, "onRewardedVideoLoadFailure: error code = " + errorCode.toString());
        invokeAdLoadCallback(0, errorCode.toString());
        load(DEFAULT_DELAY_AFTER_LOADING_FAILED);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId)
    {
        Log.d(TAG, "onRewardedVideoStarted: ");
        _isShowing = true;
        invokeAdShowCallback(1);
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
    {
        Log.d(TAG, "onRewardedVideoPlaybackError: error code = " + errorCode.toString());
        // With _isShowing cleared, a following close reports no hide.
        _isShowing = false;
        invokeAdShowCallback(0, errorCode.toString());
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId)
    {
        Log.d(TAG, "onRewardedVideoClosed: ");

        // The flag is read before being cleared; the reload is scheduled whether or not playback
        // started.
        boolean isShowing = _isShowing;
        _isShowing = false;
        load(DEFAULT_DELAY_AFTER_SHOW_COMPLETE);

        if (isShowing)
        {
            // Result 1 when the completion event came before the close, otherwise 2 with the
            // message "Not fully watched".
            int placementDisplayResult = 2;
            String placementDisplayError = "";
            if (_isWatched)
                placementDisplayResult = 1;
            else
                placementDisplayError = "Not fully watched";

            invokeAdHideCallback(placementDisplayResult, placementDisplayError);
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward)
    {
        Log.d(TAG, "onRewardedVideoCompleted: ");
        // Only records completion; onRewardedVideoClosed reports the outcome.
        _isWatched = true;
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId)
    {
        Log.d(TAG, "onRewardedVideoClicked: ");
        _isClicked = true;
        invokeAdClickedCallback();
    }
}
