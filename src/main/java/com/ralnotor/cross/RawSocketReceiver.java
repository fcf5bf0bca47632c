/*
 * A single callback that is handed a raw byte array through onReceive.
 */
package com.ralnotor.cross;

public interface RawSocketReceiver {
    void onReceive(byte[] a0);
}
