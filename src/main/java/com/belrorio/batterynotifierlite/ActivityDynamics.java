package com.belrorio.batterynotifierlite;

/**
 * A screen that frees what it holds when it is destroyed.
 */
public interface ActivityDynamics {
    void releaseResources();
}
