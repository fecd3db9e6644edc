/*
 * Crypto helpers that share a single field. genClientPublicKeyAndPrivateKey stores a key pair in
 * clientKeyPair, and the two getters return its encoded halves, or null until a pair exists. Text
 * goes in as UTF-8. Encrypt methods return Base64 through encode, and decrypt methods take Base64
 * and return UTF-8 text. The ByServerPublicKey, ByPrivateKey and ByKey methods only pass through
 * to the base methods. Failures are caught, logged only when debug is set, and returned as null,
 * or as false for key generation.
 */
package org.cocos2dx.cpp;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto behind CkoJniHelper: MD5, RSA (1024-bit client key pair, RSA/ECB/PKCS1Padding) and
 * AES/CBC/PKCS5Padding. Keys and cipher text are Base64 without line breaks. Every method answers
 * null when its key or data is bad.
 */
public class CkoHelper {
	private static final String TAG = "CkoHelper";
	public static boolean debug = false;

	private static final String RSA = "RSA/ECB/PKCS1Padding";
	private static final String AES = "AES/CBC/PKCS5Padding";

	/**
	 * Replaced on every successful generation, so keys read before a later call no longer belong
	 * to the stored pair. It is static, so every caller shares it.
	 */
	private static KeyPair clientKeyPair = null;

	public static String makeMd5(String str) {
		try {
			// The output is 32 lowercase hex characters, two per digest byte.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xFF turns each byte into a value from 0 to 255, so a byte of -1 prints as
				// ff.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			if (debug) Log.w(TAG, "makeMd5 failed: " + e);
			return null;
		}
	}

	public static boolean genClientPublicKeyAndPrivateKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// With a 1024-bit key and PKCS#1 padding, one encryption takes at most 128 - 11 = 117
			// bytes of UTF-8. Longer text makes doFinal throw, and baseEncrypt then returns null.
			generator.initialize(1024);
			clientKeyPair = generator.generateKeyPair();
			return true;
		} catch (Exception e) {
			if (debug) Log.w(TAG, "genClientPublicKeyAndPrivateKey failed: " + e);
			return false;
		}
	}

	public static String getClientPublicKey() {
		return (clientKeyPair == null) ? null : encode(clientKeyPair.getPublic().getEncoded());
	}

	public static String getClientPrivateKey() {
		return (clientKeyPair == null) ? null : encode(clientKeyPair.getPrivate().getEncoded());
	}

	public static String baseEncrypt(String plainStr, String pubKeyStr) {
		try {
			Cipher cipher = Cipher.getInstance(RSA);
			// The key must be Base64 of an X.509 SubjectPublicKeyInfo encoding, which is what
			// getClientPublicKey returns.
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(pubKeyStr, Base64.DEFAULT))));
			return encode(cipher.doFinal(plainStr.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			if (debug) Log.w(TAG, "baseEncrypt failed: " + e);
			return null;
		}
	}

	public static String baseDecrypt(String encStr, String prvKeyStr) {
		try {
			Cipher cipher = Cipher.getInstance(RSA);
			// The key must be Base64 of a PKCS#8 encoding, the form getClientPrivateKey returns.
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prvKeyStr, Base64.DEFAULT))));
			return new String(cipher.doFinal(Base64.decode(encStr, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			if (debug) Log.w(TAG, "baseDecrypt failed: " + e);
			return null;
		}
	}

	public static String encryptByServerPublicKey(String plainStr, String pubKeyStr) {
		return baseEncrypt(plainStr, pubKeyStr);
	}

	public static String decryptByPrivateKey(String encStr, String prvKeyStr) {
		return baseDecrypt(encStr, prvKeyStr);
	}

	public static String genBasicAESEncrypt(String plainStr, String iv, String passKey) {
		try {
			Cipher cipher = aesCipher(Cipher.ENCRYPT_MODE, iv, passKey);
			return encode(cipher.doFinal(plainStr.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			if (debug) Log.w(TAG, "genBasicAESEncrypt failed: " + e);
			return null;
		}
	}

	public static String genBasicAESDecrypt(String encStrBase64, String iv, String passKey) {
		try {
			Cipher cipher = aesCipher(Cipher.DECRYPT_MODE, iv, passKey);
			return new String(cipher.doFinal(Base64.decode(encStrBase64, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			if (debug) Log.w(TAG, "genBasicAESDecrypt failed: " + e);
			return null;
		}
	}

	public static String genBasicAESEncryptByKey(String plainStr, String iv, String passKey) {
		return genBasicAESEncrypt(plainStr, iv, passKey);
	}

	public static String genBasicAESDecryptByKey(String encStrBase64, String iv, String passKey) {
		return genBasicAESDecrypt(encStrBase64, iv, passKey);
	}

	private static Cipher aesCipher(int mode, String iv, String passKey) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		// The key is passKey's UTF-8 bytes, so there must be 16, 24 or 32 of them, and the IV's
		// bytes must number 16, the AES block size. Otherwise init throws and the caller returns
		// null. For example, a 16-character ASCII passKey gives AES-128.
		cipher.init(mode, new SecretKeySpec(passKey.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}

	private static String encode(byte[] data) {
		// NO_WRAP keeps the output on one line. The decrypt paths decode with Base64.DEFAULT
		// instead.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
