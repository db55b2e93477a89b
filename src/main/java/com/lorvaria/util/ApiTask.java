/*
 * Contract for a task run in three steps, each given key/value rows, a result callback and a
 * Context.
 */
package com.lorvaria.util;

import android.content.Context;

public interface ApiTask {
	void execute(String[][] params, ResultCallback callback, Context context);

	void prepare(String[][] params, ResultCallback callback, Context context);

	void cleanup(String[][] params, ResultCallback callback, Context context);
}
