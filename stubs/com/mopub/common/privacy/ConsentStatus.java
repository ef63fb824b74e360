// Plain stand-in for the MoPub SDK (an ad service that no registry serves): only what this plug-in calls.
package com.mopub.common.privacy;

public enum ConsentStatus
{
    EXPLICIT_YES("explicit_yes"),
    EXPLICIT_NO("explicit_no"),
    UNKNOWN("unknown"),
    POTENTIAL_WHITELIST("potential_whitelist"),
    DNT("dnt");

    private final String value;

    ConsentStatus(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
