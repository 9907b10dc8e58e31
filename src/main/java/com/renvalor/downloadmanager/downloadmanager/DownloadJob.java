/*
 * Describes one download request of a unit: a name, sorted parameters, the targets it applies to
 * and whether the cache must be bypassed. The same object serves as its own parameter view, so
 * readers reach the parameters through getParameters and typed getters. A run sets its error info
 * and change flag, writes the payload and later reads it back. shouldWritePayload and
 * shouldProcessData decide from those flags and the error info whether each step goes on. A static
 * map shared by all jobs records when a key was last processed, and isCacheValid compares against
 * it.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.os.SystemClock;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default download job. The payload is kept in memory until the processor reads it. Processed
 * jobs are remembered for CACHE_VALIDITY_MS (per unit tag, name and parameters) for the life of
 * the process, so a job that may use the cache is not downloaded again in that time.
 */
public class DownloadJob implements IDownloadJob, IJobParameters {
  /**
   * Ten minutes, that is 600000 ms.
   */
  static final long CACHE_VALIDITY_MS = 10 * 60 * 1000;
  /**
   * Static and concurrent, so every job instance and thread shares the same timestamps; entries
   * are only added or overwritten, never removed.
   */
  private static final Map<String, Long> processedAt = new ConcurrentHashMap<>();

  private final String unitTag;
  private String name;
  /**
   * A TreeMap keeps keys sorted, so its text in cacheKey is the same whatever order the parameters
   * were added in.
   */
  private final Map<String, Object> parameters = new TreeMap<>();
  private final List<String> targets = new ArrayList<>();
  private boolean ignoreCache;
  /**
   * Left null until setInfo is called; a null info counts as no error.
   */
  private errorInfo info;
  private boolean hasChanges;
  private boolean payloadWritten;
  private Object payload;

  private DownloadJob(String unitTag) {
    this.unitTag = unitTag;
  }

  @Override
  public String getJobName() {
    return name;
  }

  @Override
  public IJobParameters getParameters() {
    return this;
  }

  @Override
  public List<String> getTargets() {
    return Collections.unmodifiableList(targets);
  }

  @Override
  public IDownloadJob setInfo(errorInfo info) {
    this.info = info;
    return this;
  }

  @Override
  public IDownloadJob setHasChanges(boolean hasChanges) {
    this.hasChanges = hasChanges;
    return this;
  }

  private boolean isInfoOk() {
    return info == null || info.isAllOk();
  }

  @Override
  public boolean shouldWritePayload() {
    // A job with no changes writes nothing, even when its info is ok.
    return hasChanges && isInfoOk();
  }

  @Override
  public void writePayload(Context context, Object payload) {
    this.payload = payload;
    payloadWritten = true;
  }

  @Override
  public Object readPayload(Context context) {
    return payload;
  }

  @Override
  public boolean shouldProcessData(Context context) {
    // Depends on writePayload having been called, not on the payload being non-null, so a written
    // null payload still counts.
    return payloadWritten && isInfoOk();
  }

  private String cacheKey() {
    // For example, unit "U", name "n" and parameters a=1 give "U/n/{a=1}"; parameter values are
    // compared through their toString text.
    return unitTag + "/" + name + "/" + parameters;
  }

  @Override
  public boolean isCacheValid() {
    Long at = processedAt.get(cacheKey());
    // elapsedRealtime counts from boot and is not moved by wall-clock changes; ignoreCache
    // overrides any stored time.
    return !ignoreCache && at != null && SystemClock.elapsedRealtime() - at < CACHE_VALIDITY_MS;
  }

  @Override
  public void updateCache() {
    // Stores the current time even for jobs that ignore the cache, so a later job with the same
    // key can use it.
    processedAt.put(cacheKey(), SystemClock.elapsedRealtime());
  }

  @Override
  public String getString(String key) {
    Object value = parameters.get(key);
    return value == null ? null : value.toString();
  }

  @Override
  public IHRDateRange getDateRange(String key) {
    // Throws ClassCastException when the stored value is not a date range.
    return (IHRDateRange) parameters.get(key);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getObject(String key, T defaultValue) {
    Object value = parameters.get(key);
    // The cast is unchecked here, so a value of the wrong type only fails where the caller uses it
    // as T.
    return value == null ? defaultValue : (T) value;
  }

  /**
   * Builds a DownloadJob of a unit.
   */
  public static class Builder {
    private final DownloadJob job;

    public Builder(String unitTag, boolean ignoreCache) {
      job = new DownloadJob(unitTag);
      job.ignoreCache = ignoreCache;
    }

    public Builder ofName(String name) {
      job.name = name;
      return this;
    }

    public Builder onTarget(String target) {
      return onTarget(target, false);
    }

    /** noCache: the job is downloaded every time, whatever the cache holds. */
    public Builder onTarget(String target, boolean noCache) {
      job.targets.add(target);
      // Combined with OR, so once any target asks for no cache the whole job bypasses it.
      job.ignoreCache |= noCache;
      return this;
    }

    public Builder withParameter(String key, Object value) {
      job.parameters.put(key, value);
      return this;
    }

    public IDownloadJob build() {
      // Returns the builder's own instance, so builder calls made after build still change that
      // job.
      return job;
    }
  }
}
