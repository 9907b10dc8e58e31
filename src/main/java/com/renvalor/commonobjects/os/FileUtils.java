package com.renvalor.commonobjects.os;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
  /** The file's text (UTF-8), or null with the error added to errInfo. */
  public static String loadFile(String path, errorInfo errInfo) {
    try {
      return new String(StreamUtils.readBytes(new FileInputStream(path)), StandardCharsets.UTF_8);
    } catch (IOException e) {
      errInfo.addError(e);
      return null;
    }
  }

  /**
   * Writes the stream to the file, replacing it when overwrite is true, appending otherwise.
   * Both streams are closed.
   */
  public static boolean writeTextFile(InputStream in, File file, boolean overwrite) {
    try (InputStream input = in; OutputStream out = new FileOutputStream(file, !overwrite)) {
      StreamUtils.copy(input, out);
      return true;
    } catch (IOException e) {
      Logger.Log(e);
      return false;
    }
  }

  /** Copies the file to the stream and closes the stream. */
  public static boolean writeFileOnStream(File file, OutputStream out) {
    if (out == null) {
      return false;
    }
    try (OutputStream output = out; InputStream in = new FileInputStream(file)) {
      StreamUtils.copy(in, output);
      return true;
    } catch (IOException e) {
      Logger.Log(e);
      return false;
    }
  }
}
