package com.ralnotor.cross;

public class RawSocket {
    public void sendData(byte[] a0) {}
    public void setReceiver(Object a0) {}
    public Object setReceiver(com.ralnotor.cross.RawSocketReceiver a0) {
        return null;
    }
}
