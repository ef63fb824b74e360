// Plain stand-in for the MoPub SDK (an ad service that no registry serves): the reward passed on completion.
package com.mopub.common;

public class MoPubReward
{
}
