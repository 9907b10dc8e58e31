/*
 * Lazily created process-wide configuration that keeps the cache and files directories copied from
 * an Android Context. initialize must run before the getters, which return null until then. The
 * nested Policy holds download limits with defaults of 3 documents and 1 month back. Its setters
 * return the same object so they can be chained.
 */
package com.renvalor.dmslib;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;

import java.io.File;

public class DmsConfig
{
  private static DmsConfig instance;

  private File CacheDir;
  private File FilesDir;

  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static DmsConfig get ()
  {
    if (instance == null)
      instance = new DmsConfig();
    return instance;
  }

  public File getCacheDir ()
  {
    return CacheDir;
  }

  public File getFilesDir ()
  {
    return FilesDir;
  }

  public void initialize (Context context)
  {
    CacheDir = context.getCacheDir();
    FilesDir = context.getFilesDir();
  }

  /**
   * A fixed value of 0 for every caller.
   */
  public int getDefaultRootType () { return 0; }

  public static class Policy
  {
    private static final int DEFAULT_BACK_MONTHS = 1;
    private static final int DEFAULT_MAX_DOCUMENTS = 3;

    public static final int MAX_LENGTH_DOWNLOAD_ORDER = 20;
    public static final int PAYLOAD_COPY_BUFFER_LENGTH = 64 * 1024;

    private int maxDocument;
    private int backMonths;

    /**
     * Returns a new Policy with default values on each call, so settings made on one instance do
     * not carry over to the next get().
     */
    public static Policy get()
    {
      return new Policy();
    }

    public Policy()
    {
      maxDocument = DEFAULT_MAX_DOCUMENTS;
      backMonths = DEFAULT_BACK_MONTHS;
    }

    /**
     * The range runs from the first day of the month backMonths before the current one up to now.
     * With the default of 1, a call made in any day of month M starts at the first day of month
     * M-1; with 0 it starts at the first day of the current month.
     */
    public IHRDateTimeRange getThresholdDownloadRange () { return new HRDateTimeRange(HRDate.today().addMonths(0-backMonths).getFirstDayOfMonth().toDateTime(), HRDateTime.now()); }

    public Policy setBackMonths(int backMonths)
    {
      this.backMonths = backMonths;
      return this;
    }

    public int getBackMonths()
    {
      return backMonths;
    }

    public Policy setMaxDocument(int maxDocument)
    {
      this.maxDocument = maxDocument;
      return this;
    }

    public int getMaxDocuments()
    {
      return maxDocument;
    }
  }
}
