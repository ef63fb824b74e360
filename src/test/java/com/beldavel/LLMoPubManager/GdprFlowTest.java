/*
 * Drives MoPubGdprFlow against the PersonalInfoManager stub and records the window callback and
 * each finish as status, result and error joined by spaces, so an empty error leaves a trailing
 * space, as in "4 1 ". Status 4 is EXPLICIT_YES and status 1 is EXPLICIT_NO.
 */
package com.beldavel.LLMoPubManager;

import static com.beldavel.LLMoPubManager.BannerTest.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.common.MoPub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdprFlowTest
{
    private final List<String> calls = new ArrayList<>();
    private ActivityController<LLActivity> controller;

    @Before
    public void startActivityWithConsentUnknown() throws Exception
    {
        // The stand-in's manager is static: a new one starts with the status UNKNOWN.
        Field manager = MoPub.class.getDeclaredField("personalInfoManager");
        manager.setAccessible(true);
        manager.set(null, null);
        controller = Robolectric.buildActivity(LLActivity.class).setup();
    }

    private void runFlow(boolean isNeedShowGdprPopup, boolean isConsentGranted)
    {
        new MoPubGdprFlow(isNeedShowGdprPopup, isConsentGranted, () -> calls.add("window shown"),
                (status, result, error) -> calls.add(status + " " + result + " " + error)).CheckGdprFlow();
    }

    @Test
    public void popupFlowReportsOnTheFirstResumeAfterTheUserAnswered()
    {
        runFlow(true, false);
        // The stub loads the consent dialog in a main-looper post, so the window callback comes
        // only after idling.
        idle(Duration.ZERO);
        assertEquals(Arrays.asList("window shown"), calls);

        MoPub.getPersonalInformationManager().grantConsent();
        // Two pause-resume rounds after consent is given must yield exactly one report, on the
        // first resume.
        controller.pause().resume();
        controller.pause().resume();

        assertEquals(Arrays.asList("window shown", "4 1 "), calls);
    }

    @Test
    public void popupFlowReportsThroughAnActivitySetByTheCaller()
    {
        // With LLActivity destroyed, its static instance is gone, so only the activity passed to
        // setMainActivity can carry the resume. Resetting it to null at the end keeps it from
        // reaching other tests.
        controller.pause().stop().destroy();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        MoPubUtils.setMainActivity(host.get());
        runFlow(true, false);
        idle(Duration.ZERO);
        MoPub.getPersonalInformationManager().grantConsent();
        host.pause().resume();
        host.pause().resume();
        MoPubUtils.setMainActivity(null);

        assertEquals(Arrays.asList("window shown", "4 1 "), calls);
    }

    @Test
    public void withoutPopupConsentIsGrantedOrRevokedAsTold()
    {
        runFlow(false, true);
        runFlow(false, false);

        assertEquals(Arrays.asList("4 1 ", "1 1 "), calls);
    }

    @Test
    public void popupNotNeededReportsTheCurrentStatusAtOnce()
    {
        // With consent already revoked, the stub reports that no dialog is needed, so the flow
        // must report status 1 at once with no window; the granted flag passed in does not change
        // that.
        MoPub.getPersonalInformationManager().revokeConsent();
        runFlow(true, true);

        assertEquals(Arrays.asList("1 1 "), calls);
    }
}
