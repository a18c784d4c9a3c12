/*
 * Picks one of several values from a Boolean that may be null, for use in data binding
 * expressions: null selects the default, and true and false select their own values.
 */
package com.weldenor.commonutilityandroid.utils;

public class DataBindingUtils {
    /**
     * The result is unboxed, so a null Integer chosen by the input throws NullPointerException.
     */
    public static int nullableBoolean(Boolean value, Integer defaultValue, Integer theTrueValue, Integer theFalseValue) {
        if (value == null) {
            return defaultValue;
        }

        return value ? theTrueValue : theFalseValue;
    }

    public static String nullableBoolean(Boolean value, String defaultValue, String theTrueValue, String theFalseValue) {
        if (value == null) {
            return defaultValue;
        }

        return value ? theTrueValue : theFalseValue;
    }

    /**
     * A true value with a non-null theTrueValueUnder overrides everything. Otherwise trueForValue
     * decides. For example, (true, false, 0, 7, 1, 2) gives 7, and (false, false, 0, 7, 1, 2)
     * gives 2.
     */
    public static int nullableBoolean(Boolean value, Boolean trueForValue, Integer defaultValue, Integer theTrueValueUnder, Integer theTrueValue, Integer theFalseValue) {
        if (value != null && value && theTrueValueUnder != null) {
            return theTrueValueUnder;
        }

        // Falls back to the three-value overload, so a null trueForValue gives defaultValue.
        return nullableBoolean(trueForValue, defaultValue, theTrueValue, theFalseValue);
    }

    public static int conditionalResource(boolean condition, int theTrueValue, int theFalseValue) {
        return 	condition? theTrueValue : theFalseValue;
    }
}
