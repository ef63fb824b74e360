/*
 * Runs the MoPub GDPR consent step and reports the outcome to an IMoPubGdprFlowListener as a
 * consent-status code, a result flag and an error message. When a popup is wanted and MoPub says a
 * dialog should be shown, it loads and shows the dialog, then waits for the main activity to
 * resume before reporting. Otherwise it grants or revokes consent from the given flag, or reports
 * the current status at once. While waiting it is registered either as an LLActivity handler or as
 * application lifecycle callbacks, and it removes itself on the first qualifying resume.
 */
package com.beldavel.LLMoPubManager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubGdprFlow implements LLInterfaces.ILLActivityListener, Application.ActivityLifecycleCallbacks
{
    private IMoPubGdprFlowListener listener;
    /**
     * When false no dialog is shown and isConsentGranted alone decides the consent.
     */
    private boolean isNeedShowGdprPopup;
    private boolean isConsentGranted;
    /**
     * Called right after the consent dialog is shown successfully; may be null.
     */
    private ILLLibSetCallback gdprWindowShowCallback;

    public MoPubGdprFlow(boolean isNeedShowGdprPopup, boolean isConsentGranted, ILLLibSetCallback gdprWindowShowCallback, IMoPubGdprFlowListener listener)
    {
        this.isNeedShowGdprPopup = isNeedShowGdprPopup;
        this.isConsentGranted = isConsentGranted;
        this.listener = listener;
        this.gdprWindowShowCallback = gdprWindowShowCallback;
    }

    public void CheckGdprFlow()
    {
        final MoPubGdprFlow currentFlow = this;
        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // Without a PersonalInfoManager the flow reports UNKNOWN with result 0.
        if (personalInfoManager != null)
        {
            if (isNeedShowGdprPopup)
            {
                if (personalInfoManager.shouldShowConsentDialog())
                {
                    // Loading is asynchronous; the listener below finishes the flow on either
                    // outcome.
                    personalInfoManager.loadConsentDialog(new ConsentDialogListener()
                    {
                        @Override
                        public void onConsentDialogLoaded()
                        {
                            // If showing fails, the status stays as it was and is reported with
                            // result 0 and an error message.
                            boolean isShowSuccessful = personalInfoManager.showConsentDialog();
                            if(isShowSuccessful)
                            {
                                if (gdprWindowShowCallback != null)
                                    gdprWindowShowCallback.OnCallback();

                                // The result is reported from onResume once the dialog is gone,
                                // not here; or from onActivityResumed for a main activity that
                                // is not an LLActivity.
                                if(LLActivity.selfInstance != null)
                                    LLActivity.selfInstance.AddHandler(currentFlow);
                                else
                                    MoPubUtils.getMainActivity().getApplication().registerActivityLifecycleCallbacks(currentFlow);
                            }
                            else
                                TriggerListener(personalInfoManager.getPersonalInfoConsentStatus(), 0, "Can't show Consent Dialog");
                        }

                        @Override
                        public void onConsentDialogLoadFailed(@NonNull final MoPubErrorCode errorCode)
                        {
                            TriggerListener(personalInfoManager.getPersonalInfoConsentStatus(), 0, errorCode.toString());
                        }
                    });
                }
                else
                {
                    // MoPub needs no dialog, so the stored status is reported as a success without
                    // asking.
                    TriggerListener(personalInfoManager.getPersonalInfoConsentStatus(), 1);
                }
            }
            else
            {
                // Consent is set straight from the constructor flag, then the resulting status is
                // read back and reported.
                if(isConsentGranted)
                    personalInfoManager.grantConsent();
                else
                    personalInfoManager.revokeConsent();
                TriggerListener(personalInfoManager.getPersonalInfoConsentStatus(), 1);
            }
        }
        else
        {
            TriggerListener(ConsentStatus.UNKNOWN, 0, "Can't find PersonalInfoManager instance");
        }
    }

    private void TriggerListener(ConsentStatus status, int result)
    {
        // Result 1 with an empty error message.
        TriggerListener(status, result, "");
    }

    private void TriggerListener(ConsentStatus status, int result, String errorMessage)
    {
        // With no listener the outcome is dropped.
        if(listener != null)
        {
            // e.g. a status whose value is explicit_yes becomes 4 through
            // ConvertConsentStatusToInt.
            listener.OnFlowFinished(MoPubUtils.ConvertConsentStatusToInt(status), result, errorMessage);
        }
    }

    @Override
    public void onResume()
    {
        // Removing the handler first keeps later resumes from reporting again.
        LLActivity.selfInstance.RemoveHandler(this);
        TriggerListener(MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus(), 1);
    }

    /**
     * The remaining activity events are not used by this flow.
     */
    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // The dialog's own activity resumes too; only the main activity's resume reports.
        if (activity != MoPubUtils.getMainActivity())
            return;

        // Unregistering before reporting makes this a one-time report.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        TriggerListener(MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus(), 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
