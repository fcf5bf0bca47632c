package common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * A media file read by position for the ijk player. With skipHeader the first HEADER_LENGTH bytes
 * (the offset AudioProxy hands the platform player for the same files) are left out.
 */
public class FileMediaDataSource implements IMediaDataSource {
    private static final long HEADER_LENGTH = 2112001L;

    private final RandomAccessFile file;
    private final long start;

    public FileMediaDataSource(File file, boolean skipHeader) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.start = skipHeader ? HEADER_LENGTH : 0;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (position >= getSize()) {
            return -1;
        }
        file.seek(start + position);
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return Math.max(0, file.length() - start);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
