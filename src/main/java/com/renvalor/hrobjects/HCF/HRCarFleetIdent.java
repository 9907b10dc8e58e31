/*
 * An immutable company and car key with value equality, so a HashSet holds each car once however
 * many rows name it.
 */
package com.renvalor.hrobjects.HCF;

import java.util.Objects;

/** Key of a fleet car. */
public final class HRCarFleetIdent {
  final String companyId, carId;

  public HRCarFleetIdent(String companyId, String carId) {
    this.companyId = companyId;
    this.carId = carId;
  }

  @Override
  public boolean equals(Object o) {
    // Objects.equals lets either id be null without throwing.
    return o instanceof HRCarFleetIdent && Objects.equals(companyId, ((HRCarFleetIdent) o).companyId)
        && Objects.equals(carId, ((HRCarFleetIdent) o).carId);
  }

  @Override public int hashCode() { return Objects.hash(companyId, carId); }
}
