package org.syleto.h264codec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native engine's decoder refuses input without NAL start codes or beyond its buffer. */
@RunWith(RobolectricTestRunner.class)
public class H264DecoderAndroidTest {
    @Test
    public void inputWithoutStartCodesOrBeyondTheBufferIsNotDecoded() {
        H264DecoderAndroid decoder = new H264DecoderAndroid(0);
        ByteBuffer in = decoder.ObtainInputBuffer(16);
        assertSame(in, decoder.ObtainInputBuffer(8));
        for (int i = 0; i < 16; i++) in.put(i, (byte) (i + 1));
        assertFalse(decoder.Decode(16));
        assertFalse(decoder.Decode(32));
    }
}
