/*
 * Static helpers for calling CBS over HTTP. PostCbs builds the full address with getBaseUrl, then
 * setupRequest takes a timestamp and signs the body plus "&timestamp=" with the SM2 private key.
 * setupRequest also adds the timestamp and bearer-token headers and encrypts the body with the
 * cbs_public key. PostCbsByClient sends the request, and handleResponse decrypts and then gunzips
 * the reply when the matching headers are present. All key material comes from certificate records
 * looked up by the current request context's bank login id and custom id, so these calls need an
 * active request context.
 */
package kd.ebg.aqap.banks.cbs.opa.service.util;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.cbs.opa.CBSMetaDataImpl;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.login.TokenUtil;
import kd.ebg.aqap.banks.cbs.opa.utils.SM2Util;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class PostUtils {
    /**
     * Resolved once, when the class is loaded, and shared by every key lookup.
     */
    private static UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);

    static EBGLogger logger = EBGLogger.getInstance().getLogger(PostUtils.class);

    /**
     * 获取签名，云上接口不签名返回空串
     */
    public static String getSignResult(String packer) {
        // In cloud mode this returns an empty signature without loading any key.
        if (PostUtils.isApi()) {
            return "";
        }
        try {
            // The body is encoded in the context charset, signed, DER-encoded and then
            // Base64-encoded.
            byte[] sign = SM2Util.sign(PostUtils.getPrivateKey(), packer.getBytes(EBContext.getContext().getCharsetName()));
            return Base64.encodeBase64String(SM2Util.encodeDERSignature(sign));
        } catch (Exception e) {
            // Any failure, such as a missing certificate or an unusable key, surfaces only as the
            // generic 签名异常 message.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名异常", "PostUtils_3", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
        }
    }

    /**
     * Each key getter only chooses a certificate id for getUserKey; the name argument is used
     * solely in the error message when no certificate is found.
     */
    public static String getPrivateKey() {
        return getUserKey(CBSMetaDataImpl.SM2_PRIVATERY, ResManager.loadKDString("SM私钥", "PostUtils_0", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
    }

    public static String getAppKey() {
        return getUserKey(CBSMetaDataImpl.APP_SECRET, ResManager.loadKDString("SM私钥", "PostUtils_0", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
    }

    /**
     * 读取并解密当前银行登录配置的证书文件内容
     */
    public static String getUserKey(String certId, String name) {

        // Looks up the record by certificate id plus the current bank login id and custom id, so
        // the same id can hold different keys per login.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(
                certId,
                RequestContextUtils.getRequestContext().getBankLoginID(),
                RequestContextUtils.getCustomId());

        // A missing record stops the call with a message that names the requested key.
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取%s失败，请先配置应用私钥文件。", "PostUtils_1", "ebg-aqap-banks-kdcbs-dc", new Object[0]), name));
        }

        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());

        // The decoded bytes are decrypted using the record's custom id and cert id and the cipher
        // version read from the stored content.
        byte[] pnFile = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());

        return getKey(pnFile);

    }

    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity aesCipherSecurity = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = aesCipherSecurity.getCipherInfo(data);

        // Version 0 uses the strict JDK decoder, which rejects characters such as line breaks.
        // Other versions use the lenient commons-codec decoder, which skips them.
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(java.util.Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    private static String getKey(byte[] pnFile) {
        return StringUtils.byteToString(pnFile);
    }

    public static String getCBSKey() {
        return getUserKey(CBSMetaDataImpl.CBS_PUBLIC, ResManager.loadKDString("SM私钥", "PostUtils_0", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
    }


    public static String getDecryptKey() {
        return getUserKey(CBSMetaDataImpl.SM2_DECERY, ResManager.loadKDString("SM私钥", "PostUtils_0", "ebg-aqap-banks-kdcbs-dc", new Object[0]));

    }

    /**
     * 构造带签名、时间戳、令牌并加密报文的post请求
     */
    private static HttpPost setupRequest(String requestData, String url) throws Exception {
        //时间戳
        long timestamp = System.currentTimeMillis();

        // These plaintext bytes are used both for the signature and for the encrypted entity, so
        // the signature covers the unencrypted body.
        byte[] requestDataBytes = requestData.getBytes(EBContext.getContext().getCharsetName());
        // For body {"a":1} and timestamp 123, the signed bytes are {"a":1}&timestamp=123.
        byte[] newBytes = getSignBytes(requestDataBytes, timestamp);

        String signature = getSIGN(newBytes);

        HttpPost http = new HttpPost(url);
        //集成token的WebApi接口的验签
        http.setHeader(Constants.SIGN_HEADER_NAME, signature);
        // This header must carry the same timestamp that was appended to the signed bytes.
        http.setHeader(Constants.TIMESTAMP_HEADER, Long.toString(timestamp));
        http.setHeader(Constants.CONTENT_TYPE, Constants.TARGET_CONTENT_TYPE);
        // A token is fetched for every request through TokenUtil.
        http.setHeader(Constants.AUTHORIZATION, Constants.BEARER + TokenUtil.getLoginAndOut().loginSessionId4Query());

        // The body goes out as SM2 ciphertext under the cbs_public key, even though the
        // Content-Type header says JSON.
        byte[] encryptData = SM2Util.encrypt(getCBSKey(), requestDataBytes);
        http.setEntity(new ByteArrayEntity(encryptData));

        return http;
    }

    private static byte[] getSignBytes(byte[] requestDataBytes, long timestamp) throws UnsupportedEncodingException {
        byte[] timestampByte = ("&timestamp=" + timestamp).getBytes(EBContext.getContext().getCharsetName());

        // The new array is the body bytes followed directly by the timestamp suffix, with no
        // separator other than the "&" in the suffix.
        byte[] newBytes = new byte[requestDataBytes.length + timestampByte.length];
        System.arraycopy(requestDataBytes, 0, newBytes, 0, requestDataBytes.length);
        System.arraycopy(timestampByte, 0, newBytes, requestDataBytes.length, timestampByte.length);
        return newBytes;
    }

    public static String getSIGN(byte[] newBytes) throws Exception {
        byte[] signBytes = SM2Util.sign(PostUtils.getPrivateKey(), newBytes);
        return Base64.encodeBase64String(SM2Util.encodeDERSignature(signBytes));
    }

    private static byte[] handleResponse(final HttpResponse response) throws Exception {
        InputStream is = response.getEntity().getContent();
        byte[] responseData = IOUtils.toByteArray(is);
        // An empty body is returned as is, without decryption or decompression.
        if (responseData == null || responseData.length == 0) {
            return responseData == null ? new byte[0] : responseData;
        }

        // Only the presence of this header is checked; its value is ignored.
        Boolean encryptionEnabled = getHeader(response, Constants.ENCRYPTION_ENABLED_HEADER_NAME);
        logger.info("返回原始数据：" + Base64.encodeBase64String(responseData));

        if (Boolean.TRUE.equals(encryptionEnabled)) {
            // Decryption must come before decompression, because otherwise the gzip stream would
            // be read from ciphertext.
            responseData = SM2Util.decrypt(getDecryptKey(), responseData);
        }
        Boolean xMbcloudCompress = getHeader(response, Constants.X_MBCLOUD_COMPRESS);
        if (Boolean.TRUE.equals(xMbcloudCompress)) {
            responseData = decompress(responseData);
        }
        return responseData;
    }

    private static Boolean getHeader(HttpMessage response, String header) {
        Header h = response.getFirstHeader(header);
        // This returns true whenever the header exists, whatever its value, and it never returns
        // null.
        return h != null;
    }


    public static byte[] decompress(byte[] data) throws IOException {
        // Both streams are closed on exit, and input that is not gzip makes this throw an
        // IOException.
        try (ByteArrayInputStream bi = new ByteArrayInputStream(data); GZIPInputStream gzip = new GZIPInputStream(bi)) {
            return IOUtils.toByteArray(gzip);
        }
    }

    /**
     * 发送CBS post请求
     */

    public static String PostCbs(String requestData, String url) throws Exception {

        HttpPost httpPost = setupRequest(requestData, getBaseUrl(url));

        return PostCbsByClient(httpPost);

    }

    /**
     * 发送CBS post请求
     */
    public static String PostCbsByClient(HttpPost httpPost) throws Exception {
        // Automatic content decompression is turned off so that only the X-Mbcloud-Compress header
        // decides whether to gunzip. A new client is built and closed on every call.
        try (CloseableHttpClient httpclient = HttpClients.custom().disableContentCompression().build()) {
            CloseableHttpResponse response = httpclient.execute(httpPost);
            byte[] finalResponseData = handleResponse(response);
            // The reply is decoded with the context charset, the same one used for the request.
            return new String(finalResponseData, EBContext.getContext().getCharsetName());
        } catch (Throwable ex) {
            String errMsg = ResManager.loadKDString("与CBS交易异常", "PostUtils_5", "ebg-aqap-banks-kdcbs-dc", new Object[0]) ;
            throw EBExceiptionUtil.serviceException(errMsg, ex);
        }
    }


    /**
     * 构造CBS post请求
     */
    public static HttpPost PostCbsClient(String requestData, String url) throws Exception {
        // Builds the signed, encrypted request without sending it, so a caller can send it later
        // through PostCbsByClient.
        return setupRequest(requestData, getBaseUrl(url));
    }


    /**
     * 校验CBS返回报文：code不为"0"时按msg报错，无data时报返回数据为空
     */
    public static JSONObject getReplyData(String responseStr) {
        JSONObject jsonObject = JSONObject.parseObject(responseStr);
        if (!StringUtils.equals(jsonObject.getString("code"), "0")) {
            throw EBExceiptionUtil.serviceException(jsonObject.getString("msg"));
        }
        JSONObject data = jsonObject.getJSONObject("data");
        if (data == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("接口所返回数据为空。", "PostUtils_6", "ebg-aqap-banks-kdcbs-dc", new Object[0]));
        }
        return data;
    }

    /**
     * 拼接CBS请求地址
     */
    public static String getBaseUrl(String url) {
        String host = RequestContextUtils.getBankParameterValue("ip");
        String port = RequestContextUtils.getBankParameterValue("exchangePort");
        String protocol = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        String protocolSuffix;
        if ("HTTPS".equalsIgnoreCase(protocol) && "443".equalsIgnoreCase(port))
            //443 can omit
            protocolSuffix = "";
        else {
            protocolSuffix = ":" + port;
        }
        return String.format("%s://%s%s%s", protocol, host, protocolSuffix, url);
    }

    public static boolean isApi(){
        // Cloud mode is decided by the bank configuration, and it switches signing off in
        // getSignResult and selects the direct posting path in callers.
        return BankBusinessConfig.isSaasCloud();
    }
}
