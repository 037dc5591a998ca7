// Stand-in for the outside device identifier SDK com.bun.miitmdid: hands out the device's ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
