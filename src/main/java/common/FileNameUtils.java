package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Names for new files: the time, then a short random part so two names never clash. */
public class FileNameUtils {

    public static String generateName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8);
    }
}
