// Plain stand-in for the MoPub SDK (an ad service that no registry serves): the codes reported here.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
    NO_FILL,
    VIDEO_PLAYBACK_ERROR
}
