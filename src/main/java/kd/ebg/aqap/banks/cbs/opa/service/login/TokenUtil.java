/*
 * Fetches the bearer token for CBS open-API calls. loginSessionId4Query posts the app ID (bank
 * parameter appId) and the uploaded app secret to the token path at PostUtils.getBaseUrl, as plain
 * JSON, and returns data.token from the reply; a reply whose code is not "0" throws with its msg.
 */
package kd.ebg.aqap.banks.cbs.opa.service.login;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.CBSMetaDataImpl;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.util.PostUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * One shared instance, returned by getLoginAndOut. It keeps no token, so each loginSessionId4Query
 * call asks CBS for a new one.
 */
public class TokenUtil {
    private static final TokenUtil INSTANCE = new TokenUtil();

    /**
     * 获取令牌
     */
    public static final String CBS_APP_TOKEN = "/openapi/app/v1/app/token";

    EBGLogger logger = EBGLogger.getInstance().getLogger(TokenUtil.class);

    public static TokenUtil getLoginAndOut() {
        return INSTANCE;
    }

    /**
     * 向CBS申请令牌
     */
    public String loginSessionId4Query() {
        JSONObject body = new JSONObject();
        // The app ID is read from the current request's bank parameters, while the secret comes
        // from PostUtils.
        body.put("app_id", RequestContextUtils.getBankParameterValue(CBSMetaDataImpl.appId));
        // trim drops surrounding whitespace, such as a trailing newline in the uploaded secret; a
        // null secret throws here.
        body.put("app_secret", PostUtils.getAppKey().trim());
        // Uses the OAuth 2.0 client-credentials grant, so no user credentials are involved.
        body.put("grant_type", "client_credentials");
        // The context charset both encodes the request body and decodes the reply.
        String charset = EBContext.getContext().getCharsetName();
        HttpPost httpPost = new HttpPost(PostUtils.getBaseUrl(CBS_APP_TOKEN));
        httpPost.setHeader(Constants.CONTENT_TYPE, Constants.TARGET_CONTENT_TYPE);
        httpPost.setEntity(new StringEntity(body.toJSONString(), charset));
        String result;
        // try-with-resources closes the response and the client on every call, so no connection is
        // reused between token requests.
        try (CloseableHttpClient httpclient = HttpClients.createDefault();
             CloseableHttpResponse response = httpclient.execute(httpPost)) {
            result = EntityUtils.toString(response.getEntity(), charset);
        } catch (IOException e) {
            logger.error("----------获取令牌出错", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取CBS令牌失败", "TokenUtil_0", "ebg-aqap-banks-kdcbs-dc"), e);
        }
        JSONObject reply = JSONObject.parseObject(result);
        // Any code other than the string 0 counts as failure, and the reply's msg becomes the
        // exception text.
        if (!StringUtils.equals(reply.getString("code"), "0")) {
            throw EBExceiptionUtil.serviceException(reply.getString("msg"));
        }
        // A success reply without data throws a NullPointerException here.
        return reply.getJSONObject("data").getString("token");
    }
}
