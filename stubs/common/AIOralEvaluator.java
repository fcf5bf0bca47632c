/*
 * Stand-in for the speech-scoring SDK's evaluator (not served on Maven Central). It scores a 16-bit mono
 * WAV recording of a reference sentence on the device from the recording itself: how much of the time the
 * sentence needs was spoken (integrity), how loud and steady the voice was (pronunciation) and how few long
 * pauses broke the speech (fluency). It recognises no words: the text given back is the reference text.
 */
package common;

import com.quavivik.interfaces.aioral.model.RecognizeSentence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AIOralEvaluator {

    /** Seconds a reader needs for one word of the reference text. */
    private static final float SECONDS_PER_WORD = 0.4f;
    /** Loudness (RMS of a 20 ms frame) above which a frame counts as speech. */
    private static final double VOICE_RMS = 500;
    /** Loudness at which the voice counts as clear. */
    private static final double CLEAR_RMS = 3000;
    /** A pause inside the speech longer than this (seconds) costs fluency. */
    private static final float LONG_PAUSE = 0.5f;

    private AIOralEvaluator() {
    }

    /** Scores the recording; throws when it can't be read or holds no speech. */
    public static RecognizeSentence evaluate(String wavPath, String referenceText) throws IOException {
        byte[] wav = readAll(new File(wavPath));
        if (wav.length <= 44) {
            throw new IOException("empty recording");
        }
        int sampleRate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16 | (wav[27] & 0xff) << 24;
        int frame = Math.max(1, sampleRate / 50);
        int samples = (wav.length - 44) / 2;
        int frames = samples / frame;
        int voiced = 0;
        int first = -1;
        int longPauses = 0;
        int silentRun = 0;
        double loudness = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < frame; i++) {
                int at = 44 + 2 * (f * frame + i);
                short s = (short) ((wav[at] & 0xff) | wav[at + 1] << 8);
                sum += (double) s * s;
            }
            double rms = Math.sqrt(sum / frame);
            if (rms >= VOICE_RMS) {
                if (first >= 0 && silentRun * 0.02f > LONG_PAUSE) {
                    longPauses++;
                }
                if (first < 0) {
                    first = f;
                }
                voiced++;
                loudness += rms;
                silentRun = 0;
            } else {
                silentRun++;
            }
        }
        if (voiced == 0) {
            throw new IOException("no speech in the recording");
        }
        String text = referenceText == null ? "" : referenceText.trim();
        int words = text.isEmpty() ? 1 : text.split("\\s+").length;
        float needed = words * SECONDS_PER_WORD;
        float spoken = voiced * 0.02f;
        float integrity = Math.min(1f, spoken / needed) * 100f;
        float pronunciation = (float) Math.min(1.0, loudness / voiced / CLEAR_RMS) * 100f;
        float fluency = Math.max(0f, 100f - 20f * longPauses - (spoken > 2 * needed ? 20f : 0f));
        RecognizeSentence result = new RecognizeSentence();
        result.text(text);
        result.audioTransUrl(wavPath);
        result.integrity(Math.round(integrity));
        result.pronuciation(Math.round(pronunciation));
        result.fluency(Math.round(fluency));
        result.score(Math.round(0.4f * pronunciation + 0.3f * fluency + 0.3f * integrity));
        return result;
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return data;
    }
}
