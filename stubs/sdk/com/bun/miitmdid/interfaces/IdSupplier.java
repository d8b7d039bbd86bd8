/*
 * Stand-in for the MSA OAID SDK's IdSupplier (not served by any registry): holds the device's
 * OAID. Written from this project's callers only.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
