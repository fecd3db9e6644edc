/*
 * Tests CkoJniHelper's crypto entry points. Direct calls return their result at once. Posted calls
 * leave it in a getter only after the main looper has run. Until then the encrypt getters read
 * null and the decrypt getters read an empty string. A failed decrypt also leaves empty data with
 * a length of 0.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;

public class CkoJniHelperTest extends ActivityTestBase {
	/**
	 * Both are 16 ASCII characters, so 16 bytes: a valid AES-128 key and a full-block IV.
	 */
	private static final String IV = "0123456789abcdef";
	private static final String KEY = "fedcba9876543210";

	@Test
	public void md5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CkoJniHelper.makeMd5ForJNI("abc"));
	}

	@Test
	public void clientKeyPairRoundTrip() {
		assertTrue(CkoJniHelper.genClientPublicKeyAndPrivateKeyForJNI());
		String pub = CkoJniHelper.getClientPublicKeyForJNI();
		String prv = CkoJniHelper.getClientPrivateKeyForJNI();
		assertNotEquals(pub, prv);
		// Mixed ASCII and Chinese text checks that UTF-8 survives the round trip.
		String enc = CkoJniHelper.baseEncryptForJNI("hello 你好", pub);
		assertEquals("hello 你好", CkoJniHelper.baseDecryptForJNI(enc, prv));
	}

	@Test
	public void aesRoundTripAndBadKey() {
		String enc = CkoJniHelper.genBasicAESEncryptForJNI("coins=100", IV, KEY);
		assertEquals("coins=100", CkoJniHelper.genBasicAESDecryptForJNI(enc, IV, KEY));
		// A five-byte key is not an AES key size, so encryption fails and returns null.
		assertNull(CkoJniHelper.genBasicAESEncryptForJNI("coins=100", IV, "short"));
	}

	@Test
	public void postedRsaAnswersThroughGetters() {
		CkoJniHelper.genClientPublicKeyAndPrivateKeyForJNI();
		CkoJniHelper.encryptByServerPublicKeyForJNI("abc", CkoJniHelper.getClientPublicKeyForJNI());
		// Nothing is stored until the posted work runs.
		assertNull(CkoJniHelper.getEncryptByServerPublicKeyData());
		idle();
		String enc = CkoJniHelper.getEncryptByServerPublicKeyData();
		assertNotNull(enc);

		CkoJniHelper.decryptByPrivateKeyForJNI(enc, CkoJniHelper.getClientPrivateKeyForJNI());
		assertEquals("", CkoJniHelper.getDecryptByPrivateKeyData());
		idle();
		// The decrypted text comes back Base64-encoded with default flags, so with a trailing line
		// break, followed by #end.
		assertEquals("YWJj\n#end", CkoJniHelper.getDecryptByPrivateKeyData());
		// The length counts only the Base64 part plus one: 5 characters + 1 = 6.
		assertEquals(6, CkoJniHelper.getDecryptByPrivateKeyDataLength());

		CkoJniHelper.decryptByPrivateKeyForJNI("bm90IGNpcGhlcg==", CkoJniHelper.getClientPrivateKeyForJNI());
		idle();
		assertEquals("", CkoJniHelper.getDecryptByPrivateKeyData());
		// Base64 that does not decrypt under this key leaves empty data and a length of 0, not
		// null.
		assertEquals(0, CkoJniHelper.getDecryptByPrivateKeyDataLength());
	}

	@Test
	public void postedAesAnswersThroughGetters() {
		CkoJniHelper.genBasicAESEncryptByKeyForJNI("abc", IV, KEY);
		assertNull(CkoJniHelper.getGenBasicAESEncryptByKeyData());
		idle();
		String enc = CkoJniHelper.getGenBasicAESEncryptByKeyData();
		// The posted result equals the direct one because the same plaintext, IV and key always
		// give the same CBC cipher text.
		assertEquals(CkoJniHelper.genBasicAESEncryptForJNI("abc", IV, KEY), enc);
		CkoJniHelper.genBasicAESEncryptByKeyForJNI("xyz", IV, KEY);
		// A new request clears the stored result at once, before its own work runs.
		assertNull(CkoJniHelper.getGenBasicAESEncryptByKeyData());

		CkoJniHelper.genBasicAESDecryptByKeyForJNI(enc, IV, KEY);
		assertEquals("", CkoJniHelper.getGenBasicAESDecryptByKeyData());
		idle();
		String expected = Base64.encodeToString("abc".getBytes(), Base64.DEFAULT);
		assertEquals(expected + "#end", CkoJniHelper.getGenBasicAESDecryptByKeyData());
		assertEquals(expected.length() + 1, CkoJniHelper.getGenBasicAESDecryptByKeyDataLength());

		CkoJniHelper.genBasicAESDecryptByKeyForJNI(enc, IV, "short");
		idle();
		assertEquals("", CkoJniHelper.getGenBasicAESDecryptByKeyData());
		assertEquals(0, CkoJniHelper.getGenBasicAESDecryptByKeyDataLength());
	}
}
