/*
 * Answers whether a brand id is currently registered.
 */
package sdk.core;

public interface BrandMatcher {
    boolean isBrandRegistered(String brandId);
}
