/*
 * Encrypts and decrypts whole byte arrays and files. encryptBytes and decryptBytes share one
 * layout, the 16-byte IV followed by the ciphertext, and one key derivation. Data encrypted by one
 * therefore decrypts with the other under the same key string. Failures are logged and returned as
 * null instead of being thrown.
 */
package com.wellevia.cos.tools;

import com.one.networksdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密：AES/CBC，密钥取encryptKey的SHA-256前16字节，随机IV放在密文前
 */
public final class CosCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CosCrypto() {
    }

    public static byte[] encryptBytes(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call makes two encryptions of the same data differ.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // copyOf allocates the full length with the IV at the front, and the ciphertext
            // follows. For example, 20 data bytes pad to 32, giving 48 bytes in all.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            Logger.e("--CosCrypto--", "encrypt error " + e);
            return null;
        }
    }

    /**
     * 返回null表示数据或密钥不对
     */
    public static byte[] decryptBytes(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read from the first 16 bytes. Input shorter than that, a null key or a
            // failed padding check all end in the catch and return null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            Logger.e("--CosCrypto--", "decrypt error " + e);
            return null;
        }
    }

    /**
     * 把src加密写到dir/name，失败返回null
     */
    public static File encryptFile(File src, String dir, String name, String key) {
        try {
            // The whole source file is read into memory before encrypting.
            byte[] encrypted = encryptBytes(Files.readAllBytes(src.toPath()), key);
            if (encrypted == null) {
                return null;
            }
            File target = new File(dir, name);
            // The mkdirs result is not checked. If the folder cannot be made, opening the stream
            // throws and the method returns null.
            target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(encrypted);
            }
            return target;
        } catch (Exception e) {
            Logger.e("--CosCrypto--", "encrypt file error " + e);
            return null;
        }
    }

    /**
     * The first 16 bytes of the UTF-8 key's SHA-256 give an AES-128 key, so a key string of any
     * length works.
     */
    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
