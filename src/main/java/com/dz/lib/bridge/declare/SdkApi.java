package com.dz.lib.bridge.declare;

/**
 * Base of the bridge's SDK interfaces: whether the SDK behind it can be used in this build.
 */
public interface SdkApi {

    boolean isSupport();
}
