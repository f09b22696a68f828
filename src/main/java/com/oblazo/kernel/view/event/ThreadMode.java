/*
 * Four named thread modes defined for the event package.
 */
package com.oblazo.kernel.view.event;

public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async
}
