/*
 * Records the running activity in a static field and forwards its lifecycle and activity-result
 * events, in registration order, to listeners added through AddHandler.
 */
package com.beldavel.LLActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that Unity runs in. Libraries register handlers to receive its events. Each event
 * goes to a copy of the handler list, so a handler may remove itself while it is being called.
 */
public class LLActivity extends Activity
{
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this instance, so a
     * newer activity that was created before an older one is destroyed stays recorded.
     */
    public static LLActivity selfInstance;

    /**
     * Adding one handler twice makes it hear each event twice, and RemoveHandler drops only one of
     * the entries.
     */
    private final List<LLInterfaces.ILLActivityListener> _handlers = new ArrayList<>();

    public void AddHandler(LLInterfaces.ILLActivityListener handler)
    {
        _handlers.add(handler);
    }

    public void RemoveHandler(LLInterfaces.ILLActivityListener handler)
    {
        _handlers.remove(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        selfInstance = this;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A handler added while this loop runs first hears the next event.
        for (LLInterfaces.ILLActivityListener handler : new ArrayList<>(_handlers))
            handler.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for (LLInterfaces.ILLActivityListener handler : new ArrayList<>(_handlers))
            handler.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        for (LLInterfaces.ILLActivityListener handler : new ArrayList<>(_handlers))
            handler.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Handlers run before selfInstance is cleared and before super.onDestroy, so they can
        // still reach the activity.
        for (LLInterfaces.ILLActivityListener handler : new ArrayList<>(_handlers))
            handler.onDestroy();
        if (selfInstance == this)
            selfInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The first handler that returns true ends the loop, and super.onActivityResult is then
        // skipped.
        for (LLInterfaces.ILLActivityListener handler : new ArrayList<>(_handlers))
            if (handler.onActivityResult(requestCode, resultCode, data))
                return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
