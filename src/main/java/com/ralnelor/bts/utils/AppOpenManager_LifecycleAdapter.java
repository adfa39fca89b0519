/*
 * Forwards process lifecycle events to AppOpenManager through the lifecycle library's
 * GeneratedAdapter interface, calling its onStart for ON_START and ignoring every other event.
 */
package com.ralnelor.bts.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * AppOpenManager_LifecycleAdapter - 라이프사이클 어댑터
 */
@SuppressWarnings("deprecation")
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager appOpenManager;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The library also calls this with onAny true for ON_ANY handlers; the manager has none,
        // so those calls are dropped.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, approveCall returns false if onStart was already called for
            // this event, so the method cannot run twice.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.appOpenManager.onStart();
            }
        }
    }
}
