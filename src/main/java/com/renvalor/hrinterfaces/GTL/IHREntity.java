package com.renvalor.hrinterfaces.GTL;

/**
 * An organisational entity of production stamps (order, phase, machine...), one per level.
 */
public interface IHREntity {

  /** The entity levels; the HR code is the level number. */
  enum EntityType {
    Entity1("1"), Entity2("2"), Entity3("3"), Entity4("4"), Entity5("5"), Entity6("6");

    private final String hr_code;

    EntityType(String hrCode) { this.hr_code = hrCode; }

    public String getHRcode() { return hr_code; }

    /** Unknown codes give null. */
    public static EntityType fromHRcode(String hrCode) {
      for (EntityType t : values()) if (t.hr_code.equals(hrCode)) return t;
      return null;
    }
  }

  String getCompanyId();

  EntityType getEntityType();

  String getEntityValue();
}
