package com.dz.ad.listener;

/**
 * Stand-in for the ad SDK's dialog listener (com.dz.ad.listener.AdListener), which no registry
 * serves. The app implements none of its callbacks, and no ad ever calls it.
 */
public interface AdListener {
}
