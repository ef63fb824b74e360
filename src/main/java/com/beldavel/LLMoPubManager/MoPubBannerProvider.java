/*
 * Shows one MoPub banner inside a container laid over the main activity's content, and reports
 * load, show, hide and click events through the inherited callback methods. initialize stores the
 * settings and creates the container. load and show both build the MoPubView lazily on the UI
 * thread, sizing it and placing the container by the chosen gravity. show and hide record the
 * wanted visibility in _isShouldBeVisible and switch auto-refresh, while invokeVisibilityCallback
 * reports a show or hide only when it differs from the last one reported. A failed load clears
 * _isAvailable and schedules a retry five seconds later through load(int).
 */
package com.beldavel.LLMoPubManager;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

class MoPubBannerProvider extends MoPubAdsProvider implements MoPubView.BannerAdListener
{
    private static final String TAG = MoPubBannerProvider.class.getSimpleName();

    /**
     * Last-reported visibility values for _visibilityCallbackState; they keep
     * invokeVisibilityCallback from sending the same event twice in a row.
     */
    private static final int HIDDEN_CALLBACK_STATE = 0;
    private static final int SHOWN_CALLBACK_STATE = 1;
    private static final int DEFAULT_DELAY_AFTER_SHOW_COMPLETE = 1 * 1000;
    private static final int DEFAULT_DELAY_AFTER_LOADING_FAILED = 5 * 1000;
    /**
     * The class name lets this refer to the constants declared below; the default is 0.
     */
    private static final int BANNER_SIZE_DEFAULT = MoPubBannerProvider.BANNER_SIZE_320x50;
    /**
     * Size codes accepted by initialize; any other code falls back to 320x50 in both
     * setBannerSize(int) and getBannerSizeInPixels, while BANNER_SIZE_CUSTOM takes its dimensions
     * from the custom width and height instead.
     */
    private static final int BANNER_SIZE_320x50 = 0;
    private static final int BANNER_SIZE_300x250 = 1;
    private static final int BANNER_SIZE_728x90 = 2;
    private static final int BANNER_SIZE_160x600 = 3;
    private static final int BANNER_SIZE_CUSTOM = 4;

    private static final int BANNER_POSITION_DEFAULT = MoPubBannerProvider.BANNER_POSITION_BOTTOM_CENTER;
    /**
     * Position codes for setBannerPosition; an unknown code is placed bottom-centre with a
     * warning.
     */
    private static final int BANNER_POSITION_TOP_CENTER = 0;
    private static final int BANNER_POSITION_BOTTOM_CENTER = 1;
    private static final int BANNER_POSITION_TOP_LEFT = 2;
    private static final int BANNER_POSITION_TOP_RIGHT = 3;
    private static final int BANNER_POSITION_BOTTOM_LEFT = 4;
    private static final int BANNER_POSITION_BOTTOM_RIGHT = 5;

    private String _adUnitId;
    private int _bannerSize;
    private int _bannerPosition;
    private MoPubView _bannerView;
    private ViewGroup _layout;

    /**
     * Set only by a successful initialize; load, show and hide check it through
     * assertProviderAvailable, so a provider with no ad unit ID does nothing.
     */
    private boolean _isProviderAvailable = false;
    /**
     * Guards load(int) so that at most one delayed load is pending at a time.
     */
    private boolean _isLoadingDelayed = false;
    /**
     * Custom size in dp; -1, or any value not above zero, becomes WRAP_CONTENT in
     * setBannerSize(float, float).
     */
    private float _customBannerWidth = -1;
    private float _customBannerHeight = -1;
    private Map<String, Object> _localExtras;

    // ad state fields.
    private boolean _isAvailable = false;
    /**
     * Starts hidden so that the first show finding a loaded banner, or the first load completing
     * after show, reports a show.
     */
    private int _visibilityCallbackState = HIDDEN_CALLBACK_STATE;
    /**
     * Visibility requested through show and hide; onBannerLoaded reads it to report a show when a
     * banner arrives while it is set.
     */
    private boolean _isShouldBeVisible = false;

    // ctor/init methods.
    public MoPubBannerProvider()
    {
        super(4);
    }

