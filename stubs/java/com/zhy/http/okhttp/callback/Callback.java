// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): result callbacks, called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class Callback<T> {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
