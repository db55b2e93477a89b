// Stand-in for the Sohu Changyan SDK's request callback; CyanSdk calls it on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T result);

    void onRequestFailed(CyanException e);
}
