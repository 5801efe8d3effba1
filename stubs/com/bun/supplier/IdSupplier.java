// Stand-in for the MSA (MIIT mobile security alliance) device-id SDK (com.bun.supplier), which
// can't be had here: what the id service hands over.
package com.bun.supplier;

public interface IdSupplier {
    /**
     * Only getOAID here; the SDK's IdSupplier also gives VAID, AAID and isSupported.
     */
    String getOAID();
}
