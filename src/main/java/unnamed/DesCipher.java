/*
 * Static DES helpers that convert between UTF-8 text and Base64 ciphertext with one shared key.
 * Every call builds a fresh Cipher, and failures are logged and returned as an empty string
 * instead of thrown.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 推送协议的DES加解密（DES/ECB/PKCS5Padding，Base64文本）
 */
public class DesCipher {
    /**
     * 与推送服务器共用的密钥（8字节）
     */
    public static String key = "bvt#2013";

    public static String encrypt(String text) {
        try {
            // NO_WRAP keeps the Base64 on one line without a trailing newline.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(AppUtils.logTag, "DesCipher.encrypt.error=" + e.getMessage());
            return "";
        }
    }

    /**
     * 解密失败（包括空串）返回空串
     */
    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            Logger.error(AppUtils.logTag, "DesCipher.decrypt.error=" + e.getMessage());
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // ECB takes no IV, so equal 8-byte plaintext blocks give equal ciphertext blocks.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES takes 8 key bytes, and the key string's UTF-8 bytes supply them.
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "DES"));
        return cipher;
    }
}
