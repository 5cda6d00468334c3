package process;

import java.io.Closeable;
import java.io.IOException;

/** Closing helpers for streams and readers. */
public class IoUtils {
    /** Closes the stream, if any, and ignores a failure to close it. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more can be done with a stream that does not close
        }
    }
}
