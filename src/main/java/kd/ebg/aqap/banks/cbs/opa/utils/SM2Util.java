/*
 * SM2 helpers for the CBS open API, on the sm2p256v1 curve. Keys are the text of the uploaded key
 * files: a private key as 64 hex digits, a public key as 130 hex digits starting 04 (an
 * uncompressed point). sign returns the raw 64-byte r||s signature over SM3 with the default user
 * ID, encodeDERSignature turns it into the ASN.1 DER form CBS checks, and encrypt/decrypt use SM2
 * in C1C3C2 mode.
 */
package kd.ebg.aqap.banks.cbs.opa.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

public class SM2Util {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

    public static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(),
            CURVE.getN(), CURVE.getH());

    /**
     * 私钥签名，返回r||s各32字节
     */
    public static byte[] sign(String privateKey, byte[] data) throws CryptoException {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(privateKey(privateKey), new SecureRandom()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /**
     * r||s签名转为DER编码
     */
    public static byte[] encodeDERSignature(byte[] signature) throws IOException {
        int half = signature.length / 2;
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, 0, half))));
        vector.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length))));
        return new DERSequence(vector).getEncoded();
    }

    /**
     * 公钥加密（C1C3C2）
     */
    public static byte[] encrypt(String publicKey, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(publicKey), new SecureRandom()));
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * 私钥解密（C1C3C2）
     */
    public static byte[] decrypt(String privateKey, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey(privateKey));
        return engine.processBlock(data, 0, data.length);
    }

    public static ECPrivateKeyParameters privateKey(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex.trim(), 16), DOMAIN);
    }

    public static ECPublicKeyParameters publicKey(String hex) {
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(hex.trim())), DOMAIN);
    }
}
