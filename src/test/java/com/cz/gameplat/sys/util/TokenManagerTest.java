/*
 * Unit-tests TokenManager statics without a Spring context. One test checks that a token returns
 * its uid and that malformed or tampered tokens fail with a single error code. The other checks
 * the order in which a request's token is looked up.
 */
package com.cz.gameplat.sys.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.exception.BusinessException;

import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import javax.servlet.http.Cookie;

class TokenManagerTest {

    @Test
    void aTokenGivesBackItsUidOnlyWhileItsSignatureHolds() throws Exception {
        String token = TokenManager.createToken(42L, "demo", new Date(), "10.0.0.1");
        assertEquals(42L, TokenManager.getUidByToken(token));
        // Two tokens built from the same inputs must differ.
        assertNotEquals(token, TokenManager.createToken(42L, "demo", new Date(), "10.0.0.1"));

        // The payload is the Base64 URL part before the first dot. Its leading "42|" is changed to
        // "43|" and the part is re-encoded, while the original signature is kept.
        String payload = token.substring(0, token.indexOf('.'));
        String forgedPayload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                new String(Base64.getUrlDecoder().decode(payload)).replaceFirst("^42\\|", "43|").getBytes());
        // Each case, from null and empty to a forged payload or an extra character, must fail with
        // the same code.
        for (String bad : new String[] {null, "", "abc", "." + token, forgedPayload + token.substring(token.indexOf('.')),
                token + "x"}) {
            assertEquals("UC/TOKEN_INVALID", assertThrows(BusinessException.class, () -> TokenManager.getUidByToken(bad)).getCode());
        }
    }

    @Test
    void theRequestTokenIsTakenFromHeaderThenParameterThenCookie() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Admin and member tokens use different names, admin_token and token.
        request.setCookies(new Cookie("admin_token", "c"), new Cookie("token", "m"));
        assertEquals("c", TokenManager.getAdminRequestToken(request));
        assertEquals("m", TokenManager.getRequestToken(request));
        request.addParameter("admin_token", "p");
        assertEquals("p", TokenManager.getAdminRequestToken(request));
        // The header wins over the parameter, and the parameter wins over the cookie.
        request.addHeader("admin_token", "h");
        assertEquals("h", TokenManager.getAdminRequestToken(request));
    }
}
