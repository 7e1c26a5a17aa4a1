/*
 * Sends requests described by HttpRequest through OkHttp, asynchronously. schedule posts a task to
 * SdkWorker. When the task runs, it turns the HttpRequest into an OkHttp Request through
 * RequestFactory. It then builds a fresh OkHttpClient with TLS 1.2, the request's connect timeout
 * and redirect setting, the shared static interceptors and optional certificate pins, and enqueues
 * the call. Outcomes go back to the same HttpRequest through its onFailure and onResponse methods.
 */
package app.net.http;

import android.text.TextUtils;
import android.util.Pair;

import app.logging.LpLog;
import body.HttpBody;
import request.HttpRequest;

import com.evdedex.infra.utils.CertificatePins;
import com.evdedex.infra.utils.SdkWorker;
import com.evdedex.infra.utils.TlsClientSetup;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpSender {
    private static final String TAG = "a";
    /**
     * Shared by every request; when non-null, each interceptor is added to each new client in list
     * order.
     */
    private static List<Interceptor> interceptors;

    /**
     * The request and client are built only when the task runs, on SdkWorker's schedule, not at call time.
     */
    public static void schedule(HttpRequest request, long delay) {
        SdkWorker.postDelayed(createTask(request), delay);
    }

    public static void send(HttpRequest request) {
        // Equivalent to scheduling with zero delay; the call still goes through SdkWorker rather
        // than running inline.
        schedule(request, 0);
    }

    private static Runnable createTask(final HttpRequest httpRequest) {
        return new Runnable() {
            @Override
            public void run() {
                // Building here means a malformed URL throws on the worker thread when the task
                // runs, not in the caller of send.
                final Request request = RequestFactory.build(httpRequest);
                // A new client per request keeps each request's pins and timeouts apart, but
                // connection pools are not shared between requests.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TlsClientSetup.useTls12(builder);
                // Only the connect timeout comes from the request, read as milliseconds; read and
                // write timeouts stay at OkHttp's defaults.
                builder.connectTimeout(httpRequest.getTimeout(), TimeUnit.MILLISECONDS);
                builder.followRedirects(httpRequest.isEnabled());
                if (interceptors != null) {
                    for (Interceptor interceptor : interceptors) {
                        builder.addInterceptor(interceptor);
                    }
                }
                LpLog.info(TAG, "URL: " + request.url().host());
                // The strings from getHeaders() are used as pin keys, bound only to the request's
                // own host. Keys failing CertificatePins.isValidPin are dropped. If none pass, the
                // pinner is empty.
                if (httpRequest.getHeaders() != null) {
                    CertificatePinner.Builder certificateBuilder = new CertificatePinner.Builder();
                    for (String key : httpRequest.getHeaders()) {
                        LpLog.debug(TAG, "Pinning Key: " + key);
                        if (CertificatePins.isValidPin(key)) {
                            certificateBuilder.add(request.url().host(), key);
                        }
                    }
                    builder.certificatePinner(certificateBuilder.build());
                }
                OkHttpClient httpClient = builder.build();
                LpLog.debug(TAG,"Sending http request: "  + request.url() +
                        (httpRequest.getHeaders() != null ? "with Pinning Keys " + TextUtils.join(",", httpRequest.getHeaders()) : " with no Pinning Keys"));

                // enqueue returns immediately, and the callbacks run on OkHttp's dispatcher
                // threads, not on SdkWorker.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LpLog.info(TAG, "onFailure " + e.getMessage());
                        httpRequest.onFailure(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LpLog.info(TAG, "onResponse from URL: " + response.request().url());
                        // The response is passed on unclosed, so closing its body is left to
                        // httpRequest.onResponse.
                        httpRequest.onResponse(response);
                    }
                });
            }
        };
    }

    private static class RequestFactory {
        public static Request build(HttpRequest httpRequest) {
            Request.Builder builder = new Request.Builder();
            builder.url(httpRequest.getUrl());
            // Methods other than the four listed leave the builder's default GET; a null method
            // throws NullPointerException from the switch.
            switch (httpRequest.getMethod()) {
                case GET:
                    builder.get();
                    break;
                case HEAD:
                    builder.head();
                    break;
                case POST:
                    builder.post(createBody(httpRequest));
                    break;
                case PUT:
                    builder.put(createBody(httpRequest));
                    break;
            }
            // getHeaderPairs must not return null; addHeader keeps duplicate names instead of
            // replacing them.
            if (!httpRequest.getHeaderPairs().isEmpty()) {
                for (Pair<String, String> pair : httpRequest.getHeaderPairs()) {
                    // Header values may carry credentials, so only the name is logged.
                    LpLog.debug(TAG, "header.first " + pair.first);
                    builder.addHeader(pair.first, pair.second);
                }
            }
            return builder.build();
        }

        private static RequestBody createBody(HttpRequest httpRequest) {
            RequestBody retVal;

            HttpBody requestBody = httpRequest.getBody();
            // A repeatable body must hold a String and any other body a byte array; the wrong type
            // throws ClassCastException. MediaType.parse yields null for a malformed content type,
            // and the body is then sent without one.
            if (requestBody != null) {
                MediaType mediaType = MediaType.parse(requestBody.getContentType());
                if (requestBody.isRepeatable()) {
                    retVal = RequestBody.create(mediaType, (String) requestBody.get());
                } else {
                    retVal = RequestBody.create(mediaType, (byte[]) requestBody.get());
                }
            } else {
                // Without a body, POST and PUT still get an empty one, since OkHttp rejects a null
                // body for those methods.
                retVal = RequestBody.create(null, new byte[0]);
            }

            return retVal;
        }
    }
}
