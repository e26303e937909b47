package com.dz.lib.bridge.service;

import com.dz.lib.bridge.declare.XmLySdkApi;
import com.dz.lib.gold.api.GoldApi;

/**
 * Stand-in for the bridge's service lookup (com.dz.lib.bridge.service.ApiFactory), whose
 * implementation modules no registry serves. It hands out the plain stand-ins of this build:
 * XmLyApiStandIn (audio SDK and Xiaomi login: not available) and GoldApiStandIn (gold module:
 * does nothing). Any other interface has no implementation here.
 */
public class ApiFactory {

    private static final XmLyApiStandIn XMLY_API = new XmLyApiStandIn();
    private static final GoldApiStandIn GOLD_API = new GoldApiStandIn();

    public static XmLySdkApi getXmlyApi() {
        return XMLY_API;
    }

    public static <T> T getApiImpl(Class<T> clazz) {
        if (clazz == GoldApi.class) {
            return clazz.cast(GOLD_API);
        }
        if (clazz == XmLySdkApi.class) {
            return clazz.cast(XMLY_API);
        }
        return null;
    }
}
