/*
 * Runs H264DecoderAndroid under Robolectric through its input cycle: ObtainInputBuffer gives a
 * ByteBuffer, the caller writes a stream into it, and Decode takes the byte count and reports
 * acceptance. The second test registers a ShadowMediaCodec decoder for video/avc whose callback
 * copies each input it receives into fed, so the exact bytes handed to the codec can be compared.
 * The byte arrays are Annex B units, each led by the four-byte start code 0, 0, 0, 1.
 */
package org.syleto.h264codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

/** The native engine's decoder refuses input without NAL start codes or beyond its buffer, hands each
 * picture to the codec whole, and takes a new or repeated view without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.syleto.h264codec.H264DecoderAndroid") // its native calls return 0
public class H264DecoderAndroidTest {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, (byte) 0xab};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    private static final byte[] AUD = {0, 0, 0, 1, 0x09, (byte) 0xf0};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x43};

    @Test
    public void inputWithoutStartCodesOrBeyondTheBufferIsNotDecoded() {
        H264DecoderAndroid decoder = new H264DecoderAndroid(0);
        ByteBuffer in = decoder.ObtainInputBuffer(16);
        // A smaller request after a 16-byte one hands back the same buffer.
        assertSame(in, decoder.ObtainInputBuffer(8));
        // Bytes 1 to 16 contain no zero, so no start code can be found and Decode(16) fails;
        // Decode(32) asks for more than the 16-byte buffer.
        for (int i = 0; i < 16; i++) in.put(i, (byte) (i + 1));
        assertFalse(decoder.Decode(16));
        assertFalse(decoder.Decode(32));
    }

    @Test
    public void everyPictureReachesTheCodecWholeAfterParameterSetsSentAlone() {
        List<byte[]> fed = new ArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            fed.add(b);
        }));
        H264DecoderAndroid decoder = new H264DecoderAndroid(0);
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        view.setSurfaceTexture(new SurfaceTexture(0));
        decoder.SetTextureView(view);
        // SPS and PPS alone return true yet add nothing to fed, so the codec's two inputs are the
        // lone IDR and the 32-byte AUD, SPS, PPS, IDR unit (6 + 9 + 8 + 9), each exactly as
        // written.
        assertTrue(decode(decoder, concat(SPS, PPS)));
        assertTrue(decode(decoder, IDR));
        assertTrue(decode(decoder, concat(AUD, SPS, PPS, IDR)));
        assertEquals(2, fed.size());
        assertArrayEquals(IDR, fed.get(0));
        assertArrayEquals(concat(AUD, SPS, PPS, IDR), fed.get(1));
        decoder.Destroy();
    }

    @Test
    public void aNewOrRepeatedViewTakesTheDecodersTexture() {
        H264DecoderAndroid decoder = new H264DecoderAndroid(0);
        TextureView first = new TextureView(RuntimeEnvironment.getApplication());
        first.setSurfaceTexture(new SurfaceTexture(0));
        decoder.SetTextureView(first);
        TextureView second = new TextureView(RuntimeEnvironment.getApplication());
        // The second view has no texture of its own; setting it twice must leave it with the first
        // view's SurfaceTexture.
        decoder.SetTextureView(second);
        decoder.SetTextureView(second);
        assertSame(first.getSurfaceTexture(), second.getSurfaceTexture());
    }

    private static boolean decode(H264DecoderAndroid decoder, byte[] data) {
        ByteBuffer in = decoder.ObtainInputBuffer(data.length);
        // clear resets position to 0 and limit to capacity, so put writes from the start whatever
        // an earlier call left in the buffer.
        in.clear();
        in.put(data);
        return decoder.Decode(data.length);
    }

    /**
     * Joins in argument order; SPS then PPS gives 9 + 8 = 17 bytes.
     */
    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) all.write(part, 0, part.length);
        return all.toByteArray();
    }
}
