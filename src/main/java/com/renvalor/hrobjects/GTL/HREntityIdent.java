/*
 * Holds an entity code and its description, tagged with a module code, and passes both strings
 * through StringUtilities.emptyOrTrim in the constructor and in each setter. Two idents are equal
 * when their module codes match (both may be null, via Objects.equals) and their codes match. The
 * description has no part in equality or hashing; toString shows it when it is non-empty.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.Objects;

/**
 * Entity code and description of a module; equal to another of the same module and code.
 */
public class HREntityIdent implements IHREntityIdent {
  private final String moduleCode;
  private String code;
  private String description;

  public HREntityIdent(String moduleCode, String code, String description) {
    this.moduleCode = moduleCode;
    this.code = StringUtilities.emptyOrTrim(code);
    this.description = StringUtilities.emptyOrTrim(description);
  }

  /**
   * A null module gives a null module code, so every empty ident built without a module equals
   * every other such one.
   */
  public static HREntityIdent empty(IModule module) {
    return new HREntityIdent(module != null ? module.getModuleCode() : null, "", "");
  }

  /** The context is not needed for an empty ident; kept for the callers that pass one. */
  public static HREntityIdent empty(Context context, IModule module) {
    return empty(module);
  }

  @Override public String getCode() { return code; }
  @Override public void setCode(String code) { this.code = StringUtilities.emptyOrTrim(code); }
  @Override public String getDescription() { return description; }
  @Override public void setDescription(String description) { this.description = StringUtilities.emptyOrTrim(description); }
  /**
   * Emptiness depends on the code alone: an ident with a description but no code is still empty.
   */
  @Override public boolean isEmpty() { return code.isEmpty(); }

  @Override
  public boolean equals(Object o) {
    return o instanceof HREntityIdent && Objects.equals(moduleCode, ((HREntityIdent) o).moduleCode) && code.equals(((HREntityIdent) o).code);
  }

  /**
   * Hashes the same two fields that equals compares, so idents that differ only in description
   * land in the same hash slot.
   */
  @Override public int hashCode() { return Objects.hash(moduleCode, code); }
  /**
   * Falls back to the code when there is no description, for example code "A12" with description
   * "" prints "A12".
   */
  @Override public String toString() { return description.isEmpty() ? code : description; }
}
