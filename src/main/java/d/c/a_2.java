package d.c;

import dagger.Lazy;
import javax.inject.Provider;

/**
 * A {@link Provider} and {@link Lazy} implementation that memoizes the value returned from a
 * delegate implementation.
 *
 * <em>This class only guarantees that the value is computed at most once.</em>
 *
 * @param <T> The type provided.
 */
public final class a_2<T> implements Provider<T>, Lazy<T> {
    // Marker for a value that has not been computed yet.
    private static final Object c = new Object();

    // The delegate provider; released once the value is cached.
    private volatile Provider<T> a;
    // The cached value.
    private volatile Object b = c;

    /**
     * Private, so instances come only from the static a(P) factory.
     */
    private a_2(Provider<T> provider) {
        this.a = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = b;
        // The first read is unlocked. It is repeated under the lock because another thread may
        // have stored the value in between.
        if (result == c) {
            synchronized (this) {
                result = b;
                if (result == c) {
                    result = a.get();
                    // If the delegate's get() re-entered this method and stored a value, that
                    // value must be the same reference as result, or this throws.
                    a(b, result);
                    b = result;
                    // We can remove our reference to the provider now that we are caching the instance
                    a = null;
                }
            }
        }
        // A null from the delegate is cached as well, since only the marker c means not computed.
        return (T) result;
    }

    // Helper to ensure an instance doesn't get set recursively at this level.
    public static Object a(Object instance, Object newInstance) {
        // Reference comparison, not equals().
        if (instance != c && instance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + instance + " & " + newInstance + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newInstance;
    }

    /**
     * Wraps the given provider such that it scopes the values returned.
     */
    public static <P extends Provider<T>, T> Provider<T> a(P provider) {
        dagger.internal.Preconditions.checkNotNull(provider);
        if (provider instanceof a_2) {
            // We know that Scoped providers will scope themselves/are idempotent.
            return provider;
        }
        return new a_2<>(provider);
    }
}
