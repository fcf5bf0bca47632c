/*
 * Decodes an H.264 byte stream made of start-code-delimited NAL units with the platform MediaCodec
 * and renders the pictures to a TextureView, scaled to keep the video's aspect ratio. The caller
 * gets a direct buffer from ObtainInputBuffer, fills it with one chunk of stream and passes the
 * byte count to Decode. Decode splits the chunk at start codes, caches SPS and PPS, and queues the
 * remaining NAL units to the codec as one input buffer. The codec is configured only once a
 * surface texture and both parameter sets exist, and it is configured again when the cached sets
 * change or a codec call throws. A lock-guarded needTransform flag, raised by decoding and by
 * texture events, makes the next texture update recompute the view transform.
 */
package org.syleto.h264codec;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.syleto.videoengine.EventManager;

/**
 * Android hardware H.264 decoder rendering to a TextureView
 */
public class H264DecoderAndroid {
    /**
     * NAL unit types
     */
    private final static int NAL_UNIT_TYPE_SPS = 7;

    private final static int NAL_UNIT_TYPE_PPS = 8;

    private static final String TAG = "HJ-Media-H264Decoder";
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final long TIMEOUT_USEC = 1000;


    private String VIEW_TAG = "";
    private ByteBuffer input_buffer_ = null;//input byte buffer
    /**
     * hardware decoder
     */
    private MediaCodec mMediaCodec = null;
    /**
     * The first texture reported available; it stays the codec's output target and is reattached
     * to later views rather than replaced.
     */
    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    /**
     * Cached SPS and PPS, each including its leading start code, since NAL offsets point at the
     * start code; they become csd-0 and csd-1 when the codec is configured.
     */
    private byte[] mSps = null;
    private byte[] mPps = null;
    /**
     * Passed to releaseOutputBuffer, so decoded buffers are drawn only between texture available
     * and texture destroyed and are dropped otherwise.
     */
    private boolean render = false;
    /**
     * Counts decoded output buffers up to 2, then is set to 3 so the first-frame notification
     * fires once; Destroy resets it to 0.
     */
    private int frameCount = 0;
    private int video_width_ = 0;
    private int video_height_ = 0;
    /**
     * Guards needTransform, which the texture listener and Decode both set and
     * onSurfaceTextureUpdated clears.
     */
    private java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();
    private boolean needTransform = false;
    private Surface mSurface = null;
    /**
     * Carries a parameter-set change across Decode calls when a buffer held no picture data to
     * trigger the reconfigure.
     */
    private boolean pendingParamsChange = false;
    /**
     * Native handle passed back unchanged to OnFirstFrame.
     */
    private final long native_decoder_;

    public H264DecoderAndroid(long native_decoder) {
        super();
        Log.i(TAG, "H264DecoderAndroid()");
        native_decoder_ = native_decoder;
    }

