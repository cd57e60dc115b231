/*
 * Implemented by a host activity so a fragment can turn its drawer on or off.
 */
package com.fenmemex.schoolerp.interfaces;

public interface Drawerlock {
    void setDrawerenabled(boolean enabled);
}
