// gen:ralnotor
package com.quavivik.ralnotor.audiocomponent.core;

public class AudioEngineType {
    public static com.quavivik.ralnotor.audiocomponent.core.AudioEngineType PLAYER;
}
