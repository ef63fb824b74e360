package com.beldavel.LLActivity;

/**
 * A callback with no arguments that a library calls back into Unity, such as when the consent
 * window shows.
 */
public interface ILLLibSetCallback
{
    void OnCallback();
}
