/*
 * Tells whether a garage is used for picking up a car or returning it, with the integer codes 1
 * and 2.
 */
package com.renvalor.hrinterfaces.HCF;

public interface IHRGarage
{
    enum SourceType
    {
        Pickup(1),
        Return(2);

        private final int hr_code;
        SourceType(int wsId)
        {
            this.hr_code = wsId;
        }
        public int getHRcode()
        {
            return this.hr_code;
        }
        /**
         * Maps 1 to Pickup and 2 to Return, while every other value, including 0, yields null, so
         * callers must check for null.
         */
        public static SourceType fromHRcode(int hr_code)
        {
            switch (hr_code)
            {
                case 1:
                    return Pickup;
                case 2:
                    return Return;
                default:
                    return null;
            }
        }
        public static int getCodeTYPE()
        {
            return 0;
        }
    }
}
