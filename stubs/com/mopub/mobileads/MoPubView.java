// Plain stand-in for the MoPub SDK (an ad service that no registry serves): only what this plug-in calls.
// Every load fills; while autorefresh is on and an ad is loaded, a new one loads every AUTOREFRESH_INTERVAL.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

public class MoPubView extends FrameLayout
{
    private static final int AUTOREFRESH_INTERVAL = 60 * 1000;

    public enum MoPubAdSize
    {
        MATCH_VIEW(-1),
        HEIGHT_50(50),
        HEIGHT_90(90),
        HEIGHT_250(250);

        private final int height;

        MoPubAdSize(int height)
        {
            this.height = height;
        }

        public static MoPubAdSize valueOf(int height)
        {
            for (MoPubAdSize adSize : values())
                if (adSize.height == height)
                    return adSize;
            return MATCH_VIEW;
        }
    }

    public interface BannerAdListener
    {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private BannerAdListener listener;
    private String adUnitId;
    private Map<String, Object> localExtras;
    private MoPubAdSize adSize;
    private boolean isAutorefreshEnabled = true;
    private boolean isLoaded = false;

    public MoPubView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Local extras are stored but never read in this stub; the SDK hands them to the ad adapters
     * when it loads an ad.
     */
    public void setLocalExtras(Map<String, Object> localExtras)
    {
        this.localExtras = localExtras;
    }

    public void setAdSize(MoPubAdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAutorefreshEnabled(boolean enabled)
    {
        isAutorefreshEnabled = enabled;
        handler.removeCallbacks(refresh);
        if (enabled && isLoaded)
            handler.postDelayed(refresh, AUTOREFRESH_INTERVAL);
    }

    /**
     * No ad is requested here: after one main-looper post this always reports a loaded banner,
     * while the SDK fetches an ad over the network and can report a failure.
     */
    public void loadAd()
    {
        handler.post(() ->
        {
            isLoaded = true;
            listener.onBannerLoaded(this);
            setAutorefreshEnabled(isAutorefreshEnabled);
        });
    }

    public void destroy()
    {
        isAutorefreshEnabled = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        listener.onBannerClicked(this);
        return true;
    }
}
