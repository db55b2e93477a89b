// Stand-in for the Sohu Changyan SDK's submitComment reply (the callers read no field of it).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
