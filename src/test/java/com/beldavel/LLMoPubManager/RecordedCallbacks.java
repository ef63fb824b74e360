/*
 * Records each ads callback as one string, so tests can compare the whole sequence with a list.
 */
package com.beldavel.LLMoPubManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads listener that Unity would hand in, writing down each callback as "name adType[ result[
 * error]]".
 */
class RecordedCallbacks implements IMoPubAdsListener
{
    final List<String> calls = new ArrayList<>();

    public void OnAdRequested(int adType) { calls.add("requested " + adType); }
    public void OnAdLoad(int adType, int result, String error) { record("load", adType, result, error); }
    public void OnAdShow(int adType, int result, String error) { record("show", adType, result, error); }
    public void OnAdHide(int adType, int result, String error) { record("hide", adType, result, error); }
    public void OnAdClicked(int adType) { calls.add("clicked " + adType); }

    private void record(String name, int adType, int result, String error)
    {
        // The error is appended only when it is not empty, so a success reads "load 4 1" and a
        // failure "load 4 0 NO_FILL"; a null error would throw here.
        calls.add(name + " " + adType + " " + result + (error.isEmpty() ? "" : " " + error));
    }
}
