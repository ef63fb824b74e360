/*
 * Runs the calls a game makes, in order: banner, rewarded video, consent flow and device id. It
 * prints each callback so the sequence can be read in the test output, and it asserts nothing.
 */
package com.beldavel.LLMoPubManager;

import static com.beldavel.LLMoPubManager.BannerTest.idle;

import android.provider.Settings;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.common.MoPub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Plays Unity's part (Unity is not rebuilt): starts LLActivity and does what a game does, printing
 * each callback. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playAsUnity()
    {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        // One listener serves both ads, so each line names the ad type: 4 for the banner and 1 for
        // the rewarded video.
        LLMoPubManager manager = new LLMoPubManager(new IMoPubAdsListener()
        {
            public void OnAdRequested(int adType) { System.out.println("requested, ad type " + adType); }
            public void OnAdLoad(int adType, int result, String error) { System.out.println("loaded " + result + " '" + error + "', ad type " + adType); }
            public void OnAdShow(int adType, int result, String error) { System.out.println("shown " + result + " '" + error + "', ad type " + adType); }
            public void OnAdHide(int adType, int result, String error) { System.out.println("hidden " + result + " '" + error + "', ad type " + adType); }
            public void OnAdClicked(int adType) { System.out.println("clicked, ad type " + adType); }
        });

        System.out.println("== Banner: size 0, position 1");
        manager.InitializeBanner("banner-unit", null, 0, 1, 0, 0);
        manager.LoadBanner();
        // Lets the posted banner load land before ShowBanner, so the show is reported straight
        // away rather than after a later load.
        idle(Duration.ZERO);
        manager.ShowBanner();
        manager.HideBanner();

        System.out.println("== Rewarded video");
        manager.InitializeRewardedVideo("rewarded-unit", null);
        manager.LoadRewardedVideo();
        idle(Duration.ZERO);
        manager.ShowRewardedVideo();
        // The stub video runs for 30000 ms, so this idle lets it complete and close, which prints
        // the hide.
        idle(Duration.ofSeconds(30));

        System.out.println("== GDPR flow with the popup");
        new MoPubGdprFlow(true, false,
                () -> System.out.println("consent window shown"),
                (status, result, error) -> System.out.println("OnFlowFinished(" + status + ", " + result + ", '" + error + "')"))
                .CheckGdprFlow();
        idle(Duration.ZERO);
        MoPub.getPersonalInformationManager().grantConsent();
        // Consent is granted before the resume, so this single resume is the one the flow reports
        // on, printing status 4.
        controller.pause().resume();

        System.out.println("== AdMob device id");
        // ANDROID_ID is set just before it is read, so the printed id is its upper-case MD5 hex.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        System.out.println(MoPubUtils.getAdMobDeviceId());
    }
}
