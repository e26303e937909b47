package com.dz.ad.listener;

/**
 * Stand-in for the ad SDK's banner scroll listener (com.dz.ad.listener.ScrollController), which no
 * registry serves. The app implements none of its callbacks, and no banner ever calls it.
 */
public interface ScrollController {
}
