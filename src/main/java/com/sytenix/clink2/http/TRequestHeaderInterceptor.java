/*
 * Adds session headers to outgoing OkHttp requests. When the new-architecture switch is on and
 * CookieManager holds a non-empty session id, that id is sent under both the tsessionid and
 * authToken headers.
 */
package com.sytenix.clink2.http;

import android.text.TextUtils;

import com.sytenix.clink2.state.CookieManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TRequestHeaderInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request mRequest = chain.request();
    String tSessionId = CookieManager.getInstance().getTSessionId();

    // If either condition fails, the original request is forwarded unchanged.
    if (!HttpConstants.openNewArchitecture() || TextUtils.isEmpty(tSessionId)) {
      return chain.proceed(mRequest);
    } else {
      Request.Builder builder = mRequest.newBuilder();
      builder.addHeader("tsessionid", tSessionId);
      builder.addHeader("authToken", tSessionId);
    return chain.proceed(builder.build());
    }

  }

}
