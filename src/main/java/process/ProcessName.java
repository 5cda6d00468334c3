package process;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import com.google.common.base.Preconditions;

/** Utility class for getting the current process name. */
public class ProcessName {

  @Nullable private static String cachedProcessName;
  private static int cachedPid;

  /**
   * Returns the name of the current process, or null if the process name could not be
   * determined.
   */
  public static String getProcessName() {
    // Only a non-null name is cached, so a failed read is tried again on the next call.
    if (cachedProcessName == null) {
      if (cachedPid == 0) {
        cachedPid = android.os.Process.myPid();
      }
      // A pid that is not positive gives null without touching the file system.
      cachedProcessName = (cachedPid > 0) ? readProcessName(cachedPid) : null;
    }
    return cachedProcessName;
  }

  @Nullable
  private static String readProcessName(int pid) {
    BufferedReader cmdlineReader = null;
    try {
      String path = "/proc/" + pid + "/cmdline";
      // Opening the file is a disk read; allow it on the calling thread
      StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
      try {
        cmdlineReader = new BufferedReader(new FileReader(path));
      } finally {
        // Restored in finally so a failed open still puts the previous policy back.
        StrictMode.setThreadPolicy(oldPolicy);
      }
      String line = cmdlineReader.readLine();
      Preconditions.checkNotNull(line);
      // cmdline ends in NUL characters, which trim removes.
      return line.trim();
    } catch (IOException e) {
      return null;
    } finally {
      IoUtils.closeQuietly(cmdlineReader);
    }
  }
}
