package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.error.IErrorItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ordered collection of errorItems split by severity (errors, warnings, information), carried
 * through tasks and web-service calls. "All ok" means no error items.
 */
public class errorInfo implements Parcelable {
  private final ArrayList<errorItem> errors = new ArrayList<>();
  private final ArrayList<errorItem> warnings = new ArrayList<>();
  private final ArrayList<errorItem> infos = new ArrayList<>();

  public errorInfo() {
  }

  public boolean isAllOk() {
    return errors.isEmpty();
  }

  /** With ignoreWarnings false, warnings also make the result not ok. */
  public boolean isAllOk(boolean ignoreWarnings) {
    return errors.isEmpty() && (ignoreWarnings || warnings.isEmpty());
  }

  public void addError(errorItem item) {
    errors.add(item);
  }

  public void addError(Exception ex) {
    errors.add(new errorItem(ex));
  }

  public void addError(String message) {
    errors.add(new errorItem(message));
  }

  public void addWarning(errorItem item) {
    warnings.add(item);
  }

  public void addInfo(errorItem item) {
    infos.add(item);
  }

  /** Appends all the items of another errorInfo. */
  public void add(errorInfo other) {
    if (other != null && other != this) {
      errors.addAll(other.errors);
      warnings.addAll(other.warnings);
      infos.addAll(other.infos);
    }
  }

  public boolean hasErrors() {
    return !errors.isEmpty();
  }

  public boolean hasWarnings() {
    return !warnings.isEmpty();
  }

  public boolean hasInformation() {
    return !infos.isEmpty();
  }

  public boolean hasErrorType(IErrorItem.errorType type) {
    for (errorItem item : errors) {
      if (item.getErrorType() == type) {
        return true;
      }
    }
    return false;
  }

  /** True when there are errors and every one of them can be retried. */
  public boolean canRetry() {
    for (errorItem item : errors) {
      if (!item.canRetry()) {
        return false;
      }
    }
    return !errors.isEmpty();
  }

  /** True when any error means the server cannot be reached. */
  public boolean canCauseOfflineStatus() {
    for (errorItem item : errors) {
      if (item.canCauseOfflineStatus()) {
        return true;
      }
    }
    return false;
  }

  /** True when there are errors and all of them come from validations. */
  public boolean allValidationItems() {
    for (errorItem item : errors) {
      if (!item.isValidation()) {
        return false;
      }
    }
    return !errors.isEmpty();
  }

  public errorItem getFirstErrorItem() {
    return errors.isEmpty() ? null : errors.get(0);
  }

  public errorItem getLastErrorItem() {
    return errors.isEmpty() ? null : errors.get(errors.size() - 1);
  }

  public errorItem getFirstWarningItem() {
    return warnings.isEmpty() ? null : warnings.get(0);
  }

  public errorItem getLastInfoItem() {
    return infos.isEmpty() ? null : infos.get(infos.size() - 1);
  }

  /** First error whose tag equals the given value. */
  public errorItem getErrorItemByTag(int tag) {
    for (errorItem item : errors) {
      if (item.getTag() instanceof Integer && (Integer) item.getTag() == tag) {
        return item;
      }
    }
    return null;
  }

  public void removeErrorItem(errorItem item) {
    errors.remove(item);
  }

  public void reset() {
    errors.clear();
    warnings.clear();
    infos.clear();
  }

  @Override
  public String toString() {
    return toString(null, true);
  }

  public String toString(Context context) {
    return toString(context, true);
  }

  /**
   * One line per error, then per warning and information. With details, each line also shows the
   * error number.
   */
  public String toString(Context context, boolean details) {
    StringBuilder sb = new StringBuilder();
    for (List<errorItem> list : Arrays.asList(errors, warnings, infos)) {
      for (errorItem item : list) {
        if (sb.length() > 0) {
          sb.append('\n');
        }
        sb.append(details ? item.toString(context) : item.toUIString(context));
      }
    }
    return sb.toString();
  }

  /** The error messages only, one per line, for display. */
  public String toStringUI(Context context) {
    StringBuilder sb = new StringBuilder();
    for (errorItem item : errors) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      sb.append(item.toUIString(context));
    }
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(errors);
    dest.writeTypedList(warnings);
    dest.writeTypedList(infos);
  }

  public static final Creator<errorInfo> CREATOR = new Creator<errorInfo>() {
    @Override
    public errorInfo createFromParcel(Parcel in) {
      errorInfo info = new errorInfo();
      in.readTypedList(info.errors, errorItem.CREATOR);
      in.readTypedList(info.warnings, errorItem.CREATOR);
      in.readTypedList(info.infos, errorItem.CREATOR);
      return info;
    }

    @Override
    public errorInfo[] newArray(int size) {
      return new errorInfo[size];
    }
  };
}