    private static boolean checkSDK() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Returns true as soon as any non-encoder codec reports capabilities for video/avc.
     * getCapabilitiesForType throws IllegalArgumentException for a type the codec lacks, so that
     * is swallowed and the scan continues; below API 16 the answer is always false.
     */
    static boolean IsSupport() {
        Log.i(TAG, "start get decoder !!!");
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (info.isEncoder()) {
                    continue;
                }
                try {
                    if (info.getCapabilitiesForType(MIME_TYPE) != null) {
                        Log.i(TAG, "android h264 hardware decoder supported !!!");
                        return true;
                    }
                } catch (IllegalArgumentException e) {
                }

            }
        }

        Log.w(TAG, "android h264 hardware decoder-->NOT supported");
        return false;
    }

    /**
     * Registers a callback whose methods are all empty, so the SurfaceView never becomes a decoder
     * output; only a non-null check is made.
     */
    public void SetSurfaceView(SurfaceView surfaceView) {
        Log.i(TAG, "SetSurfaceView");
        if (null == surfaceView) {
            Log.e(TAG, "SetSurfaceView, cant get SurfaceHolder");
            return;
        }

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(mCallback);
    }


    /**
     * Binds the view that will show the decoded video. Below API 16 or with a null view nothing
     * changes.
     */
    public void SetTextureView(TextureView textureView) {
        if (textureView == null || !checkSDK()) {
            return;
        }

        VIEW_TAG = " view tag:" + textureView.getTag();
        Log.i(TAG, "SetSurfaceView" + VIEW_TAG);

        mTextureView = textureView;
        // A texture kept from an earlier view is moved onto this one, so the codec's existing
        // output surface stays valid.
        if (mSurfaceTexture != null && mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
        Log.d(TAG, "set SurfaceTextureListener:" + mSurfaceTextureListener.hashCode());
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);

        // If the view's texture is already available, the listener is invoked directly, because
        // the callback would not fire for a texture that became available before it was set.
        if (mTextureView.isAvailable()) {
            mSurfaceTextureListener.onSurfaceTextureAvailable(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
        }
    }

    /**
     * Scales the texture to the largest rectangle with the video's aspect ratio that fits the view
     * and centres it. With a 1280x720 video in a 1080x1920 view: k = 0.5625, w = 1080, h = 607, tx
     * = 0, ty = 656, scale (1.0, 607/1920). It is skipped until the SPS has given a size.
     */
    public void updateTransForm() {
        if (video_width_ <= 0 || video_height_ <= 0 || mTextureView == null) {
            return;
        }
        int w_textView = mTextureView.getMeasuredWidth();
        int h_textView = mTextureView.getMeasuredHeight();
        Log.d(TAG, String.format("updateTransForm w:%d h:%d", w_textView, h_textView) + VIEW_TAG);

        double k_video = (double) video_height_ / (double) video_width_;
        int w = w_textView;
        int h = (int) (w * k_video);
        // Fitting to the width overflowed the height, so it fits to the height instead; for
        // 1280x720 in 1920x800 this gives h = 800, w = 1422, tx = 249, ty = 0.
        if (h >= h_textView) {
            h = h_textView;
            w = (int) (h / k_video);
        }
        int tx = (w_textView - w) / 2;
        int ty = (h_textView - h) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale((float) w / w_textView, (float) h / h_textView); //先缩放,再平移
        matrix.postTranslate(tx, ty);
        mTextureView.setTransform(matrix);
    }

    /**
     * Creates or resets the codec and configures it for the cached parameter sets and the current
     * texture. It returns false and leaves the codec alone while any of the three is missing. It
     * is synchronized because both the texture callback and the decode path call it.
     */
    private synchronized boolean configureAndStart() {
        try {
            if (mSurfaceTexture == null || mSps == null || mPps == null) {
                Log.e(TAG, "configure MediaCodec failed(" + mSurfaceTexture + "," + mSps + "," + mPps + ")" + VIEW_TAG);
                return false;
            }

            if (mMediaCodec == null) {
                mMediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                Log.d(TAG, "configure MediaCodec create" + VIEW_TAG);
            } else {
                // MediaCodec.reset exists only from API 21, so older systems release the codec and
                // create a new one.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mMediaCodec.release();
                    mMediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
                    Log.d(TAG, "configure MediaCodec release" + VIEW_TAG);
                } else {
                    mMediaCodec.reset();
                    Log.d(TAG, "configure MediaCodec reset" + VIEW_TAG);
                }

            }

            // The native parser packs the size into one int; for 1920x1080 it returns (1080 << 16)
            // | 1920.
            int size = GetSizeBySPS(mSps, mSps.length);
            video_width_ = size & 0xFFFF;
            video_height_ = (size >> 16) & 0xFFFF;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, video_width_, video_height_);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mSps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(mPps));
            // The previous Surface wraps the same texture, so it is released before a new one is
            // made for configure.
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(mSurfaceTexture);
            mMediaCodec.configure(mediaFormat, mSurface, null, 0);
            mMediaCodec.start();
            Log.d(TAG, "configure MediaCodec successfully" + VIEW_TAG);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "configure MediaCodec exception...." + VIEW_TAG);
            // On any failure the codec, surface and cached parameter sets are dropped, so the next
            // SPS and PPS in the stream count as changed and trigger a fresh configure.
            Destroy();
        }
        return false;
    }

    /**
     * Overwrites a cached parameter set of equal length byte by byte from the stream and reports
     * whether any byte differed. It uses absolute get, so the buffer's position is untouched.
     */
    private boolean copyNal(NalUnitInfo nal, byte[] outBuffer, ByteBuffer wrapedBuffer) {
        boolean has_change = false;
        for (int i = 0; i < nal.length; ++i) {
            byte b = wrapedBuffer.get(nal.offset + i);
            if (!has_change) {
                has_change = b != outBuffer[i];
            }
            outBuffer[i] = b;
        }
        return has_change;
    }

    /**
     * Fills dest completely from srcBuffer starting at offset, then restores the buffer's previous
     * position through mark and reset.
     */
    private void copyWithoutIncrease(byte[] dest, ByteBuffer srcBuffer, int offset) {
        srcBuffer.mark();
        srcBuffer.position(offset);
        srcBuffer.get(dest);
        srcBuffer.reset();
    }

    /**
     * Releases the codec and surface, clears the parameter sets and resets the first-frame
     * counter. The texture and view stay bound, so a later SPS and PPS can configure the codec
     * again.
     */
    public void Destroy() {
        if (mMediaCodec != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mPps = null;
        mSps = null;
        Log.e(TAG, "android h264 hardware destroy !!!" + VIEW_TAG);
        frameCount = 0;
    }

    /**
     * Decodes the first size bytes of the input buffer. It returns false when the buffer is
     * missing or too small, when no start code is found, or when configuring, queueing or draining
     * fails. A chunk holding only parameter sets still returns true.
     */
    public boolean Decode(int size) {
        if (input_buffer_ == null || input_buffer_.capacity() < size) {
            Log.e(TAG, "invalid input buffer");
            return false;
        }

        // Position and limit are reset because an earlier call left them around the last frame
        // range.
        input_buffer_.position(0);
        input_buffer_.limit(size);
        List<NalUnitInfo> nals = new ArrayList<>();
        int nal_cnt = FindNals(input_buffer_, size, nals);
        if (nal_cnt <= 0) {
            Log.d(TAG, "nal not found");
            return false;
        }

        int params_start = 0;
        int params_len = 0;
        // Starts from any change left pending by an earlier call, so a change seen in a
        // parameter-only chunk is not lost.
        boolean params_changed = pendingParamsChange;
        for (NalUnitInfo nal : nals) {
            if (nal.type == NAL_UNIT_TYPE_SPS) {
                Log.i(TAG, "nal sps");
                // A new length always counts as a change; with an equal length only differing
                // bytes do.
                if (mSps == null || mSps.length != nal.length) {
                    mSps = new byte[nal.length];
                    copyWithoutIncrease(mSps, input_buffer_, nal.offset);
                    params_changed = true;
                } else {
                    if (copyNal(nal, mSps, input_buffer_)) {
                        params_changed = true;
                    }
                }
                continue;
            }

            if (nal.type == NAL_UNIT_TYPE_PPS) {
                Log.i(TAG, "nal pps");
                if (mPps == null || mPps.length != nal.length) {
                    mPps = new byte[nal.length];
                    copyWithoutIncrease(mPps, input_buffer_, nal.offset);
                    params_changed = true;
                } else {
                    if (copyNal(nal, mPps, input_buffer_)) {
                        params_changed = true;
                    }
                }
                continue;
            }

            // Picture NALs are merged into one range from the first one's start code to the last
            // one's end. For SPS at 0 (14 bytes), PPS at 14 (8) and a slice at 22 (1000), the
            // range is 22..1022. A parameter set lying between two picture NALs falls inside this
            // range.
            if (params_len == 0) {
                params_start = nal.offset;
            }
            params_len = nal.offset + nal.length - params_start;
        }

        // A buffer holding only SPS and PPS updates the cached sets but does not reconfigure; the
        // change is kept pending until a buffer with picture data arrives.
        pendingParamsChange = params_changed;
        if (params_len > 0) {
            // The frame is read as one range that starts at the first non-parameter NAL and ends
            // at the end of the last one, start codes included.
            input_buffer_.position(params_start);
            input_buffer_.limit(params_start + params_len);
            byte[] frame = new byte[params_len];
            input_buffer_.get(frame);
            // The codec is rebuilt before the frame is queued, so the frame is decoded with the
            // new parameter sets; the new video size also requires a new transform.
            if (params_changed) {
                Log.d(TAG, "ParameterSet changes !!!" + VIEW_TAG);
                pendingParamsChange = false;
                if (!configureAndStart()) {
                    return false;
                }

                try {
                    lock.lock();
                    needTransform = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }

            // mMediaCodec can still be null here when no texture is available yet, so a frame that
            // arrives before the view is ready is dropped without error.
            if (mMediaCodec != null && frame.length > 0) {
                if (!dequeueInputBuffer(frame)) {
                    return false;
                }
                if (!dequeueOutputBuffer()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Copies one frame into a free codec input buffer and queues it with presentation time 0 and
     * no flags. It returns false when no buffer could be obtained or the codec threw.
     */
    private boolean dequeueInputBuffer(byte[] frame) {
        if (mMediaCodec != null && frame.length > 0) {
            try {
                // While no input buffer is free, ready output is drained so the codec can free one.
                int inputBufIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
                while (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER && dequeueOutputBuffer()) {
                    inputBufIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
                }
                // A negative index other than the try-again case, or a try-again left after
                // draining failed, falls through to false and the frame is dropped.
                if (inputBufIndex >= 0) {
                    final ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                    final ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                    if (inputBuffer != null) {
                        inputBuffer.clear();
                        inputBuffer.put(frame);
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, frame.length, 0, 0);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "dequeueInputBuffer catch exception...." + VIEW_TAG);
                // An exception from the codec triggers a full reconfigure from the cached state;
                // the frame itself is not requeued.
                configureAndStart();
            }
        }

        return false;
    }

    /**
     * Drains decoded output until the codec reports none is ready. It returns false on an unknown
     * negative index, a missing codec or an exception, and status codes such as buffers or format
     * changed only keep the loop going.
     */
    private boolean dequeueOutputBuffer() {
        try {
            if (mMediaCodec != null) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // TIMEOUT_USEC is in microseconds, so each poll waits at most 1 ms. Each call drains
                // output buffers until none is ready.
                int buff_index;
                do {
                buff_index = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (buff_index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d(TAG, "no output from decoder render" + VIEW_TAG);
                } else if (buff_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Log.d(TAG, "decoder output buffers changed" + VIEW_TAG);
                } else if (buff_index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = null;
                    Log.d(TAG, "decoder output format changed: " + newFormat + VIEW_TAG);
                } else {
                    if (buff_index >= 0) {
                        if (info.size == 0) {
                            Log.e(TAG, "got empty frame");
                        }

                        if (frameCount < 2) {
                            frameCount++;
                        }

                        // The native first-frame callback and the event fire on the second decoded
                        // buffer; frameCount then moves to 3 so neither repeats.
                        if (frameCount == 2) {
                            OnFirstFrame(native_decoder_, video_width_, video_height_);
                            frameCount++;
                            EventManager.notifyEvent(1, mTextureView);
                        }
                        // Each dequeued buffer must be released or the codec runs out of output
                        // buffers; render decides whether it is drawn to the surface.
                        mMediaCodec.releaseOutputBuffer(buff_index, render);
                    } else {
                        Log.e(TAG, "unexpected result from decoder.dequeueOutputBuffer: " + buff_index + VIEW_TAG);
                        return false;
                    }
                }
                } while (buff_index != MediaCodec.INFO_TRY_AGAIN_LATER);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "dequeueOutputBuffer catch exception...." + VIEW_TAG);
            configureAndStart();
        }

        return false;
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Tracks the TextureView's texture lifecycle and asks for a transform update after any event
     * that can change the picture's layout.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.d(TAG, "onSurfaceTextureAvailable surface:" + surface.hashCode());
            // The first texture is adopted and the codec configured for it; a different texture
            // offered later is replaced by the adopted one.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = surface;
                configureAndStart();
            } else if (mTextureView.getSurfaceTexture() != mSurfaceTexture) {
                mTextureView.setSurfaceTexture(mSurfaceTexture);
            }

            render = true;

            try {
                lock.lock();
                needTransform = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.d(TAG, "onSurfaceTextureSizeChanged" + VIEW_TAG);
            try {
                lock.lock();
                needTransform = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        // Returning false tells TextureView not to release the texture, which keeps
        // mSurfaceTexture and the codec's Surface usable when a view is attached again.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d(TAG, "onSurfaceTextureDestroyed" + VIEW_TAG);

            render = false;
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // The flag is read once without the lock as a cheap check; the update and the clear
            // then happen under the lock, after the view has a measured size.
            if (needTransform) {
                try {
                    lock.lock();
                    Log.d(TAG, "onSurfaceTextureUpdated updateTransForm" + VIEW_TAG + " surface:" + surface.hashCode());
                    updateTransForm();
                    needTransform = false;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }
        }
    };

    /**
     * Returns the buffer the caller must fill before calling Decode. A new direct buffer is
     * allocated only when the current one is smaller than buffer_size, so the same buffer is
     * reused and its old contents are lost on growth.
     */
    public ByteBuffer ObtainInputBuffer(int buffer_size) {
        if (input_buffer_ == null || input_buffer_.capacity() < buffer_size) {
            input_buffer_ = ByteBuffer.allocateDirect(buffer_size);
        }

        return input_buffer_;
    }

    /**
     * Scans bytes [0, end) for 3- and 4-byte start codes and appends one entry per NAL unit. Each
     * entry's offset is the start code's position, and its length runs to the next start code or
     * to end, so start codes are included.
     */
    private int FindNals(ByteBuffer stream, int end, List<NalUnitInfo> nals) {
        NalUnitInfo last_nal = null;
        int offset = 0;
        while (offset < end - 3) {
            if (stream.get(offset) != 0) {
                offset++;
                continue;
            }

            // A second byte that is not zero means neither this position nor the next can begin a
            // start code, so two bytes are skipped.
            if (stream.get(offset + 1) != 0) {
                offset += 2;
                continue;
            }

            boolean is_magic = false;
            int magic_length = 0;
            if (stream.get(offset + 2) == 0) {
                is_magic = stream.get(offset + 3) == 1;
                magic_length = 4;
            } else {
                is_magic = stream.get(offset + 2) == 1;
                magic_length = 3;
            }

            if (is_magic) {
                if (last_nal != null) {
                    last_nal.length = offset - last_nal.offset;
                    nals.add(last_nal);
                }

                last_nal = new NalUnitInfo();
                last_nal.offset = offset;
                // The NAL type is the low five bits of the byte after the start code; for 00 00 00
                // 01 67 this gives 0x67 & 0x1F = 7, an SPS.
                last_nal.type = (byte) (stream.get(offset + magic_length) & 0x1F);
            }

            // The scan also moves past a zero run that was not a start code, by the same 3 or 4
            // bytes.
            offset += magic_length;
        }

        // The last NAL has no following start code, so its length runs to end.
        if (last_nal != null) {
            last_nal.length = end - last_nal.offset;
            nals.add(last_nal);
        }
        return nals.size();
    }


    /**
     * @param sps sps buffer
     * @param len sps length
     * @return higher 16bit is height, lower 16bit is width
     */
    private native int GetSizeBySPS(byte[] sps, int len);

    private native int OnFirstFrame(long decoder, int width, int height);

    /**
     * Offset and length in the input buffer, and type, of one NAL unit found by FindNals.
     */
    class NalUnitInfo {
        public int offset = 0;
        public int length = 0;
        public byte type = 0;
    }

}
