/*
 * Checks SecUtils: joining user and company into one login name and splitting it back, password
 * hashing, and AES encryption round trips and failures.
 */
package de.elsator.base.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.elsator.base.efcbl.error.SystemException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

class SecUtilsTest {

	@Test
	void userAndCompanyJoinAndSplit() {
		String token = SecUtils.encodeUserAndCompany("anna", "ACME");
		assertEquals("anna", SecUtils.getUsername(token));
		assertEquals("ACME", SecUtils.getCompany(token));
		UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(token, "pw");
		assertEquals("anna", SecUtils.getUsername(auth));
		assertEquals("ACME", SecUtils.getCompany(auth));
		// A name without a company gives an empty company.
		assertEquals("", SecUtils.getCompany("anna"));
	}

	@Test
	void passwordHashIsSha256() {
		// A fixed digest pins both the algorithm and the 64-character lowercase hex form.
		assertEquals("2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411", SecUtils.encodePassword("secret"));
	}

	@Test
	void encryptThenDecryptNonAscii() throws Exception {
		// The generated key is used as text, so it must survive conversion to UTF-8.
		String key = new String(SecUtils.generateKey(), StandardCharsets.UTF_8);
		String cipher = SecUtils.encrypt("Grüße, 5 €", key);
		assertNotEquals("Grüße, 5 €", cipher);
		assertEquals("Grüße, 5 €", SecUtils.decrypt(cipher, key));
	}

	@Test
	void wrongKeyFailsWithReason() {
		SystemException ex = assertThrows(SystemException.class, () -> SecUtils.decrypt("AAAA", "c2hvcnQ="));
		assertEquals("0", ex.getErrorCode());
		// AES needs a 16, 24 or 32 byte key; the failure becomes a SystemException with code "0"
		// and the cipher's message.
		assertEquals("Invalid AES key length: 5 bytes", ex.getMessage());
	}
}
