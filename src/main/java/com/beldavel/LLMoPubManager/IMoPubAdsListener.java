package com.beldavel.LLMoPubManager;

/**
 * Receives the ad callbacks of both providers. The ad type tells them apart: 1 for the rewarded
 * video, 4 for the banner. The error message is empty where none is given.
 */
public interface IMoPubAdsListener
{
    void OnAdRequested(int adType);

    void OnAdLoad(int adType, int result, String errorMessage);

    void OnAdShow(int adType, int result, String errorMessage);

    void OnAdHide(int adType, int result, String errorMessage);

    void OnAdClicked(int adType);
}
