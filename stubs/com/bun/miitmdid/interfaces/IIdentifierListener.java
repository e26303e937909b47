package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID SDK's result listener (com.bun.miitmdid.interfaces.IIdentifierListener),
 * which no registry serves.
 */
public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
