/*
 * Static helpers shared by the MoPub providers: access to the main activity, running code on its
 * UI thread, dp-to-pixel conversion, a hashed device ID and a numeric form of the consent status.
 * The activity is held through a WeakReference so this class does not keep it alive, with
 * LLActivity.selfInstance as the fallback. The display, device-ID and threading helpers all go
 * through getMainActivity.
 */
package com.beldavel.LLMoPubManager;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldavel.LLActivity.LLActivity;
import com.mopub.common.privacy.ConsentStatus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MoPubUtils
{
    private static WeakReference<Activity> _mainActivity;

    public static void setMainActivity(@Nullable Activity activity)
    {
        // null clears the stored activity so getMainActivity falls back to
        // LLActivity.selfInstance.
        if (activity == null)
            _mainActivity = null;
        else
            _mainActivity = new WeakReference<>(activity);
    }

    @NonNull
    public static Activity getMainActivity()
    {
        // Falls back as well when the weakly held activity has been collected.
        if (_mainActivity != null && _mainActivity.get() != null)
            return _mainActivity.get();

        return LLActivity.selfInstance;
    }

    static boolean isUnityPlayer()
    {
        return LLActivity.selfInstance != null;
    }

    public static int convertDpToPx(float dpValue)
    {
        // e.g. 50 dp at density 2.625 is 131.25, rounded to 131 pixels.
        return Math.round(dpValue * getScreenDensity());
    }

    public static float getScreenDensity()
    {
        final Activity mainActivity = MoPubUtils.getMainActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    @Nullable
    public static String getAdMobDeviceId()
    {
        final Activity mainActivity = MoPubUtils.getMainActivity();
        String deviceId = Settings.Secure.getString(mainActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // md5 returns null for a null or empty ID, which skips the upper-casing.
        deviceId = md5(deviceId);
        if (deviceId != null)
            deviceId = deviceId.toUpperCase();
        return deviceId;
    }

    public static void runOnUiThread(@NonNull Runnable runnable)
    {
        final Activity activity = getMainActivity();
        activity.runOnUiThread(runnable);
    }

    @Nullable
    public static String md5(@Nullable String s)
    {
        if (s == null || s.isEmpty())
            return null;

        try
        {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toHexString(0xFF & aMessageDigest | 0x100).substring(1, 3));
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
        }
        // Either exception leaves the method returning null.
        return null;
    }

    public static int ConvertConsentStatusToInt(ConsentStatus status)
    {
        // Any status value not listed below maps to 0.
        int result = 0;

        switch (status.getValue())
        {
            case  "explicit_no":        result = 1; break;
            case  "dnt":                result = 2; break;
            case  "potential_whitelist":result = 3; break;
            case  "explicit_yes":       result = 4; break;
        }

        return result;
    }
}
