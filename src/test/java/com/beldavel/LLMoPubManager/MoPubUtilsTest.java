/*
 * Checks MoPubUtils: the AdMob device id built from ANDROID_ID, which activity getMainActivity
 * returns, md5 on null or empty input, and the consent status codes.
 */
package com.beldavel.LLMoPubManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.provider.Settings;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.common.privacy.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoPubUtilsTest
{
    /**
     * JUnit builds a new instance for each test, so each test starts its own LLActivity, which
     * sets LLActivity.selfInstance in onCreate.
     */
    private final LLActivity unityActivity = Robolectric.buildActivity(LLActivity.class).setup().get();

    @Test
    public void adMobDeviceIdIsUpperCaseMd5OfAndroidId()
    {
        // With no ANDROID_ID stored, the id is expected to be null, as md5 gives null for null or
        // empty input.
        assertNull(MoPubUtils.getAdMobDeviceId());

        Settings.Secure.putString(unityActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("CF95DC53F383F9A836FD749F3EF439CD", MoPubUtils.getAdMobDeviceId());
    }

    @Test
    public void setMainActivityWinsOverUnityActivity()
    {
        assertSame(unityActivity, MoPubUtils.getMainActivity());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubUtils.setMainActivity(other);
        assertSame(other, MoPubUtils.getMainActivity());

        MoPubUtils.setMainActivity(null);
        // Passing null drops the override and falls back to the running LLActivity.
        assertSame(unityActivity, MoPubUtils.getMainActivity());
    }

    @Test
    public void md5OfNullOrEmptyIsNull()
    {
        assertNull(MoPubUtils.md5(null));
        assertNull(MoPubUtils.md5(""));
    }

    @Test
    public void consentStatusConvertsToInt()
    {
        // The codes do not follow declaration order: EXPLICIT_YES is declared first but maps to 4,
        // so the enum's ordinal gives different numbers than this conversion.
        assertEquals(0, MoPubUtils.ConvertConsentStatusToInt(ConsentStatus.UNKNOWN));
        assertEquals(1, MoPubUtils.ConvertConsentStatusToInt(ConsentStatus.EXPLICIT_NO));
        assertEquals(2, MoPubUtils.ConvertConsentStatusToInt(ConsentStatus.DNT));
        assertEquals(3, MoPubUtils.ConvertConsentStatusToInt(ConsentStatus.POTENTIAL_WHITELIST));
        assertEquals(4, MoPubUtils.ConvertConsentStatusToInt(ConsentStatus.EXPLICIT_YES));
    }
}
