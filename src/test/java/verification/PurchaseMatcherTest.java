/*
 * Checks PurchaseMatcher.matches against a key pair made at test time. A SHA1withRSA signature
 * over the purchase JSON must verify with the Base64 public key. The same signature must fail on a
 * payload with one changed field, and an empty signature must fail as well.
 */
package verification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseMatcherTest {

    /** A key pair made here, its public key in the Play console's form, and data signed with it. */
    private static String[] signed(String data) throws Exception {
        // A new RSA pair is made on each call, and only its public half leaves the method, in
        // encoded form.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The UTF-8 bytes are signed, so a change to any character of data changes what must
        // verify.
        signer.update(data.getBytes("UTF-8"));
        // getEncoded on an RSA public key gives X.509 SubjectPublicKeyInfo bytes. Index 0 holds
        // the key and index 1 the signature, both in standard Base64.
        return new String[]{Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
                Base64.getEncoder().encodeToString(signer.sign())};
    }

    @Test
    public void acceptsOwnSignatureAndRefusesChangedPayload() throws Exception {
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"go_pro_lifetime\"}";
        String[] keyAndSignature = signed(data);
        assertTrue(PurchaseMatcher.matches(keyAndSignature[0], data, keyAndSignature[1]));
        assertFalse(PurchaseMatcher.matches(keyAndSignature[0], data.replace("GPA.1", "GPA.2"), keyAndSignature[1]));
        // An empty signature must give false rather than an exception, which would fail the test.
        assertFalse(PurchaseMatcher.matches(keyAndSignature[0], data, ""));
    }
}
