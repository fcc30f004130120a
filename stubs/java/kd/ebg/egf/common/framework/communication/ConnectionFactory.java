/*
 * Stand-in for the host platform's connection to the bank's front-end machine: posts a text, in the
 * context charset and with the configured headers, to exchangeProtocol://ip:exchangePort plus the
 * URI (the three bank parameters) and returns the reply text.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.io.IOUtils;

public class ConnectionFactory {
    private String uri = "";
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public String post(String body) {
        String charset = EBContext.getContext().getCharsetName();
        try {
            URL url = new URL(String.format("%s://%s:%s%s",
                    RequestContextUtils.getBankParameterValue("exchangeProtocol").toLowerCase(),
                    RequestContextUtils.getBankParameterValue("ip"),
                    RequestContextUtils.getBankParameterValue("exchangePort"), uri));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
            headers.forEach(conn::setRequestProperty);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            try (InputStream in = conn.getInputStream()) {
                return IOUtils.toString(in, charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
