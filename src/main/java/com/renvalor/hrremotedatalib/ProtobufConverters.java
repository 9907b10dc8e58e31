package com.renvalor.hrremotedatalib;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonprotobuf.CommonTypes;

/**
 * Protobuf values to HR values.
 */
public class ProtobufConverters {

  /** An unset date (all zero) gives the zero date. */
  public static IHRDate parse(CommonTypes.Date date) {
    return new HRDate(date.getYear(), date.getMonth(), date.getDay());
  }
}
