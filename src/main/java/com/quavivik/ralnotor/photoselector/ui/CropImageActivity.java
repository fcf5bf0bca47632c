// gen:ralnotor
package com.quavivik.ralnotor.photoselector.ui;

public class CropImageActivity {

}
