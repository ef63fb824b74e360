package com.beldavel.LLActivity.util;

import android.content.Intent;

public final class LLInterfaces
{
    /**
     * Receives the activity's events once registered with LLActivity.AddHandler.
     */
    public interface ILLActivityListener
    {
        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        /**
         * Returns true when the result was handled, so later handlers are not asked.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
