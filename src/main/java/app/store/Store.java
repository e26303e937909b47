package app.store;

import videocache.CacheEntry;

/**
 * Key-based storage for CacheEntry objects, saved and read under one string key.
 */
public interface Store {
    // 按 key 保存缓存
    void saveValue(String key, CacheEntry response);

    // 按 key 读取缓存
    CacheEntry get(String key);
}
