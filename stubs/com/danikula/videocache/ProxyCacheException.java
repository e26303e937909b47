package com.danikula.videocache;

/**
 * Stand-in for the video cache library's exception (com.danikula.videocache.ProxyCacheException),
 * which no registry serves under this name: a failure of a cache source.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }
}
