/*
 * Signs outgoing data in two ways. verify appends the key to the content, hashes the result with
 * MD5 and returns the digest as hex. dataDealWith builds the partner, appkey and optional data
 * string and passes it to verify. signPay makes an RSA signature of an order string with a Base64
 * PKCS#8 private key.
 */
package com.ds.scorpio.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名工具
 */
public class SignUtil {

    /**
     * 请求签名: the lower-case hex MD5 of content followed by key.
     */
    public static String verify(String content, String key) {
        try {
            // Content and key are joined before hashing, so verify("ab","c") and verify("a","bc")
            // give the same result.
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints each signed byte as its unsigned value, so
                // 0x0A gives "0a" and -1 gives "ff"; 16 digest bytes make 32 characters.
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 拼接参数后签名, as BaseFragment.dataDealWith does, for the screens and threads without it.
     */
    public static String dataDealWith(String dataStr) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("partner=YOUR_PARTNER_ID").append("&appkey=YOUR_APP_KEY");
        if (!TextUtils.isEmpty(dataStr)) {
            stringBuilder.append("&data=" + dataStr);
        }
        // With no data the string ends after appkey, and the partner value doubles as the MD5 key.
        return verify(stringBuilder.toString(), "YOUR_PARTNER_ID");
    }

    /**
     * 支付宝订单签名: SHA1withRSA with a Base64 PKCS#8 private key, Base64 encoded.
     */
    public static String signPay(String content, String rsaPrivate) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A key that can't be decoded or parsed yields null, so callers must check the result
            // before using it.
            return null;
        }
    }
}
