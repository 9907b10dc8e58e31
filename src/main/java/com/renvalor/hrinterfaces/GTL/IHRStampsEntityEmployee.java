package com.renvalor.hrinterfaces.GTL;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IHRStampsEntityEmployee {

    /**
     * 1000 lies far above any hierarchy level returned by getLevel().
     */
    int TYPE_ENTITY = 1000;
    /**
     * This is also 2, the same as a Group's level, so use getType(), not getLevel(), to tell an
     * employee apart.
     */
    int TYPE_EMPLOYEE = 2;

    /**
     * Only lint checks these values; getType() is not checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_EMPLOYEE, TYPE_ENTITY})
    @interface Type {
    }

    /**
     * Gets the Level of this entity among the hierarchy
     * e.g.: 0 for a Company or an Employee..
     *       1 for a Branch or a Department;
     *       2 for a Group (if it is considered an entity)
     *       3..N for extended entities (if supported by GT)
     *       +
     *       TYPE_EMPLOYEE for an specific employee
     *
     * @return an int representing the hierarchy-level of this item.
     */
    int getLevel();

    /**
     * Returns the type of the described object: an Entity or an Employee.
     */
    @Type
    int getType();

    /**
     * Gets a (short) <em>user friendly</em> description of the entity (or employee) that this
     * object describes - to suggest a short/small role; some examples:
     * <ul>
     *     <li>For a "Company" entity: "Mobile Stamps Geolocation"</li>
     *     <li>For a "Department" entity: "Department Mobile Stamps"</li>
     *     <li>For a "Group" entity: "Entity Style Mobile Stamps"</li>
     *     <li>For an "Employee" object: "Personal Mobile Stamps"</li>
     * </ul>
     *
     * @param ctx Context instance for retrieving strings from resources (if needed).
     * @return A short and <em>user friendly</em>-style description of the specific action this
     * object handles.
     */
    String getDescription(Context ctx);

    /**
     * Gets a short hint describing a full explanation or "what" is enabled by this configuration;
     * some examples:
     * <ul>
     *     <li>For a "Company" entity: "Enable Mobile Stamping for the whole Company"</li>
     *     <li>For a "Department" entity: "Enable Mobile Stamping for a single Department (but not its children)"</li>
     *     <li>For a "Group" entity: "Enable Mobile Stamping for a single Group (but not its children)"</li>
     *     <li>For an "Employee" object: "Allow this employee to use Mobile Stamping"</li>
     * </ul>
     *
     * @param ctx Context instance for retrieving strings from resources (if needed).
     * @return A short hint describing a full explanation or "what" is enabled by this configuration.
     */
    String getHint(Context ctx);

}
