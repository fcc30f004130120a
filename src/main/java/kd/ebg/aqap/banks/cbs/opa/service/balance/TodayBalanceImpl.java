/*
 * Queries an account's current balance from CBS. pack sends the account in accountNoList with the
 * paging defaults and stores its signature in sign for configFactory. In API mode doBiz posts
 * directly through PostUtils; otherwise the inherited route sends it with the sign header. parse
 * checks the envelope and returns the balance row of the request's account.
 */
package kd.ebg.aqap.banks.cbs.opa.service.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.util.PostUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    /**
     * Set by each pack call and read by configFactory, so the sign header always belongs to the
     * most recently packed body.
     */
    String sign = null;

    @Override
    public String pack(BankBalanceRequest request) {
        JSONObject bodyJson = new JSONObject();
        // Only the request account is sent, yet parse still searches the returned list for it
        // rather than taking the first row.
        bodyJson.put("accountNoList", Lists.newArrayList(request.getAcnt().getAccNo()));
        // Paging defaults only: one page is read, and no further page is ever requested.
        bodyJson.put("currentPage", Constants.CURRENT_PAGE);
        bodyJson.put("pageSize", Constants.PAGE_SIZE);
        String result = bodyJson.toJSONString();
        sign = PostUtils.getSignResult(result);
        return result;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // If the request account has a null number, the equals below throws a NullPointerException
        // as soon as the list has a row.
        String accNo = request.getAcnt().getAccNo();
        JSONArray list = PostUtils.getReplyData(responseStr).getJSONArray("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            // The first row whose accountNo equals the request's wins, and later duplicates are
            // ignored. With rows for 755000000009 at 1.00 and 755000000001 at 99.50, a request for
            // 755000000001 gets 99.50.
            if (accNo.equals(row.getString("accountNo"))) {
                return new EBBankBalanceResponse(Lists.newArrayList(toBalanceInfo(row)));
            }
        }
        // Reached when the list is missing or empty, or when no row matches; the message names the
        // account number.
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未查询到账号%s的余额。", "TodayBalanceImpl_1", "ebg-aqap-banks-kdcbs-dc"), accNo));
    }

    /**
     * CBS余额行转为余额信息
     */
    static BalanceInfo toBalanceInfo(JSONObject row) {
        // Package-private and static so that HistoryBalanceImpl maps its rows the same way; it
        // checks neither the account nor the date range.
        BalanceInfo info = new BalanceInfo();
        info.setAccNo(row.getString("accountNo"));
        info.setCurrency(row.getString("currency"));
        // getBigDecimal gives null for a missing field, so a missing balance comes through as
        // null, not zero.
        info.setBalance(row.getBigDecimal("balance"));
        info.setAvailableBalance(row.getBigDecimal("availableBalance"));
        // Only the first ten characters are parsed, so both 2026-12-16 and 2026-12-16 10:00:00
        // give 2026-12-16. A missing date throws a NullPointerException, and one shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        info.setBalanceDate(LocalDate.parse(row.getString("balanceDate").substring(0, 10)));
        return info;
    }

    @Override
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "accounts-current-balance";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当前余额查询", "TodayBalanceImpl_0", "ebg-aqap-banks-kdcbs-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constants.CBS_ACCOUNTS_CURRENT_BALANCE);
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        if (PostUtils.isApi()) {
            try {
                String requestStr = pack(request);
                logger.info("当前余额查询请求：" + requestStr);
                String result = PostUtils.PostCbs(requestStr, Constants.CBS_ACCOUNTS_CURRENT_BALANCE);
                logger.info("当前余额查询返回：" + result);
                // Any exception from pack, the post or parse is logged and rethrown as a service
                // exception, so callers see one exception type.
                return parse(request, result);
            } catch (Exception e) {
                logger.error("----------当前余额查询出错", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        }
        return super.doBiz(request);
    }
}
