/*
 * Stand-in for the host platform's low-code packer: fills a template's ${name} placeholders from the
 * given map, else from the first payment's fields (empty when neither has the name); date and time
 * values are written with the given format.
 */
package kd.ebg.aqap.business.codeless.packer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.egf.common.model.codeless.CodeLess;

public class PackerUtil {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)}");

    public static String packerPay(BankPayRequest request, Map<String, String> map, String format, CodeLess codeLess) {
        JSONObject values = JSON.parseObject(JSON.toJSONStringWithDateFormat(request.getPaymentInfos().get(0), format));
        values.putAll(map);
        Matcher matcher = PLACEHOLDER.matcher(codeLess.getTemplate());
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = values.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        return matcher.appendTail(result).toString();
    }
}
