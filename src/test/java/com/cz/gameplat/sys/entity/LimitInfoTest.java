/*
 * Checks that LimitInfo.getLimit turns the JSON value into an instance of the class named on the
 * row, and how empty, missing, unknown and malformed inputs end. It also checks how LimitEnums
 * maps limit names to classes.
 */
package com.cz.gameplat.sys.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.limit.LiveTransferLimit;
import com.cz.gameplat.sys.limit.LoginLimit;

import org.junit.jupiter.api.Test;

class LimitInfoTest {

    private static <T> LimitInfo<T> info(String value, String valueClass) {
        LimitInfo<T> info = new LimitInfo<>();
        info.setName("x");
        info.setValue(value);
        info.setValueClass(valueClass);
        return info;
    }

    @Test
    void aLimitIsParsedIntoTheClassItsRowNames() throws Exception {
        // The extra "other" field is ignored rather than failing the parse; the adminLoginLimit
        // name maps to a class that LoginLimit can hold.
        LoginLimit login = LimitInfoTest.<LoginLimit>info("{\"errorPwdLimit\":1,\"errorPwdCount\":3,\"other\":0}",
                LimitEnums.getClass("adminLoginLimit").getName()).getLimit();
        assertEquals(1, login.getErrorPwdLimit());
        assertEquals(3, login.getErrorPwdCount());
        LiveTransferLimit live = LimitInfoTest.<LiveTransferLimit>info("{\"dayInMaxLimit\":500.5}",
                LiveTransferLimit.class.getName()).getLimit();
        assertEquals(500.5, live.getDayInMaxLimit());

        // An empty value or a null class gives null; an unknown class name and broken JSON each
        // throw their own exception.
        assertNull(info("", LoginLimit.class.getName()).getLimit());
        assertNull(info("{}", null).getLimit());
        assertThrows(IllegalStateException.class, () -> info("{}", "com.example.NoSuchLimit").getLimit());
        assertThrows(IllegalArgumentException.class, () -> info("{oops", LoginLimit.class.getName()).getLimit());
        assertEquals(LoginLimit.class, LimitEnums.getClass("userLoginLimit"));
        // Name lookup is case-sensitive: the lower-case spelling is rejected with a
        // BusinessException.
        assertThrows(BusinessException.class, () -> LimitEnums.getClass("adminloginlimit"));
    }
}
