/*
 * Single-instance wrapper around native methods provided by the "dec" library, which is loaded
 * when the class initializes. The first getInstance call creates the instance and caches
 * getNativeString results for indices 0 through 75 in a static list. getCachedString then reads
 * that list instead of calling into native code again.
 */
package com.quavivik.util;

import java.util.ArrayList;

public final class HJFile
{

    public static final int VALUE_0 = 0;
    public static final int VALUE_16 = 16;
    public static final int VALUE_32 = 32;
    public static final int VALUE_48 = 48;
    
    public native String getNativeString(int type);
    public native String getVersionString();
    public native int getStatus();

    public native int checkOnline(Object context, String lessonId, String accessToken, boolean annual);
	public native int checkAll(Object context,
			String chunkBaseInfoPath, String crtPath, String jsonPath,
			String lessonId);
    
    private static ArrayList<String> cachedStrings = new ArrayList<String>();
    /**
     * Indices 0 to 75 are requested from getNativeString, one per index.
     */
    private static final int STRING_COUNT = 76;

    public static final native void nativeInit(String packageName);
    
    static {
        // Runs once at class initialization, before getInstance or any native method can be
        // reached.
        System.loadLibrary("dec");
    }

    private static HJFile instance = null;
	public native int fillBack(Object obj, String str1, String str2, String str3, String str4, String str5, boolean annual);
	public native int digOut(Object obj, String str1, String str2, String str3, String str4, boolean annual);
	public native String startServer(String url, int port);
	public native int stopServer();
    public native boolean isServerStarted();
	public native int decode(Object obj, String url, String lessonId, String p1, String p2, String p3, String p4, boolean annual);
	public native int validateChunkBaseInfo(Object obj, String chunkName);

	public native int validateLessonId(String chunkName, int row, int col);
   
	/**
	 * Positions count entries in the order they were added, so a failed index shifts later ones
	 * down; if index 3 threw, position 3 holds string 4. An out-of-range position, or any call
	 * before getInstance fills the list, returns "".
	 */
	public String getCachedString(int position)
    {
        try {
            return cachedStrings.get(position);
        } catch (Exception e) {
            return "";
        }
    } 

    private HJFile() {

    }

    /**
     * Only the first call builds the instance and makes the native calls; later calls return the
     * same instance.
     */
    public static HJFile getInstance() {
        if (instance == null) {
            instance = new HJFile();

            // cache every string the native library provides
            for (int i = 0; i < STRING_COUNT; i++) {
                // Exceptions are swallowed per index, so the list may end up holding fewer than 76
                // entries.
                try {
                    cachedStrings.add(instance.getNativeString(i));
                } catch (Exception e) {
                   
                }
            }
        }

        return instance;
    }
}
