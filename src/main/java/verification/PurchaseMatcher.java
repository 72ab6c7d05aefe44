package verification;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by Google Play with the private key that belongs to the
 * app's public key (base64 X.509, RSA, SHA1withRSA).
 */
public final class PurchaseMatcher {

    private PurchaseMatcher() {
    }

    public static boolean matches(String base64PublicKey, String signedData, String signature) {
        // Null or empty input gives false without trying to verify.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the data exactly as received.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Base64 that can't be decoded throws and ends in the catch below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // An unreadable key or signature is no valid signature.
            return false;
        }
    }
}
