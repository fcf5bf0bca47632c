/* Stand-in for the native cross-kit's raw socket proxy (djinni JNI), which can't be had: the native side implements it. */
package com.ralnotor.cross;

public abstract class RawSocket {
    public abstract void sendData(byte[] data);

    public abstract void setReceiver(RawSocketReceiver receiver);
}
