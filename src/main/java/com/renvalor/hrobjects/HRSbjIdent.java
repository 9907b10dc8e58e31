/*
 * Immutable key of a subject made of a company id and a subject id. Equality and hash code both
 * use exactly these two values, so the key behaves consistently in hash maps and sets.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRSbjIdent;

import java.util.Objects;

/**
 * Key of a subject; equal when company and subject id are equal.
 */
public class HRSbjIdent implements IHRSbjIdent {
  private final String companyId;
  private final String subjectId;

  public HRSbjIdent(String companyId, String subjectId) {
    this.companyId = companyId;
    this.subjectId = subjectId;
  }

  @Override public String getCompanyId() { return companyId; }
  @Override public String getSubjectId() { return subjectId; }

  @Override
  public boolean equals(Object o) {
    // Any IHRSbjIdent implementation can be equal, not only this class. The instanceof test also
    // makes null unequal.
    if (!(o instanceof IHRSbjIdent)) return false;
    IHRSbjIdent other = (IHRSbjIdent) o;
    // Objects.equals lets null ids match null ids without throwing.
    return Objects.equals(companyId, other.getCompanyId()) && Objects.equals(subjectId, other.getSubjectId());
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal keys always get equal hash codes.
    return Objects.hash(companyId, subjectId);
  }
}
