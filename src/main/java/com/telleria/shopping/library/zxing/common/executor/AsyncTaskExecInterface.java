/*
 * Contract for starting an AsyncTask with typed arguments, hiding how it is executed.
 */
package com.telleria.shopping.library.zxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

    public <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
