/*
 * Carries one error message for display and for transfer between Android components: its text is
 * either a plain string or a string resource id with optional format arguments, and the resource
 * is resolved only when a Context is given. Chained setters return the same item, so an item can
 * be built in one expression. getNativeErrorMessage(Context) is the single place where the text is
 * resolved, and toUIString and both toString methods go through it. writeToParcel and CREATOR must
 * keep the same field order, because the parcel holds values without names.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.R;

/**
 * One message of an errorInfo: either a plain text or a string resource id (with optional format
 * arguments), plus the type, number and the retry / offline flags.
 */
public class errorItem implements IErrorItem, Parcelable {
  /**
   * Items start as Generic; only the Exception constructor and setErrorType change this.
   */
  private errorType errorType = IErrorItem.errorType.Generic;
  private int errorNumber;
  private String nativeErrorMessage;
  /**
   * Zero means no resource id; a nonzero id takes precedence over nativeErrorMessage whenever a
   * Context is available.
   */
  private int nativeErrorMessageId;
  private Object[] messageParams;
  private boolean canRetry;
  private boolean causeOfflineStatus;
  private boolean validation;
  private Object tag;

  public errorItem() {
  }

  public errorItem(String message) {
    nativeErrorMessage = message;
  }

  public errorItem(Exception ex) {
    errorType = IErrorItem.errorType.Exception;
    // Some exceptions have no message, so the class name is used and the text is never null.
    nativeErrorMessage = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
  }

  public errorType getErrorType() {
    return errorType;
  }

  public errorItem setErrorType(errorType errorType) {
    this.errorType = errorType;
    return this;
  }

  public int getErrorNumber() {
    return errorNumber;
  }

  public errorItem setErrorNumber(int errorNumber) {
    this.errorNumber = errorNumber;
    return this;
  }

  public int getNativeErrorMessageId() {
    return nativeErrorMessageId;
  }

  public errorItem setNativeErrorMessageId(int resId) {
    nativeErrorMessageId = resId;
    // Clears arguments left by an earlier setNativeErrorMessageIdWithParams, which would otherwise
    // be applied to the new resource.
    messageParams = null;
    return this;
  }

  public errorItem setNativeErrorMessageIdWithParams(int resId, Object... params) {
    nativeErrorMessageId = resId;
    messageParams = params;
    return this;
  }

  public errorItem setNativeErrorMessage(String message) {
    nativeErrorMessage = message;
    return this;
  }

  /** The plain text message, or null when the item only has a resource id. */
  public String getNativeErrorMessage() {
    return nativeErrorMessage;
  }

  /** Resolves the resource message when there is one, else the plain text. */
  public String getNativeErrorMessage(Context context) {
    // A resource id cannot be resolved without a Context, so the plain text is tried next even
    // when an id is set.
    if (nativeErrorMessageId != 0 && context != null) {
      return messageParams != null && messageParams.length > 0
          ? context.getString(nativeErrorMessageId, messageParams)
          : context.getString(nativeErrorMessageId);
    }
    if (nativeErrorMessage != null) {
      return nativeErrorMessage;
    }
    // Neither source gave text; without a Context the id is shown instead, for example "unknown
    // error (res 0)" for an empty item.
    return context != null ? context.getString(R.string.error_item_unknown) : "unknown error (res " + nativeErrorMessageId + ")";
  }

  public boolean canRetry() {
    return canRetry;
  }

  public errorItem setCanRetry(boolean canRetry) {
    this.canRetry = canRetry;
    return this;
  }

  public boolean canCauseOfflineStatus() {
    return causeOfflineStatus;
  }

  public errorItem setCauseOfflineStatus(boolean causeOfflineStatus) {
    this.causeOfflineStatus = causeOfflineStatus;
    return this;
  }

  public boolean isValidation() {
    return validation;
  }

  public errorItem setValidation(boolean validation) {
    this.validation = validation;
    return this;
  }

  public Object getTag() {
    return tag;
  }

  public errorItem setTag(Object tag) {
    this.tag = tag;
    return this;
  }

  /** Message only, for display. */
  public String toUIString(Context context) {
    return getNativeErrorMessage(context);
  }

  /** Message with the error number, when set. */
  public String toString(Context context) {
    String msg = getNativeErrorMessage(context);
    // For example, number 42 and text "timeout" give "42: timeout"; number 0 gives the text alone.
    return errorNumber != 0 ? errorNumber + ": " + msg : msg;
  }

  @Override
  public String toString() {
    // No Context is passed, so items with only a resource id show the fallback with their id
    // rather than the resource text.
    return "[" + errorType + "] " + toString(null);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /** The tag is not written; format arguments travel as their string form, except numbers, booleans and characters. */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(errorType.ordinal());
    dest.writeInt(errorNumber);
    dest.writeString(nativeErrorMessage);
    dest.writeInt(nativeErrorMessageId);
    Object[] params = null;
    if (messageParams != null) {
      params = new Object[messageParams.length];
      for (int i = 0; i < params.length; i++) {
        Object p = messageParams[i];
        // Other values are replaced by their string form, so writeArray only meets types Parcel
        // can marshal; after reading, those arguments are Strings.
        params[i] = p instanceof Number || p instanceof Boolean || p instanceof Character ? p : String.valueOf(p);
      }
    }
    dest.writeArray(params);
    // The three flags share one int: retry is bit 1, offline bit 2 and validation bit 4, so retry
    // plus validation is written as 5.
    dest.writeInt((canRetry ? 1 : 0) | (causeOfflineStatus ? 2 : 0) | (validation ? 4 : 0));
  }

  public static final Creator<errorItem> CREATOR = new Creator<errorItem>() {
    @Override
    public errorItem createFromParcel(Parcel in) {
      errorItem item = new errorItem();
      // The ordinal written by writeToParcel is mapped back by position, so both sides must use
      // the same enum order.
      item.errorType = IErrorItem.errorType.values()[in.readInt()];
      item.errorNumber = in.readInt();
      item.nativeErrorMessage = in.readString();
      item.nativeErrorMessageId = in.readInt();
      // Reads must follow the write order exactly; the tag is not in the parcel and stays null.
      item.messageParams = in.readArray(errorItem.class.getClassLoader());
      int bits = in.readInt();
      item.canRetry = (bits & 1) != 0;
      item.causeOfflineStatus = (bits & 2) != 0;
      item.validation = (bits & 4) != 0;
      return item;
    }

    @Override
    public errorItem[] newArray(int size) {
      return new errorItem[size];
    }
  };
}
