package com.renvalor.hruilib.apps.adapters;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRStamp;

/** Texts of a stamp shared by the stamps lists and the detail. */
public final class StampingsViewUtils {

  private StampingsViewUtils() {
  }

  /** The direction caption; for a production stamp the operation first, as "Start - Enter". */
  public static String getUnifiedDirectionOperationCaption(Context context, IHRStamp stamp) {
    String direction = stamp.getDirection() != null ? stamp.getDirection().getCaption(context) : "";
    if (!stamp.hasProduction() || stamp.getProduction().getOperation() == null) return direction;
    String operation = stamp.getProduction().getOperation().getCaption(context);
    return direction.isEmpty() ? operation : operation + " - " + direction;
  }
}
