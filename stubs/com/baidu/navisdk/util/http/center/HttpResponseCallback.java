// Stand-in for the navigation SDK's HTTP response callback (com.baidu.navisdk.util.http.center):
// one of the two is called per request.
package com.baidu.navisdk.util.http.center;

public abstract class HttpResponseCallback {
    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String response, Throwable throwable);
}
