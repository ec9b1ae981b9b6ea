/*
 * Stand-in for the MSA OAID SDK 1.0.x (com.bun.miitmdid.core.IIdentifierListener).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Told whether the device offers an OAID, and the supplier when it does.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
