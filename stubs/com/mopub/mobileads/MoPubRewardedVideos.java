// Plain stand-in for the MoPub SDK (an ad service that no registry serves): only what this plug-in calls.
// Every load fills; a shown video plays for VIDEO_LENGTH on the main looper, then completes and closes.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos
{
    private static final int VIDEO_LENGTH = 30 * 1000;

    private static final Set<String> loadedAdUnitIds = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener)
    {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            loadedAdUnitIds.add(adUnitId);
            listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId)
    {
        return loadedAdUnitIds.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId)
    {
        if (!loadedAdUnitIds.remove(adUnitId))
            return;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onRewardedVideoStarted(adUnitId));
        handler.postDelayed(() ->
        {
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            listener.onRewardedVideoClosed(adUnitId);
        }, VIDEO_LENGTH);
    }
}
