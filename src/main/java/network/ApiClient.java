package network;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * A client for the given server. Bodies come back as plain Strings or through Gson, and the
     * callbacks run on the main thread so that they can update the views.
     */
    public static Retrofit getClient(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit asks converters in the order they are added, so Scalars must stay ahead of
        // Gson. That keeps String-typed bodies as raw text instead of having Gson try to parse
        // them. Posting to the main-looper handler is what puts callbacks on the main thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * Decrypts a server body: Base64 of a 16-byte salt, a 16-byte IV and the AES/CBC ciphertext,
     * whose AES-256 key is derived from the key text with PBKDF2 (HMAC-SHA256, 10000 rounds).
     */
    public static String decrypt(String body, String key) throws NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        byte[] data = Base64.decode(body, Base64.DEFAULT);
        byte[] salt = Arrays.copyOfRange(data, 0, 16);
        byte[] iv = Arrays.copyOfRange(data, 16, 32);
        // The salt, 10000 rounds and 256-bit length must match the encrypting side, or the derived
        // key differs and decryption fails.
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 10000, 256);
        byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        // Everything after the first 32 bytes is ciphertext. If fewer than 32 bytes decode, this
        // range is invalid and copyOfRange throws an unchecked exception.
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(data, 32, data.length));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
