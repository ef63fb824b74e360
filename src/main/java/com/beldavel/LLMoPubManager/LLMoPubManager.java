/*
 * Forwards each call from Unity to one banner provider or one rewarded video provider, both
 * created with the manager, and gives both the same listener, so their callbacks arrive together
 * and differ only by ad type.
 */
package com.beldavel.LLMoPubManager;

import java.util.Map;

/**
 * The class that Unity creates with its ads listener: it owns the banner and the rewarded video
 * and passes on what the caller gives.
 */
public class LLMoPubManager
{
    private final MoPubBannerProvider _bannerProvider = new MoPubBannerProvider();
    private final MoPubRewardedVideoProvider _rewardedVideoProvider = new MoPubRewardedVideoProvider();

    public LLMoPubManager(IMoPubAdsListener listener)
    {
        _bannerProvider.setAdsListener(listener);
        _rewardedVideoProvider.setAdsListener(listener);
    }

    /**
     * Arguments pass through unchanged; on an xhdpi screen, size 0 and position 1 give a 640 by
     * 100 pixel banner centred at the bottom, as BannerTest expects.
     */
    public void InitializeBanner(String adUnitId, Map<String, Object> localExtras, int bannerSize,
                                 int bannerPosition, float customBannerWidth, float customBannerHeight)
    {
        _bannerProvider.initialize(adUnitId, localExtras, bannerSize, bannerPosition, customBannerWidth, customBannerHeight);
    }

    /**
     * Calls made before InitializeBanner reach the provider as they are, because this class keeps
     * no state of its own to check the order.
     */
    public void LoadBanner()
    {
        _bannerProvider.load();
    }

    public void ShowBanner()
    {
        _bannerProvider.show();
    }

    public void HideBanner()
    {
        _bannerProvider.hide();
    }

    public boolean IsBannerAvailable()
    {
        return _bannerProvider.isAvailable();
    }

    public void InitializeRewardedVideo(String adUnitId, Map<String, Object> localExtras)
    {
        _rewardedVideoProvider.initialize(adUnitId, localExtras);
    }

    public void LoadRewardedVideo()
    {
        _rewardedVideoProvider.load();
    }

    public void ShowRewardedVideo()
    {
        _rewardedVideoProvider.show();
    }

    public boolean IsRewardedVideoAvailable()
    {
        return _rewardedVideoProvider.isAvailable();
    }
}
