/*
 * Stand-in for the Tencent place search SDK (com.tencent.lbssearch), written from the app's calls.
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject response);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
