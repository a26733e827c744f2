/*
 * Wraps one shared OkHttpClient for blocking HTTP calls (GET, JSON POST and form POST) and returns
 * either the body text, an HttpResult, or the open Response or ResponseBody. initNetTools must run
 * before any request method, because every request reads the static httpClient, which only
 * initNetTools assigns and release sets back to null. The client resolves host names through an
 * MHttpDns instance that the singleton owns and releases when it is re-initialised or released.
 * Methods that return text read the whole body and close it. Methods that return a ResponseBody or
 * Response leave it open for the caller, and most failures come back as null instead of being
 * thrown.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.rendara.data.HttpResult;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpUtils {

    private static final String TAG = OKHttpUtils.class.getSimpleName();

    /**
     * Singleton instance, created lazily by getIns.
     */
    private static OKHttpUtils okHttpUtils;
    private MHttpDns mHttpDns;
    /**
     * Static, so every caller shares the same client. It stays null until initNetTools runs and
     * again after release. A request made while it is null throws inside its try block and is
     * reported as null, or as an error message in getJsonUrlStrNew.
     */
    private static OkHttpClient httpClient;

    /**
     * Uses double-checked locking. The outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }

    /**
     * Private, so getIns is the only way to obtain an instance.
     */
    private OKHttpUtils() {
    }

    /**
     * Post body请求数据 json字符串
     *
     * @param url    去哪
     * @param params json数据
     */
    public String getJsonUrlStr(String url, String params) {
        //创建一个请求,并且设置请求体为JSONString
        final RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        final Request request;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // POSTs params exactly as given, labelled as UTF-8 JSON. The string is not checked to be
        // valid JSON.
        builder.method("POST", body);
        request = builder.build();

        Response response = null;
        ResponseBody resultBoby = null;

        try {

            Call call = httpClient.newCall(request);
            response = call.execute();
            printHeaders(response);
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));

            resultBoby = response.body();
            // string() reads the entire body into memory. The status code is only logged, so an
            // error response such as a 404 still returns its body text.
            return resultBoby.string();
        } catch (Exception e) {
            e.printStackTrace();
            // Null covers network failures, an uninitialised client and a response without a body.
            return null;
        } finally {
            // Closing in finally frees the connection on every path. The nested try stops a
            // failing close from replacing the returned value.
            try {
                if (resultBoby != null) {
                    resultBoby.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the same request as getJsonUrlStr but reports the outcome in an HttpResult instead of
     * null. The code is stored as soon as the response arrives, so a failure while reading the
     * body leaves both the code and errMsg set.
     */
    public HttpResult getJsonUrlStrNew(String url, String params) {
        //创建一个请求,并且设置请求体为JSONString
        final RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        final Request request;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", body);
        request = builder.build();

        Response response = null;
        ResponseBody resultBoby = null;
        // Created before the try block so it is returned in every case. If execute throws, the
        // code and result keep HttpResult's defaults.
        HttpResult httpResult = new HttpResult();
        try {

            Call call = httpClient.newCall(request);
            response = call.execute();
            httpResult.setCode(response.code());
            printHeaders(response);

            resultBoby = response.body();
            httpResult.setResult(resultBoby.string());
        } catch (Exception e) {
            e.printStackTrace();
            httpResult.setErrMsg(e.getMessage());
            MLog.e(TAG, "getJsonUrlStrNew " + e.getMessage());
        } finally {
            try {
                if (resultBoby != null) {
                    resultBoby.close();
                }
            } catch (Exception e) {
            }
        }
        return httpResult;
    }

    /**
     * GET with optional headers that returns the body still open. The caller must close it, or the
     * connection stays held. Returns null if the request fails.
     */
    public ResponseBody getResponseBody(String url, Map<String, String> headers) {
        final Request.Builder builder = new Request.Builder();
        int headerSize = headers == null ? 0 : headers.size();
        if (headerSize > 0) {
            //判断解析头
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        ResponseBody responseBody = null;
        try {
            builder.url(url);
            final Request request = builder.build();
            final Call call = httpClient.newCall(request);
            Response response = call.execute();
            printHeaders(response);
            responseBody = response.body();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    public String getUrlStr(String url) {
        Response response = null;
        ResponseBody resultBoby = null;
        try {
            // If pUrl returns null, the following body() call throws, and the catch turns that
            // into null.
            response = pUrl(url);

            resultBoby = response.body();
            return resultBoby.string();
        } catch (Exception e) {
            return null;
        } finally {
            if (resultBoby != null) {
                resultBoby.close();
            }
        }
    }

    /**
     * Returns the body open, so the caller must close it. When pUrl yields null, body() throws and
     * the method returns null.
     */
    public ResponseBody getUrlBoby(String url) {
        Response response = pUrl(url);
        printHeaders(response);
        ResponseBody resultBoby = null;
        try {
            resultBoby = response.body();
        } catch (Exception e) {
            resultBoby = null;
        }
        return resultBoby;
    }

    /**
     * Can be called again. The previous MHttpDns is released first, then a new client replaces the
     * static one for all later requests.
     */
    public void initNetTools(Context context) {
        if (this.mHttpDns != null) {
            this.mHttpDns.release();
        }
        this.mHttpDns = new MHttpDns(context);

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.dns(this.mHttpDns);
        // With retries off, a connection failure surfaces as an exception at once instead of
        // OkHttp retrying it.
        builder.retryOnConnectionFailure(false);

        httpClient = builder.build();
    }

    /**
     * Exposes the shared client for callers that build their own calls. It is null before
     * initNetTools and after release.
     */
    public OkHttpClient getOhc() {
        return httpClient;
    }

    /**
     * Blocking GET that returns the open Response, including for error status codes. Returns null
     * on any exception, so callers must check for null and close the body themselves.
     */
    public Response pUrl(String url) {
        final Request request;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        request = builder.build();
        Response response = null;

        try {
            Call call = httpClient.newCall(request);
            response = call.execute();
        } catch (Exception e) {
        }
        return response;
    }


    /**
     * After this call, every request method returns null until initNetTools runs again.
     */
    public void release() {
        if (this.mHttpDns != null) {
            this.mHttpDns.release();
            this.mHttpDns = null;
        }
        httpClient = null;
    }

    // 接受所有证书, 不做校验
    static class TrustAllManager implements X509TrustManager {

        // 不校验客户端证书
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        // 不校验服务器证书
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        // 获取受信任的X509证书
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    // 不校验主机名
    static class HostnameVerifierImpl implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {

            return true;
        }
    }

    public void printHeaders(Response response) {
    }

    /**
     * GET with optional headers that returns the body text and closes it, following the same
     * null-on-failure pattern as the other text methods.
     */
    public String getUrlStr(String url, Map<String, String> headers) {
        final Request.Builder builder = new Request.Builder();
        int headerSize = headers == null ? 0 : headers.size();
        if (headerSize > 0) {
            //判断解析头
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        builder.url(url);
        final Request request = builder.build();

        Response response = null;
        ResponseBody resultBoby = null;
        try {
            final Call call = httpClient.newCall(request);
            response = call.execute();
            printHeaders(response);

            resultBoby = response.body();
            return resultBoby.string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (resultBoby != null) {
                    resultBoby.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * post 方式 FormEncoding 请求数据
     */
    public String getJsonUrlStr(String url, ArrayMap<String, String> hearderValue, ArrayMap<String, String> params) {
        //解析header
        final Request.Builder builder = new Request.Builder();

        int headerSize = hearderValue == null ? 0 : hearderValue.size();
        if (headerSize > 0) {
            //判断解析头
            for (String key : hearderValue.keySet()) {
                builder.addHeader(key, hearderValue.get(key));
            }
        }

        //解析参数
        final int paramsSize = params == null ? 0 : params.size();
        // Only non-empty params make this a POST with a form-encoded body, such as a=1&b=2. With
        // null or empty params the builder keeps its default GET and fetches the URL without a
        // body.
        if (paramsSize > 0) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                formBuilder.add(key, params.get(key));
            }
            builder.method("POST", formBuilder.build());

        }

        builder.url(url);
        final Request request = builder.build();

        Response response = null;
        ResponseBody resultBoby = null;

        try {

            final Call call = httpClient.newCall(request);

            response = call.execute();
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));

            resultBoby = response.body();
            // Returns the body text whatever the status code. The code appears only in the log
            // line above.
            return resultBoby.string();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (resultBoby != null) {
                    resultBoby.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
