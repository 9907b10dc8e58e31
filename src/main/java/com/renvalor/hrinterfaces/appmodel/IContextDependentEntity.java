package com.renvalor.hrinterfaces.appmodel;

/**
 * Interface that must be implemented by all entities that can be displayed into the HRMobileApp
 *
 */

public interface IContextDependentEntity {

    //region Constants

    /**
     * The entity is available and has to be shown in the HRMobileApp
     */
    public static final int DEBUG_AVAILABLE         = 1;

    /**
     * The entity is available for the android build
     */
    public static final int INTERNAL_AVAILABLE      = 2;

    /**
     * The entity is available for the release build
     */
    public static final int PRODUCTION_AVAILABLE      = 3;

    /**
     * The entity is not available and has to be hidden
     */
    public static final int NOT_AVAILABLE           = 0;

    //endregion Constants

    //region ItemInterface

    /**
     * Get the unique code of the menu entry. This will be the PK into the table TEntityInfo
     *
     * @return the menu code
     */
    public String getCode();

    /**
     * Get the type of the entity that this object identifies
     * It's usually the class name of the class implementing this interface
     *
     * @return the entity type
     */
    public String getType();

    //endregion ItemInterface

    //region StartingVersion

    /**
     * The minimum Android build where the entity is available
     *
     * @return the minimum android build defined as constants DEBUG_AVAILABLE, INTERNAL_AVAILABLE, PRODUCTION_AVAILABLE, NOT_AVAILABLE
     */
    public int getAndroidMinLevel();

    /**
     * The minimum iOS build where the entity is available
     *
     * @return the minimum iOS build defined as constants DEBUG_AVAILABLE, INTERNAL_AVAILABLE, PRODUCTION_AVAILABLE, NOT_AVAILABLE
     */
    public int getIOSMinLevel();

    /**
     * Flag that identifies if the module is available only in tablet configuration or not
     *
     * @return the flag tablet only
     */
    public boolean isTabletOnly();

    /**
     * Flag that identifies if the module is available only in phone configuration or not
     *
     * @return the flag phone only
     */
    public boolean isPhoneOnly();

    //endregion StartingVersion
}
