/*
 * Holds the ad type a subclass passes in and forwards its request, load, show, hide and click
 * events to one listener, adding that ad type to each.
 */
package com.beldavel.LLMoPubManager;

/**
 * Base of the ad providers: passes their callbacks with the ad type to the caller's listener. A
 * null listener drops them.
 */
abstract class MoPubAdsProvider
{
    private final int _adType;
    /**
     * May be replaced at any time; events raised before it is set are lost rather than queued.
     */
    private IMoPubAdsListener _listener;

    MoPubAdsProvider(int adType)
    {
        _adType = adType;
    }

    void setAdsListener(IMoPubAdsListener listener)
    {
        _listener = listener;
    }

    protected void invokeAdRequestedCallback()
    {
        if (_listener != null)
            _listener.OnAdRequested(_adType);
    }

    /**
     * The one-argument overloads send an empty message, so listeners that call isEmpty on it, as
     * RecordedCallbacks does, never get null from them.
     */
    protected void invokeAdLoadCallback(int result)
    {
        invokeAdLoadCallback(result, "");
    }

    protected void invokeAdLoadCallback(int result, String errorMessage)
    {
        if (_listener != null)
            _listener.OnAdLoad(_adType, result, errorMessage);
    }

    protected void invokeAdShowCallback(int result)
    {
        invokeAdShowCallback(result, "");
    }

    protected void invokeAdShowCallback(int result, String errorMessage)
    {
        if (_listener != null)
            _listener.OnAdShow(_adType, result, errorMessage);
    }

    protected void invokeAdHideCallback(int result)
    {
        invokeAdHideCallback(result, "");
    }

    protected void invokeAdHideCallback(int result, String errorMessage)
    {
        if (_listener != null)
            _listener.OnAdHide(_adType, result, errorMessage);
    }

    protected void invokeAdClickedCallback()
    {
        if (_listener != null)
            _listener.OnAdClicked(_adType);
    }
}
