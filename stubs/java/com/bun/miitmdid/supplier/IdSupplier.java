/*
 * Stand-in for the MSA OAID SDK 1.0.x (com.bun.miitmdid.supplier.IdSupplier).
 */
package com.bun.miitmdid.supplier;

/**
 * Gives the device identifiers.
 */
public interface IdSupplier {
    String getOAID();
}
