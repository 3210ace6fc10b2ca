/*
 * Packs a user and company into one login name and splits them apart again, hashes passwords to
 * SHA-256 hex, and encrypts or decrypts text with AES under a Base64 key such as generateKey
 * returns. encodeUserAndCompany and the getters share the delimiter, and encrypt and decrypt share
 * the cipher mode and IV, so any change must be made on both sides.
 */
package de.elsator.base.security;

import de.elsator.base.efcbl.error.SystemException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class SecUtils {
	
	/**
	 * String.split reads this as a regular expression; none of its characters is a regex
	 * metacharacter, so it matches literally.
	 */
	private static String DELIMITER = "_W&G%DEL#";
	
	/**
	 * Takes the part before the first delimiter: "u1_W&G%DEL#c1" gives "u1". A name with no
	 * delimiter comes back whole, and a name that is only the delimiter splits to an empty array
	 * and gives "".
	 */
	public static final String getUsername(final UsernamePasswordAuthenticationToken token) {
		String[] splitStr = token.getName().split(DELIMITER);
		String ret = "";
		if (splitStr.length > 0) {
			ret = splitStr[0];
		}
		return ret;
	}

	public static final String getUsername(final String token) {
		String[] splitStr = token.split(DELIMITER);
		String ret = "";
		if (splitStr.length > 0) {
			ret = splitStr[0];
		}
		return ret;
	}

	/**
	 * Takes the second part: "u1_W&G%DEL#c1" gives "c1", while "u1" or "u1_W&G%DEL#" gives ""
	 * because split drops trailing empty strings.
	 */
	public static final String getCompany(final UsernamePasswordAuthenticationToken token) {
		String[] splitStr = token.getName().split(DELIMITER);
		String ret = "";
		if (splitStr.length > 1) {
			ret = splitStr[1];
		}
		return ret;
	}

	public static final String getCompany(final String token) {
		String[] splitStr = token.split(DELIMITER);
		String ret = "";
		if (splitStr.length > 1) {
			ret = splitStr[1];
		}
		return ret;
	}

	public static final String encodeUserAndCompany(final String user, final String company) {
		return user + DELIMITER + company;
	}
	
	/**
	 * Returns the SHA-256 digest of the UTF-8 bytes as lowercase hex, always 64 characters, so a
	 * stored value can be compared as a string.
	 */
	public static final String encodePassword(String plainPassword) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new SystemException("0", e.getMessage());
		}

		try {
			md.update(plainPassword.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("0", e.getMessage());
		}
		
		return new String(Hex.encodeHex(md.digest()));
	}

	public static String encrypt(String plainText, String key) {
		String erg = "";
		try {
			// The key text must Base64-decode to 16, 24 or 32 bytes; any other length fails in
			// init and is rethrown as SystemException.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
			SecretKeySpec secretKey = new SecretKeySpec(Base64.getDecoder().decode(key.getBytes(StandardCharsets.UTF_8)), "AES");
			// AES/CBC needs a 16-byte IV; these 16 ASCII characters give exactly that in UTF-8,
			// and decrypt uses the same value.
			String iv = "gALMpdasalkewLMC";
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			// PKCS5 padding fills whole 16-byte blocks: 5 bytes of text become 16 cipher bytes and
			// 24 Base64 characters, and 16 bytes become 32 and 44.
			erg = new String(Base64.getEncoder().encode(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8))));			
		} catch (Exception e) {
			throw new SystemException("0", e.getMessage());
		}
		return erg;
	}

	public static String decrypt(String cipherText, String key) {
		String erg = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
            SecretKeySpec secretKey =  new SecretKeySpec(Base64.getDecoder().decode(key.getBytes(StandardCharsets.UTF_8)), "AES");
            String iv = "gALMpdasalkewLMC";
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            erg = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new SystemException("0", e.getMessage());
		}
        return erg;
	}

	/**
	 * Returns 16 random key bytes Base64-encoded, 24 ASCII bytes; as a String they form the key
	 * argument that encrypt and decrypt expect.
	 */
	public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128); // The AES key size in number of bits
        Key encryptionKey = generator.generateKey();
        return Base64.getEncoder().encode(encryptionKey.getEncoded());
    }
}
