// Stands in for the maker's cache utility: only the holder type that an ad config carries.
package sdk.common.utils.cache;

public final class CacheStore {
    private CacheStore() {
    }

    public interface Holder {
    }
}
