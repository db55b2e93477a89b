// Stand-in for the Sohu Changyan SDK's CyanException: the error handed to CyanRequestListener.onRequestFailed.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public CyanException(String message) {
        super(message);
    }
}
