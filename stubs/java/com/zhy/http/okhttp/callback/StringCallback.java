// Stand-in for okhttputils (com.zhy.http.okhttp.callback.StringCallback): callback that gets the response body as text.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback extends Callback<String> {
}
