/*
 * Declares the source from which a list of OkHttp interceptors is requested.
 */
package sdk.core;

import java.util.List;

import okhttp3.Interceptor;

public class InterceptorProvider {
    public List<Interceptor> getInterceptors() {
        throw null;
    }
}
