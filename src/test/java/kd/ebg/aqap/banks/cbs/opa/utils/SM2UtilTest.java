/*
 * SM2Util against BouncyCastle: a raw r||s signature that verifies once DER-encoded, and C1C3C2
 * encryption that BouncyCastle's own engine reads back (and the reverse).
 */
package kd.ebg.aqap.banks.cbs.opa.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Generates one SM2 key pair on SM2Util.DOMAIN when the class loads and exports it in the hex
 * forms that SM2Util takes. It then checks SM2Util's signing and encryption against BouncyCastle's
 * own SM2Signer and SM2Engine. Signatures from SM2Util.sign are raw and must pass through
 * encodeDERSignature before SM2Signer can verify them. Ciphertext is expected in C1C3C2 order in
 * both directions.
 */
class SM2UtilTest {
    private static final AsymmetricCipherKeyPair KEYS;
    private static final String PRIVATE_HEX;
    private static final String PUBLIC_HEX;

    static {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2Util.DOMAIN, new SecureRandom()));
        KEYS = generator.generateKeyPair();
        // Zero-pads the private scalar to 64 hex digits, so a key with leading zero bytes still
        // gives 32 bytes.
        PRIVATE_HEX = String.format("%064x", ((ECPrivateKeyParameters) KEYS.getPrivate()).getD());
        // Uncompressed point encoding: a 0x04 prefix followed by X and Y, 65 bytes or 130 hex
        // digits.
        PUBLIC_HEX = Hex.toHexString(((ECPublicKeyParameters) KEYS.getPublic()).getQ().getEncoded(false));
    }

    /**
     * SM2Signer verifies against a DER-encoded signature, which is why the raw one is converted
     * first.
     */
    private static boolean verify(byte[] data, byte[] der) {
        SM2Signer verifier = new SM2Signer();
        verifier.init(false, KEYS.getPublic());
        verifier.update(data, 0, data.length);
        return verifier.verifySignature(der);
    }

    @Test
    void signatureIsRawAndVerifiesAfterDerEncoding() throws Exception {
        byte[] data = "{\"a\":1}&timestamp=123".getBytes(StandardCharsets.UTF_8);
        // The trailing newline checks that sign accepts a key as it might be read from a file with
        // a line end.
        byte[] signature = SM2Util.sign(PRIVATE_HEX + "\n", data);
        // 64 bytes means r and s as two 32-byte values with no DER wrapping.
        assertEquals(64, signature.length);
        byte[] der = SM2Util.encodeDERSignature(signature);
        assertTrue(verify(data, der));
        // Changing one character of the signed text must make verification fail.
        assertFalse(verify("{\"a\":2}&timestamp=123".getBytes(StandardCharsets.UTF_8), der));
    }

    @Test
    void encryptionIsC1C3C2BothWays() throws Exception {
        byte[] data = "代发工资".getBytes(StandardCharsets.UTF_8);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, KEYS.getPrivate());
        byte[] cipher = SM2Util.encrypt(PUBLIC_HEX, data);
        // Length is the 65-byte C1 point plus the 32-byte C3 digest plus C2 of the plaintext's
        // length; the 12 UTF-8 bytes of the sample text give 109.
        assertEquals(65 + 32 + data.length, cipher.length);
        assertArrayEquals(data, engine.processBlock(cipher, 0, cipher.length));

        // Re-initialises the same engine for encryption, which needs a random source, so that
        // SM2Util.decrypt is tested on BouncyCastle's output.
        engine.init(true, new ParametersWithRandom(KEYS.getPublic(), new SecureRandom()));
        assertArrayEquals(data, SM2Util.decrypt(PRIVATE_HEX, engine.processBlock(data, 0, data.length)));
    }
}
