/*
 * Declares three request operations that each take a two-dimensional parameter array and a
 * Context, and report through a ResponseCallback.
 */
package cn.lorvaria.baoleizhiye.network;

import android.content.Context;

/**
 * 网络请求接口，结果通过 ResponseCallback 返回
 */
public interface RequestTask {

	void runMarket(String params[][], ResponseCallback callback, Context context);

	void runKa(String params[][], ResponseCallback callback, Context context);

	void runZhushou(String params[][], ResponseCallback callback, Context context);

}
