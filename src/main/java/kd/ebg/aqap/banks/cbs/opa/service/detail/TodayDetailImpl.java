/*
 * Queries today's transaction details of an account from CBS, page by page. pack sends the account,
 * today as start and end date and the current page, and stores its signature in sign for
 * configFactory. doBiz reads pages from CURRENT_PAGE on, PAGE_SIZE rows each, until all rows that
 * the reply's total counts are in, posting directly through PostUtils in API mode and through the
 * inherited route otherwise. parse turns each row into a DetailInfo that also keeps the row itself.
 */
package kd.ebg.aqap.banks.cbs.opa.service.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbs.opa.common.Constants;
import kd.ebg.aqap.banks.cbs.opa.service.util.PostUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {
    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    /**
     * Signature of the page body packed most recently; configFactory puts it in the sign header,
     * so each page is packed before it is sent.
     */
    String sign = null;

    /**
     * 当前查询页码，及最近一页返回的总条数
     */
    int currentPage = Constants.CURRENT_PAGE;
    /**
     * Overwritten by each parse and compared by doBiz. A reply without total makes getIntValue
     * return 0, which ends the loop after the first page.
     */
    int total = 0;

    @Override
    public String pack(BankDetailRequest request) {
        // Today is taken from the local clock on every pack call; the request's own dates are not
        // used.
        String today = LocalDate.now().toString();
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("accountNoList", Lists.newArrayList(request.getAcnt().getAccNo()));
        bodyJson.put("startDate", today);
        bodyJson.put("endDate", today);
        // currentPage is the field that doBiz advances, so pack has to be called once per page, in
        // page order.
        bodyJson.put("currentPage", currentPage);
        bodyJson.put("pageSize", Constants.PAGE_SIZE);
        String result = bodyJson.toJSONString();
        sign = PostUtils.getSignResult(result);
        return result;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        JSONObject data = PostUtils.getReplyData(responseStr);
        total = data.getIntValue("total");
        JSONArray list = data.getJSONArray("list");
        List<DetailInfo> details = new ArrayList<>();
        // A missing list yields an empty page, which also stops doBiz's loop.
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject row = list.getJSONObject(i);
            DetailInfo info = new DetailInfo();
            info.setAccNo(row.getString("accountNo"));
            // Cut to ten characters, so a timestamp such as 2026-12-16 10:00:00 becomes the date
            // 2026-12-16.
            info.setTransDate(LocalDate.parse(row.getString("bankTransactionDate").substring(0, 10)));
            // 借贷标识：1借(支出)，2贷(收入)
            String loanType = row.getString("loanType");
            // Any loanType other than 1 or 2 leaves both amounts at zero. A debit row keeps zero
            // credit even if the reply carries a creditAmount.
            info.setDebitAmount("1".equals(loanType) ? row.getBigDecimal("debitAmount") : BigDecimal.ZERO);
            info.setCreditAmount("2".equals(loanType) ? row.getBigDecimal("creditAmount") : BigDecimal.ZERO);
            info.setBalance(row.getBigDecimal("balance"));
            info.setOppAccNo(row.getString("oppositeAccount"));
            info.setOppAccName(row.getString("oppositeAccountName"));
            info.setExplanation(row.getString("purpose"));
            info.setBankDetailNo(row.getString("transactionSerialNumber"));
            info.setCurrency(row.getString("currency"));
            // The raw row is kept as JSON text, so fields not mapped above stay available to later
            // steps.
            info.setJsonMap(row.toJSONString());
            details.add(info);
        }
        return new EBBankDetailResponse(details);
    }

    @Override
    public String getDeveloper() {
        return Constants.DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "transaction-detail";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日交易明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-kdcbs-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(Constants.CBS_TRANSACTION_DETAIL);
        factory.setHttpHeader(Constants.HEADER_SIGN, sign);
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> details = new ArrayList<>();
        List<DetailInfo> page;
        // Reset so that a second doBiz call on the same instance starts again from the first page.
        currentPage = Constants.CURRENT_PAGE;
        do {
            // Each round queries the page named by currentPage, and that page's parse refreshes
            // total.
            page = queryPage(request).getDetails();
            details.addAll(page);
            currentPage++;
        } while (!page.isEmpty() && details.size() < total);
        return new EBBankDetailResponse(details);
    }

    /**
     * Fetches exactly one page at the current currentPage. In API mode it posts here; otherwise it
     * hands the request to the inherited doBiz.
     */
    private EBBankDetailResponse queryPage(BankDetailRequest request) {
        if (PostUtils.isApi()) {
            try {
                String requestStr = pack(request);
                logger.info("交易明细查询请求：" + requestStr);
                String result = PostUtils.PostCbs(requestStr, Constants.CBS_TRANSACTION_DETAIL);
                logger.info("交易明细查询返回：" + result);
                return parse(request, result);
            } catch (Exception e) {
                // Every failure is logged, then wrapped as a service exception, which ends the
                // paging loop in doBiz.
                logger.error("----------交易明细查询出错", e);
                throw EBExceiptionUtil.serviceException(e);
            }
        }
        return super.doBiz(request);
    }
}
