package com.renvalor.commonobjects.logger;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the orhanobut adapters: logcat always, plus one CSV file per day in the log directory
 * when the config asks to write to file.
 */
public class LogAdapterFactory {
  private static final String TAG = "HR";

  public static Iterable<LogAdapter> getLogAdapters(Context context) {
    List<LogAdapter> adapters = new ArrayList<>();
    adapters.add(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
        .showThreadInfo(false).methodCount(0).tag(TAG).build()));
    LogManager manager = LogManager.get();
    final File dir = manager.getLogDirectory();
    if (manager.getLoggerConfig().isWriteToFile() && dir != null) {
      adapters.add(new DiskLogAdapter(CsvFormatStrategy.newBuilder().tag(TAG)
          .logStrategy((priority, tag, message) -> appendToFile(dir, message)).build()));
    }
    return adapters;
  }

  private static synchronized void appendToFile(File dir, String line) {
    if (!dir.isDirectory() && !dir.mkdirs()) {
      return;
    }
    String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".csv"), true)) {
      writer.write(line);
    } catch (IOException ignored) {
      // a log entry that cannot be written is dropped
    }
  }
}
