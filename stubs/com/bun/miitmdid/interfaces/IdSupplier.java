package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID SDK's id supplier (com.bun.miitmdid.interfaces.IdSupplier), which no
 * registry serves: support and limit flags and the OAID, VAID and AAID.
 */
public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
