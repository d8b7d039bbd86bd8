/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (not served by any registry): receives the
 * device's ids. Written from this project's callers only.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
