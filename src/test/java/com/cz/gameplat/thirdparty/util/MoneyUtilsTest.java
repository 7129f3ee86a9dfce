/*
 * Pins the conversions between doubles in yuan and the text amounts: yuan strings with two
 * decimals and cent strings as whole numbers, rounding half up, with null passing through as null.
 */
package com.cz.gameplat.thirdparty.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The amounts the dispatchers send and read: yuan with two decimals and whole cents. */
class MoneyUtilsTest {

    @Test
    void yuanToProviderStrings() {
        assertEquals("100.00", MoneyUtils.toYuanStr(100d));
        assertEquals("0.10", MoneyUtils.toYuanStr(0.1));
        // 1.005 is held as 1.00499... in binary and still rounds up to 1.01.
        assertEquals("1.01", MoneyUtils.toYuanStr(1.005));
        assertEquals("10000", MoneyUtils.toCentStr(100d));
        assertEquals("1999", MoneyUtils.toCentStr(19.99));
        // Half a cent rounds up to a whole cent.
        assertEquals("1", MoneyUtils.toCentStr(0.005));
        assertNull(MoneyUtils.toYuanStr(null));
        assertNull(MoneyUtils.toCentStr(null));
    }

    @Test
    void providerStringsToYuan() {
        assertEquals(100d, MoneyUtils.fromYuanStr("100"));
        // Surrounding spaces are trimmed, and 12.345 rounds to 12.35.
        assertEquals(12.35, MoneyUtils.fromYuanStr(" 12.345 "));
        assertEquals(19.99, MoneyUtils.fromCentStr("1999"));
        assertEquals(0.01, MoneyUtils.fromCentStr("1"));
        // A fractional cent count still rounds: 1000.5 cents is 10.005 yuan, which is kept as
        // 10.01.
        assertEquals(10.01, MoneyUtils.fromCentStr("1000.5"));
        assertNull(MoneyUtils.fromYuanStr(""));
        assertNull(MoneyUtils.fromCentStr(null));
    }
}
