/*
 * Queries an account's daily closing balances between the request's start and end dates from CBS.
 * pack sends the account, the two dates (yyyy-MM-dd) and the paging defaults and stores its
 * signature in sign for configFactory. In API mode doBiz posts directly through PostUtils; otherwise
 * the inherited route sends it with the sign header. parse returns one balance per listed day.
 */
package kd.ebg.aqap.banks.cbs.opa.service.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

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

public class HistoryBalanceImpl extends AbstractBalanceImpl implements IBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(HistoryBalanceImpl.class);

    /**
     * Holds the signature of the body from the latest pack call; configFactory reads it, so pack
     * has to run first on the same instance for the header to match the body that is sent.
     */
    String sign = null;

    @Override
    public String pack(BankBalanceRequest request) {
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("accountNoList", Lists.newArrayList(request.getAcnt().getAccNo()));
        // Both dates are sent through toString, so a request without a start or end date fails
        // here with a NullPointerException before anything is posted.
        bodyJson.put("startDate", request.getStartDate().toString());
        bodyJson.put("endDate", request.getEndDate().toString());
        // Only one page is requested and doBiz posts once, so the reply holds at most PAGE_SIZE
        // days; unlike TodayDetailImpl, there is no paging loop here.
        bodyJson.put("currentPage", Constants.CURRENT_PAGE);
        bodyJson.put("pageSize", Constants.PAGE_SIZE);
        String result = bodyJson.toJSONString();
        // The signature covers this exact string, so the body has to be sent unchanged after pack
        // returns.
        sign = PostUtils.getSignResult(result);
        return result;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        JSONArray list = PostUtils.getReplyData(responseStr).getJSONArray("list");
        List<BalanceInfo> balances = new ArrayList<>();
        // A reply without a list gives an empty response instead of an error. Rows keep their
        // reply order and are not filtered by account, unlike TodayBalanceImpl.parse.
        for (int i = 0; list != null && i < list.size(); i++) {
            // Uses the same row mapping as today's balance, so each row's balanceDate becomes that
            // day's date; for example, a row dated 2026-12-15 at 8.00 becomes that day's closing
            // balance.
            balances.add(TodayBalanceImpl.toBalanceInfo(list.getJSONObject(i)));
        }
        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "accounts-history-balance";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HistoryBalanceImpl_0", "ebg-aqap-banks-kdcbs-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constants.CBS_ACCOUNTS_HISTORY_BALANCE);
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        // In API mode, pack, post and parse run here directly, and the URI is passed to PostCbs
        // instead of coming from configFactory.
        if (PostUtils.isApi()) {
            try {
                String requestStr = pack(request);
                logger.info("历史余额查询请求：" + requestStr);
                String result = PostUtils.PostCbs(requestStr, Constants.CBS_ACCOUNTS_HISTORY_BALANCE);
                logger.info("历史余额查询返回：" + result);
                return parse(request, result);
            } catch (Exception e) {
                logger.error("----------历史余额查询出错", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        }
        return super.doBiz(request);
    }
}
