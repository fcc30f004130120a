/*
 * Stand-in for the CBS treasury server, which can't be had here: a small working replacement that
 * listens on 127.0.0.1 only. On first start it makes three SM2 key pairs (platform, enterprise
 * signing, enterprise decryption) and an app ID and secret in its data folder, and writes there the
 * files an enterprise uploads to the host (sm2_privatery.txt, cbs_public.txt, sm2_decery.txt,
 * app_secret.txt) and app_id.txt; a later start reuses them. It issues tokens, checks SAAS calls
 * (token, SM2 signature over body + "&timestamp=", SM2-encrypted body, gzipped and encrypted reply)
 * and PRE calls (plain JSON with a `sign` header), and answers from CbsLedger.
 * Usage: CbsServer PORT DATA_DIR
 */
package cbsopa.cbs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.login.TokenUtil;
import kd.ebg.aqap.banks.cbs.opa.utils.SM2Util;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

public class CbsServer {
    private final HttpServer server;
    private final CbsLedger ledger = new CbsLedger();
    private final JSONObject keys;
    private final Set<String> tokens = new HashSet<>();

    public static void main(String[] args) throws IOException {
        CbsServer cbs = new CbsServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("CBS stand-in listening on 127.0.0.1:" + cbs.getPort() + ", key files in " + args[1]);
    }

    public CbsServer(int port, Path dataDir) throws IOException {
        keys = loadKeys(dataDir);
        // The server binds only to the loopback address, so only programs on the same machine can
        // reach it, whereas the real CBS server is reached over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject loadKeys(Path dataDir) throws IOException {
        Path file = dataDir.resolve("cbs-keys.json");
        if (Files.exists(file)) {
            return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        JSONObject keys = new JSONObject(true);
        for (String role : new String[]{"platform", "sign", "decrypt"}) {
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(SM2Util.DOMAIN, new SecureRandom()));
            AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
            keys.put(role + "Private", String.format("%064x", ((ECPrivateKeyParameters) keyPair.getPrivate()).getD()));
            keys.put(role + "Public", Hex.toHexString(((ECPublicKeyParameters) keyPair.getPublic()).getQ().getEncoded(false)));
        }
        byte[] secret = new byte[16];
        new SecureRandom().nextBytes(secret);
        keys.put("appId", "APP" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase());
        keys.put("appSecret", Hex.toHexString(secret));
        Files.createDirectories(dataDir);
        write(file, keys.toJSONString());
        write(dataDir.resolve("sm2_privatery.txt"), keys.getString("signPrivate"));
        write(dataDir.resolve("cbs_public.txt"), keys.getString("platformPublic"));
        write(dataDir.resolve("sm2_decery.txt"), keys.getString("decryptPrivate"));
        write(dataDir.resolve("app_secret.txt"), keys.getString("appSecret"));
        write(dataDir.resolve("app_id.txt"), keys.getString("appId"));
        return keys;
    }

    private static void write(Path file, String text) throws IOException {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
        Headers headers = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        boolean encrypted = false;
        try {
            if (TokenUtil.CBS_APP_TOKEN.equals(path)) {
                reply = token(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (headers.containsKey(Constants.SIGN_HEADER_NAME)) {
                String authorization = String.valueOf(headers.getFirst(Constants.AUTHORIZATION));
                if (!tokens.contains(authorization.replace(Constants.BEARER, ""))) {
                    throw new IllegalArgumentException("令牌无效或已过期");
                }
                byte[] plain = SM2Util.decrypt(keys.getString("platformPrivate"), body);
                byte[] suffix = ("&timestamp=" + headers.getFirst(Constants.TIMESTAMP_HEADER)).getBytes(StandardCharsets.UTF_8);
                byte[] signed = new byte[plain.length + suffix.length];
                System.arraycopy(plain, 0, signed, 0, plain.length);
                System.arraycopy(suffix, 0, signed, plain.length, suffix.length);
                verify(signed, headers.getFirst(Constants.SIGN_HEADER_NAME));
                reply = dispatch(path, new String(plain, StandardCharsets.UTF_8));
                encrypted = true;
            } else {
                verify(body, headers.getFirst(Constants.HEADER_SIGN));
                reply = dispatch(path, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply = new JSONObject(true);
            reply.put("code", "1");
            reply.put("msg", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (encrypted) {
            out = encrypt(gzip(out));
            exchange.getResponseHeaders().set(Constants.X_MBCLOUD_COMPRESS, "gzip");
            exchange.getResponseHeaders().set(Constants.ENCRYPTION_ENABLED_HEADER_NAME, "true");
        }
        exchange.getResponseHeaders().set(Constants.CONTENT_TYPE, Constants.TARGET_CONTENT_TYPE);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject token(JSONObject request) {
        if (!keys.getString("appId").equals(request.getString("app_id"))
                || !keys.getString("appSecret").equals(request.getString("app_secret"))) {
            throw new IllegalArgumentException("app_id或app_secret错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JSONObject data = new JSONObject();
        data.put("token", token);
        return success(data);
    }

    private void verify(byte[] data, String sign) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, SM2Util.publicKey(keys.getString("signPublic")));
        signer.update(data, 0, data.length);
        if (sign == null || !signer.verifySignature(Base64.decodeBase64(sign))) {
            throw new IllegalArgumentException("验签失败");
        }
    }

    private JSONObject dispatch(String path, String body) {
        switch (path) {
            case Constants.CBS_PAYMENT_APPLY_COMMON:
                return success(ledger.applyCommon(JSON.parseArray(body)));
            case Constants.CBS_PAYMENT_APPLY_AGENT:
                return success(ledger.applyAgent(JSON.parseObject(body)));
            case Constants.CBS_SELECT_DETAIL:
                return success(ledger.paymentDetail(JSON.parseObject(body)));
            case Constants.CBS_PAYMENT_DETAIL_V1:
                return success(ledger.agentDetail(JSON.parseObject(body)));
            case Constants.CBS_ACCOUNTS_CURRENT_BALANCE:
                return success(ledger.currentBalance(JSON.parseObject(body)));
            case Constants.CBS_ACCOUNTS_HISTORY_BALANCE:
                return success(ledger.historyBalance(JSON.parseObject(body)));
            case Constants.CBS_TRANSACTION_DETAIL:
                return success(ledger.transactions(JSON.parseObject(body)));
            default:
                throw new IllegalArgumentException("未知接口：" + path);
        }
    }

    private static JSONObject success(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "0");
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    private byte[] encrypt(byte[] data) throws IOException {
        try {
            return SM2Util.encrypt(keys.getString("decryptPublic"), data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        }
        return bytes.toByteArray();
    }
}
