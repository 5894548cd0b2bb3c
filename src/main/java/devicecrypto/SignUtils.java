/*
 * Signs and encrypts request data. hmac returns a lowercase-hex HMAC-SHA256 of a UTF-8 string, and
 * sign builds the fixed field string and passes it to hmac. encrypt derives an AES-256 key by
 * hashing the signKey that AppKeyHelper parses from the app key, then seals the data with AES-GCM.
 */
package devicecrypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import deviceutil.AppKeyHelper;

/**
 * 签名与加密：HMAC-SHA256（小写十六进制）；请求数据用 AES-GCM 加密，密钥为 app key 中 signKey 的
 * SHA-256，结果为 Base64(12 字节 IV + 密文)
 */
public class SignUtils {

    public static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] out = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            // Two hex digits per byte, negative bytes included, so the 32-byte MAC always gives 64
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * 请求签名：各字段以 name=value 用 & 连接后做 HMAC
     */
    public static String sign(String aid, String sid, String ts, String token, String data, String signKey)
            throws Exception {
        // The field order is fixed: aid=a, sid=s, ts=1, token=t and data=d give
        // "aid=a&sid=s&ts=1&token=t&data=d". A null field appears as the text null.
        return hmac(signKey, "aid=" + aid + "&sid=" + sid + "&ts=" + ts + "&token=" + token + "&data=" + data);
    }

    public static String encrypt(String data, String appKey) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(AppKeyHelper.parse(appKey).getSignKey().getBytes("UTF-8"));
        byte[] iv = new byte[12];
        // A fresh random 12-byte IV on each call, so the same data encrypts differently each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // The result is the ciphertext followed by the 16-byte tag, as set by the 128-bit length
        // above.
        byte[] sealed = cipher.doFinal(data.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        // The IV comes first, so a reader takes bytes 0 to 11 as the IV and the rest as ciphertext
        // plus tag.
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
