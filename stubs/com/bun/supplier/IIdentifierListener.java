// Stand-in for the MSA device-id SDK (com.bun.supplier), which can't be had here: the listener
// the id service answers through.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
