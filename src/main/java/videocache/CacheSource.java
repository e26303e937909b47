/*
 * Contract for a readable, seekable cache source whose operations may throw ProxyCacheException.
 */
package videocache;

import com.danikula.videocache.ProxyCacheException;

/**
 * 缓存原型
 */
public interface CacheSource {
    int read(byte[] buffer) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    void seek(long where) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