    /**
     * With a null or empty ad unit ID the provider stays unavailable and load, show and hide later
     * return early; otherwise the settings are stored and the holding ConstraintLayout is created,
     * though nothing is attached to the screen until createBanner runs.
     */
    void initialize(@Nullable String adUnitId,
                    @Nullable Map<String, Object> localExtras,
                    int bannerSize,
                    int bannerPosition,
                    float customBannerWidth,
                    float customBannerHeight)
    {
        // if not set up, then don't try load ad
        if (adUnitId == null || adUnitId.isEmpty())
        {
            Log.e(TAG, "adUnitId is null or empty.");
            return;
        }

        _isProviderAvailable = true;
        _adUnitId = adUnitId;
        _bannerSize = bannerSize;
        _bannerPosition = bannerPosition;
        _customBannerWidth = customBannerWidth;
        _customBannerHeight = customBannerHeight;
        _localExtras = localExtras;

        Activity mainActivity = MoPubUtils.getMainActivity();
        _layout = new ConstraintLayout(mainActivity);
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
        // True from onBannerLoaded until the next onBannerFailed; auto-refresh loads while shown
        // do not clear it.
        return _isAvailable;
    }

    public void load()
    {
        MoPubUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips when a banner is already loaded, so a second load before any failure sends
                // no new request.
                if (!assertProviderAvailable() || _isAvailable)
                    return;

                if (_bannerView == null)
                {
                    // A banner created here stays hidden with auto-refresh off until show turns it
                    // on; if show built it first, its refresh setting is left as it is.
                    createBanner();
                    _bannerView.setAutorefreshEnabled(false);
                }

                // The requested callback goes out before each loadAd, including the retries
                // scheduled after a failure.
                invokeAdRequestedCallback();
                _bannerView.loadAd();
            }
        });
    }

    public void load(final int delay)
    {
        if (!assertProviderAvailable() || _isAvailable)
            return;

        // A zero or negative delay loads at once instead of scheduling.
        if (delay <= 0)
        {
            load();
            return;
        }

        // A request arriving while a delayed load is pending is dropped rather than queued a
        // second time.
        if (_isLoadingDelayed)
            return;

        _isLoadingDelayed = true;
        // Handler() binds to the calling thread's looper, so this overload needs a thread that has
        // one; the checks above run on the caller's thread and the delayed load() repeats them on
        // the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                _isLoadingDelayed = false;
                MoPubBannerProvider.this.load();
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

                // Repeated show calls do nothing until hide runs.
                if (_isShouldBeVisible)
                    return;

                _isShouldBeVisible = true;
                // Built here when show() comes before any load(); the later load() keeps it.
                createBanner();
                _layout.setVisibility(View.VISIBLE);
                // Auto-refresh runs only while the banner should be visible; hide turns it off
                // again.
                _bannerView.setAutorefreshEnabled(true);

                // If a banner is already loaded the show is reported now; otherwise load()
                // requests one and onBannerLoaded reports the show when it arrives.
                if (_isAvailable)
                    invokeVisibilityCallback(SHOWN_CALLBACK_STATE, 1);
                else
                    load();
            }
        });
    }

    public void hide()
    {
        MoPubUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!assertProviderAvailable())
                    return;

                if (!_isShouldBeVisible)
                    return;

                // _bannerView is non-null here, because the show that set _isShouldBeVisible also
                // created it.
                _isShouldBeVisible = false;
                _layout.setVisibility(View.GONE);
                _bannerView.setAutorefreshEnabled(false);
                invokeVisibilityCallback(HIDDEN_CALLBACK_STATE, 1);
            }
        });
    }

    // Ad callback invocations.
    private void invokeVisibilityCallback(int state, int reason)
    {
        // Only a change from the last reported state produces a callback; e.g. onBannerLoaded
        // after an auto-refresh while already shown finds SHOWN_CALLBACK_STATE and sends nothing.
        if (_visibilityCallbackState == state)
            return;

        _visibilityCallbackState = state;
        switch (_visibilityCallbackState)
        {
            case HIDDEN_CALLBACK_STATE:
                invokeAdHideCallback(reason);
                break;

            case SHOWN_CALLBACK_STATE:
                invokeAdShowCallback(reason);
                break;
        }
    }

    // Views methods
    private void createBanner()
    {
        // Built once and reused; only destroyBanner clears it.
        if (_bannerView != null)
            return;

        _bannerView = new MoPubView(MoPubUtils.getMainActivity());
        _bannerView.setAdUnitId(_adUnitId);
        _bannerView.setBannerAdListener(this);
        _bannerView.setLocalExtras(_localExtras);

        {
            // The view's layout params are set before addView, so it enters the container already
            // sized.
            if (_bannerSize == BANNER_SIZE_CUSTOM)
                setBannerSize(_customBannerWidth, _customBannerHeight);
            else
                setBannerSize(_bannerSize);

            // Attaches the container to the activity content before the banner is added into it.
            setBannerPosition(_bannerPosition);
            _layout.addView(_bannerView);
        }

        // Kept hidden until show makes the container visible, even when load built the banner.
        _layout.setVisibility(View.GONE);
    }

    /**
     * Empties and hides the container but leaves it attached; a later createBanner builds a fresh
     * view into it and re-attaches it.
     */
    private void destroyBanner()
    {
        if (_bannerView == null)
            return;

        _layout.removeAllViews();
        _layout.setVisibility(View.GONE);

        _bannerView.destroy();
        _bannerView = null;
    }

    private void setBannerPosition(int position)
    {
        // Set the layout position
        Activity mainActivity = MoPubUtils.getMainActivity();
        // Detaching first lets this run again without adding the container twice, which would
        // throw because a view can have only one parent.
        ViewGroup parent = (ViewGroup)_layout.getParent();
        if (parent != null)
            parent.removeView(_layout);

        FrameLayout.LayoutParams layoutParams;
        // android.util.Size exists from API 21; older devices, and a custom size, wrap content
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && _bannerSize != BANNER_SIZE_CUSTOM)
        {
            // e.g. BANNER_SIZE_300x250 at density 2.0 gives a 600x500 pixel container.
            Size bannerSize = getBannerSizeInPixels(_bannerSize);
            layoutParams = new FrameLayout.LayoutParams(bannerSize.getWidth(), bannerSize.getHeight());
        }
        else
        {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Gravity.LEFT and Gravity.RIGHT already include the CENTER_HORIZONTAL bit, so OR-ing them
        // in yields plain left or right alignment; the centre cases keep horizontal centring plus
        // TOP or BOTTOM.
        int gravity = Gravity.CENTER_HORIZONTAL;
        switch (position)
        {
            case BANNER_POSITION_TOP_CENTER:
                gravity |= Gravity.TOP;
                break;

            case BANNER_POSITION_BOTTOM_CENTER:
                gravity |= Gravity.BOTTOM;
                break;

            case BANNER_POSITION_TOP_LEFT:
                gravity |= Gravity.TOP | Gravity.LEFT;
                break;

            case BANNER_POSITION_TOP_RIGHT:
                gravity |= Gravity.TOP | Gravity.RIGHT;
                break;

            case BANNER_POSITION_BOTTOM_LEFT:
                gravity |= Gravity.BOTTOM | Gravity.LEFT;
                break;

            case BANNER_POSITION_BOTTOM_RIGHT:
                gravity |= Gravity.BOTTOM | Gravity.RIGHT;
                break;

            default:
                gravity |= Gravity.BOTTOM;
                Log.w(TAG, "getLayout: Unsupported position specified. Use default instead.");
                break;
        }

        layoutParams.gravity = gravity;
        // The gravity set above decides where the container sits within the activity content.
        mainActivity.addContentView(_layout, layoutParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getBannerSizeInPixels(int bannerSize)
    {
        // Fixed sizes for each banner type.
        Size bannerSizeInPixels = new Size(0, 0);

        switch (bannerSize)
        {
            case BANNER_SIZE_320x50:
                // convertDpToPx scales by screen density and rounds; e.g. 320x50 dp at density 3.0
                // becomes 960x150 pixels.
                bannerSizeInPixels = new Size(MoPubUtils.convertDpToPx(320), MoPubUtils.convertDpToPx(50));
                break;

            case BANNER_SIZE_300x250:
                bannerSizeInPixels = new Size(MoPubUtils.convertDpToPx(300), MoPubUtils.convertDpToPx(250));
                break;

            case BANNER_SIZE_728x90:
                bannerSizeInPixels = new Size(MoPubUtils.convertDpToPx(728), MoPubUtils.convertDpToPx(90));
                break;

            case BANNER_SIZE_160x600:
                bannerSizeInPixels = new Size(MoPubUtils.convertDpToPx(160), MoPubUtils.convertDpToPx(600));
                break;

            default:
                bannerSizeInPixels = new Size(MoPubUtils.convertDpToPx(320), MoPubUtils.convertDpToPx(50));
                Log.w(TAG, "getBannerSize: Unsupported banner size specified. Use default size instead");
                break;
        }

        return bannerSizeInPixels;
    }

    private void setBannerSize(int bannerSize)
    {
        // HEIGHT_50 stays for unknown codes, matching the 320x50 fallback of
        // getBannerSizeInPixels.
        MoPubView.MoPubAdSize moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50;
        switch (bannerSize)
        {
            case BANNER_SIZE_320x50:
                moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50;
                break;

            case BANNER_SIZE_300x250:
                moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_250;
                break;

            case BANNER_SIZE_728x90:
                moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_90;
                break;

            case BANNER_SIZE_160x600:
                moPubAdSize = MoPubView.MoPubAdSize.valueOf(600);
                break;

            default:
                Log.w(TAG, "getBannerSize: Unsupported banner size specified. Use default size instead");
                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The view gets the same pixel size as the container built in setBannerPosition.
            Size bannerSizeInPixels = getBannerSizeInPixels(_bannerSize);
            setBannerLayoutSize(bannerSizeInPixels.getWidth(), bannerSizeInPixels.getHeight());
        }
        else
        {
            setBannerLayoutSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        _bannerView.setAdSize(moPubAdSize);
    }

    private void setBannerSize(float width, float height)
    {
        // e.g. width 200 and height 0 at density 2.0 give 400 pixels wide and WRAP_CONTENT high.
        int layoutWidth = width > 0 ? MoPubUtils.convertDpToPx(width) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int layoutHeight = height > 0 ? MoPubUtils.convertDpToPx(height) : ViewGroup.LayoutParams.WRAP_CONTENT;
        setBannerLayoutSize(layoutWidth, layoutHeight);
        _bannerView.setAdSize(MoPubView.MoPubAdSize.MATCH_VIEW);
    }

    private void setBannerLayoutSize(int width, int height)
    {
        // Existing params are edited in place so their other fields survive; setLayoutParams is
        // still called so the view picks up the change.
        ViewGroup.LayoutParams layoutParams = _bannerView.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(width, height);
        else
        {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        _bannerView.setLayoutParams(layoutParams);
    }

    // Ad Listener methods
    @Override
    public void onBannerLoaded(MoPubView banner)
    {
        Log.d(TAG, "onBannerLoaded: ");

        // Marks the banner loaded, which blocks further load() calls, reports success, then
        // reports a show only if show was already requested.
        _isAvailable = true;
        invokeAdLoadCallback(1);
        if (_isShouldBeVisible)
            invokeVisibilityCallback(SHOWN_CALLBACK_STATE, 1);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
    {
        Log.e(TAG, "onBannerFailed: Failed to load banner. Error code = " + errorCode.toString());
        _isAvailable = false;
        invokeAdLoadCallback(0, errorCode.toString());
        // Retries after five seconds; with _isAvailable now false, load(int) does not return
        // early.
        load(DEFAULT_DELAY_AFTER_LOADING_FAILED);
    }

    @Override
    public void onBannerClicked(MoPubView banner)
    {
        Log.d(TAG, "onBannerClicked: ");
        invokeAdClickedCallback();
    }

    @Override
    public void onBannerExpanded(MoPubView banner)
    {
        // Expansion and collapse are only logged; no callback is sent.
        Log.d(TAG, "onBannerExpanded: ");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner)
    {
        Log.d(TAG, "onBannerCollapsed: ");
    }
}
