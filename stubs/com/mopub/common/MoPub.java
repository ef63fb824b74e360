// Plain stand-in for the MoPub SDK (an ad service that no registry serves): only what this plug-in calls.
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub
{
    private static PersonalInfoManager personalInfoManager;

    public static PersonalInfoManager getPersonalInformationManager()
    {
        if (personalInfoManager == null)
            personalInfoManager = new PersonalInfoManager();
        return personalInfoManager;
    }
}
