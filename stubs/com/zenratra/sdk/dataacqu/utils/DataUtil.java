// Stand-in for the analytics SDK's DataUtil (the SDK is served by no registry): the cache, null until init.
package com.zenratra.sdk.dataacqu.utils;

import com.zenratra.utils.CacheUtils;

public class DataUtil {
    static CacheUtils cache;

    public static CacheUtils getCache() {
        return cache;
    }

    public static void setCache(CacheUtils cacheUtils) {
        cache = cacheUtils;
    }
}
