/*
 * Groups helpers for AES and DES encryption, hex conversion, MD5 and random key creation.
 * encryptAes turns a password string into a 128-bit key through deriveAesKey, encrypts the text
 * and returns uppercase hex; decryptAes reverses this with hexToBytes, and both return an empty
 * string on empty input or any exception. The DES methods take raw key bytes and let exceptions
 * propagate. Only generateRandomKey touches the singleton's fields, storing its bytes and hex form
 * for later reads.
 */
package com.beldetor.jingzhunfupin.util;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {


    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private static final String DES_ALGORITHM = "DES";

    private static CryptoUtil instance;

    /**
     * Set by generateRandomKey to the 40-character hex form of randomBytes.
     */
    public String randomKey;

    public byte[] randomBytes;

    private CryptoUtil() {
    }

    /**
     * synchronized so two threads cannot both see null and create separate instances.
     */
    public static synchronized CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    public String generateRandomKey() {

        try {
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            // 20 random bytes become 40 hex characters; null is returned if SHA1PRNG cannot be
            // created.
            randomBytes = new byte[20];
            sr.nextBytes(randomBytes);
            // 密钥
            randomKey = bytesToHex(randomBytes);
            return randomKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     */
    public String encryptAes(String encryptKey, String content) {
        // Null arguments pass this check, but getBytes then throws and the catch returns "".
        // getBytes uses the platform default charset, so encrypting and decrypting sides must
        // share it.
        if (!"".equals(encryptKey) && !"".equals(content)) {
            try {
                return bytesToHex(aesEncrypt(deriveAesKey(encryptKey.getBytes()), content.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * AES解密
     */
    public String decryptAes(String encryptKey, String content) {

        if (!"".equals(encryptKey) && !"".equals(content)) {
            try {
                byte[] raw = deriveAesKey(encryptKey.getBytes());
                // content must be the hex text from encryptAes; a wrong key or altered text that
                // makes doFinal throw ends in the catch and returns "".
                byte[] decryptedBytes = aesDecrypt(raw, hexToBytes(content));
                String decrypted = new String(decryptedBytes);
                return decrypted;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //aes encrypt
    private static byte[] aesEncrypt(final byte[] raw, final byte[] input) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The bare "AES" name leaves mode and padding to the provider default, and aesDecrypt asks
        // for the same name so the two match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encryptedBytes = cipher.doFinal(input);
        return encryptedBytes;
    }

    //aes decrypt
    private static byte[] aesDecrypt(final byte[] raw, final byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decryptedBytes = cipher.doFinal(encrypted);
        return decryptedBytes;
    }

    public static String toHexString(String s) {
        return bytesToHex(s.getBytes());
    }

    public static String fromHexString(String s) {
        return new String(hexToBytes(s));
    }

    // append the byte to buffer as hex String format (two chars per byte)
    private static void appendHexByte(StringBuffer buf, byte b) {
        // Masking with 0x0f after the shift drops the sign bits: byte 0xFA (-6) gives 'F' then
        // 'A'.
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(HEX_DIGITS.charAt(b & 0x0f));
    }

    /**
     * Bytes to hex String
     */
    public static String bytesToHex(byte data[]) {
        // An empty array also yields ""; otherwise the output has two uppercase digits per byte.
        if (data == null) {
            return "";
        } else {
            StringBuffer buf = new StringBuffer(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                appendHexByte(buf, data[i]);
            }
            return buf.toString();
        }

    }

    /**
     * 相同密钥得到相同key
     */
    private static byte[] deriveAesKey(final byte[] encryptKey) throws Exception {
        // Both AES methods derive their key here, so ciphertext is decrypted with the same
        // password string it was made with. The password bytes seed the SHA1PRNG that KeyGenerator
        // draws its 128 bits from.
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(encryptKey);
        keyGen.init(128, random);
        return keyGen.generateKey().getEncoded();
    }

    /**
     * HexString to Bytes
     */
    public static byte[] hexToBytes(String hex) {
        int m = 0, n = 0;
        // An odd trailing character is ignored: "ABC" gives one byte. Each pair is parsed base 16,
        // so "FF" gives 255, stored as (byte) -1; a non-hex pair throws NumberFormatException.
        int byteLen = hex.length() / 2;
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            int intVal = Integer.valueOf(hex.substring(i * 2, m) + hex.substring(m, n), 16).intValue();
            ret[i] = Byte.valueOf((byte) intVal);
        }
        return ret;
    }

    /**
     * Gives the same digits as bytesToHex, built with Integer.toHexString plus a leading '0' for
     * values under 0x10, then uppercased; & 0xff keeps negative bytes in 0-255 so they print as
     * two digits. Null input throws instead of returning "".
     */
    public static String bytesToHexUpper(byte data[]) {
        String bestr = "";
        for (int i = 0; i < data.length; i++) {
            String bytestr = Integer.toHexString(data[i] & 0xff);
            if (bytestr.length() == 1) {
                bestr = bestr + "0" + bytestr;
            } else {
                bestr = bestr + bytestr;
            }
        }
        return bestr.toUpperCase();
    }


// des

    /**
     * DES加密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 返回加密后的数据
     */
    public static byte[] encryptDes(byte[] src, byte[] key) throws Exception,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // 从原始密钥数据创建SecretKeySpec对象
        SecretKeySpec deskey = new SecretKeySpec(key, DES_ALGORITHM);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, deskey);

        // 正式执行加密操作
        return cipher.doFinal(src);
    }

    /**
     * DES解密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 返回解密后的原始数据
     */
    public static byte[] decryptDes(byte[] src, byte[] key) throws Exception,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // 从原始密匙数据创建SecretKeySpec对象
        SecretKeySpec deskey = new SecretKeySpec(key, DES_ALGORITHM);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);

        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, deskey);

        // 正式执行解密操作
        return cipher.doFinal(src);
    }
    /**
     * hex字符串转byte
     *
     * @throws IllegalArgumentException 字符串长度为奇数时
     */
    public static byte[] hexToBytesChecked(String inputHex) throws IllegalArgumentException {
        // Odd lengths are rejected up front, unlike hexToBytes, which drops the last character.
        if (inputHex.length() % 2 != 0) {
            throw new IllegalArgumentException();
        }
        char[] inputChars = inputHex.toCharArray();
        byte[] inputBytes = new byte[inputHex.length() / 2];

        for (int i = 0, j = 0, k; i < inputHex.length(); i++) {
            // i advances twice per pass, once inside this expression and once by the loop, so each
            // pass reads one pair: "0aFF" gives {10, -1}.
            k = Integer.parseInt("" + inputChars[i++] + inputChars[i], 16) & 0xff;
            inputBytes[j++] = new Integer(k).byteValue();
        }

        return inputBytes;
    }

    /**
     * Returns the 16-byte MD5 digest, or an empty array if the digest step throws; the exception
     * is logged, not rethrown.
     */
    public static byte[] md5(byte[] plainText) throws Exception {

        byte[] result = new byte[0];

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText);
            result = md.digest();

        } catch (Exception e) {
            Log.d("exception:", e.getMessage());
        }

        return result;
    }

}
