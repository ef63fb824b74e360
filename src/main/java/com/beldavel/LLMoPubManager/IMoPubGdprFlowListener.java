package com.beldavel.LLMoPubManager;

/**
 * Receives the result of MoPubGdprFlow: the status from MoPubUtils.ConvertConsentStatusToInt, a
 * result of 1 or 0, and an error message that is empty on success.
 */
public interface IMoPubGdprFlowListener
{
    void OnFlowFinished(int consentStatus, int result, String errorMessage);
}
