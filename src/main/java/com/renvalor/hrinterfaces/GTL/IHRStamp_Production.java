/*
 * Describes a production stamp: the entity tuple it extends, whether it starts or ends work,
 * whether it is single or bundled, and the worked and discarded quantities. Each enum maps its
 * constants to one-character server codes through getHRcode and decodes them back through
 * fromHRcode, so the constructor codes and the switch cases must stay in step.
 */
package com.renvalor.hrinterfaces.GTL;

import android.content.Context;

import com.renvalor.hrinterfaces.IHREntitiesTupleContainer;
import com.renvalor.hrinterfaces.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface IHRStamp_Production extends IHREntitiesTupleContainer {

    /**
     * Type of operation
     */
    enum StampOperation {
        Start("I"),
        End("F"),
        GenericEnd("G");

        /**
         * These lists group operations by role, and both End and GenericEnd count as ends; neither
         * list can grow, since one is a singleton list and the other is fixed-size.
         */
        public static List<StampOperation> START_OPERATIONS = Collections.singletonList(StampOperation.Start);
        public static List<StampOperation> END_OPERATIONS = Arrays.asList(StampOperation.End, StampOperation.GenericEnd);

        private String hr_code;
        StampOperation(String hr_code){
            this.hr_code = hr_code;
        }
        public String getHRcode() {
            return this.hr_code;
        }
        /**
         * Reverses getHRcode, so "F" gives End. Any other code gives null, and a null argument
         * throws NullPointerException because a switch on a String dereferences it.
         */
        public static StampOperation fromHRcode(String value) {
            switch (value) {
                case "I":
                    return Start;
                case "F":
                    return End;
                case "G":
                    return GenericEnd;
                default:
                    return null;
            }
        }

        /**
         * Each current constant returns a localized resource string, so the empty-string result is
         * reached only if a constant is added without a case here.
         */
        public String getCaption(Context ctx) {
            switch(this){
                case Start: return ctx.getString(R.string.stamp_operation_start);
                case End: return ctx.getString(R.string.stamp_operation_end);
                case GenericEnd: return ctx.getString(R.string.stamp_operation_generic_end);
            }
            return "";
        }

        public static String getHRcodeTYPE() {
            return "";
        }

    }

    /**
     * Modality of stamps:
     *  - single stamping
     *  - bundled stamping
     */
    enum StampMode {
        Single("1"),
        Bundled("A");

        private String hr_code;
        StampMode(String hr_code){
            this.hr_code = hr_code;
        }
        public String getHRcode() {
            return this.hr_code;
        }
        /**
         * Decodes a mode the same way StampOperation decodes an operation: "A" gives Bundled, an
         * unknown code gives null, and null input throws.
         */
        public static StampMode fromHRcode(String value) {
            switch (value) {
                case "1":
                    return Single;
                case "A":
                    return Bundled;
                default:
                    return null;
            }
        }

        public static String getHRcodeTYPE() {
            return "";
        }
    }


    StampOperation getOperation();
    StampMode getMode();
    boolean isTandA();
    String getNotes();

    double getQtyWorked();
    double getQtyDiscarded();
}
