// Plain stand-in for the MoPub SDK (an ad service that no registry serves): only what this plug-in calls.
// The user's answer in the consent dialog comes through grantConsent() / revokeConsent().
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager
{
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean isDialogLoaded = false;

    public boolean shouldShowConsentDialog()
    {
        return consentStatus == ConsentStatus.UNKNOWN;
    }

    public void loadConsentDialog(final ConsentDialogListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            isDialogLoaded = true;
            listener.onConsentDialogLoaded();
        });
    }

    public boolean showConsentDialog()
    {
        boolean wasLoaded = isDialogLoaded;
        isDialogLoaded = false;
        return wasLoaded;
    }

    public void grantConsent()
    {
        consentStatus = ConsentStatus.EXPLICIT_YES;
    }

    public void revokeConsent()
    {
        consentStatus = ConsentStatus.EXPLICIT_NO;
    }

    public ConsentStatus getPersonalInfoConsentStatus()
    {
        return consentStatus;
    }
}
