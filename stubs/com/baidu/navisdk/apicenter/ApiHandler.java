// Stand-in for the navigation SDK's ApiHandler (com.baidu.navisdk.apicenter): answers the requests
// made to the name it is registered under.
package com.baidu.navisdk.apicenter;

public interface ApiHandler {
    ApiResult handle(ApiRequest request);
}
