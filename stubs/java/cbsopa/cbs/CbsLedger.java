/*
 * Stand-in for the CBS treasury server's books, used by CbsServer: the accounts read from
 * accounts.csv, the transaction rows each settled payment writes, and the company payments and
 * salary batches accepted. Every answer is computed from these; state lives in memory only.
 */
package cbsopa.cbs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.cbs.opa.common.Constants;

import org.apache.commons.io.IOUtils;

class CbsLedger {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Accounts, transaction rows, payments and batches are held only in these in-memory
     * collections and start again from accounts.csv on each run, whereas the real CBS server keeps
     * its books across restarts.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<JSONObject> rows = new ArrayList<>();
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final Map<String, JSONObject> batches = new HashMap<>();
    private final Set<String> batchReferences = new HashSet<>();
    private long sequence = 100000;

    private static class Account {
        String accountNo;
        String name;
        String currency;
        BigDecimal opening;
        BigDecimal balance;
    }

    CbsLedger() throws IOException {
        try (InputStream in = CbsLedger.class.getResourceAsStream("accounts.csv")) {
            for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split(",");
                Account account = new Account();
                account.accountNo = cells[0].trim();
                account.name = cells[1].trim();
                account.currency = cells[2].trim();
                account.opening = new BigDecimal(cells[3].trim());
                account.balance = account.opening;
                accounts.put(account.accountNo, account);
            }
        }
    }

    /** payment-apply-common: each item is accepted with a new busNum and settled at once, or refused. */
    JSONArray applyCommon(JSONArray items) {
        JSONArray results = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String referenceNum = item.getString("referenceNum");
            String payAccount = item.getString("payAccount");
            JSONObject result = new JSONObject(true);
            result.put("referenceNum", referenceNum);
            String refused = !accounts.containsKey(payAccount) ? "付款账户不存在：" + payAccount
                    : payments.containsKey(referenceNum) ? "业务参考号重复：" + referenceNum : null;
            result.put("successed", refused == null);
            if (refused != null) {
                result.put("errorMsg", refused);
            } else {
                String busNum = "BUS" + (++sequence);
                String error = settle(payAccount, item.getBigDecimal("amount"), item.getString("revAccount"),
                        item.getString("revAccountName"), item.getString("purpose"));
                payments.put(referenceNum, state(busNum, error == null ? Constants.CBS_PAY_CODE_G : Constants.CBS_PAY_CODE_H, error));
                result.put("busNum", busNum);
            }
            results.add(result);
        }
        return results;
    }

    /** payment-apply-agent: one busNum for the batch, each detail settled in order. */
    JSONObject applyAgent(JSONObject body) {
        JSONObject header = body.getJSONObject("paymentApplySubmitReqDTO");
        JSONArray details = body.getJSONArray("paymentApplyAgentDTO");
        String referenceNum = header.getString("referenceNum");
        String payAccount = header.getString("payAccount");
        JSONObject result = new JSONObject(true);
        result.put("referenceNum", referenceNum);
        String refused = !accounts.containsKey(payAccount) ? "付款账户不存在：" + payAccount
                : !batchReferences.add(referenceNum) ? "业务参考号重复：" + referenceNum : null;
        result.put("successed", refused == null);
        if (refused != null) {
            result.put("errorMsg", refused);
            return result;
        }
        String busNum = "BUS" + (++sequence);
        JSONArray agentDetails = new JSONArray();
        int paid = 0;
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            String error = settle(payAccount, detail.getBigDecimal("dtlAmount"), detail.getString("dtlRevAccount"),
                    detail.getString("dtlRevName"), detail.getString("dtlPurpose"));
            paid += error == null ? 1 : 0;
            JSONObject agentDetail = new JSONObject(true);
            agentDetail.put("dtlSeqNum", detail.getString("dtlSeqNum"));
            agentDetail.put("dtlStatus", error == null ? Constants.CBS_PAY_CODE_G : Constants.CBS_PAY_CODE_H);
            agentDetail.put("dtlErrorMessage", error);
            agentDetails.add(agentDetail);
        }
        boolean allPaid = paid == details.size();
        JSONObject batch = state(busNum, allPaid ? Constants.CBS_PAY_CODE_G : paid > 0 ? Constants.CBS_PAY_CODE_I : Constants.CBS_PAY_CODE_H, allPaid ? null : "部分明细支付失败");
        batch.put("agentDetails", agentDetails);
        batches.put(busNum, batch);
        result.put("busNum", busNum);
        return result;
    }

    /** v2 detail: a company payment by referenceNum. */
    JSONArray paymentDetail(JSONObject body) {
        JSONObject state = payments.get(body.getString("referenceNum"));
        if (state == null) {
            throw new IllegalArgumentException("未找到业务参考号：" + body.getString("referenceNum"));
        }
        JSONArray data = new JSONArray();
        data.add(state);
        return data;
    }

    /** v1 detail: a salary batch by busNum. */
    JSONObject agentDetail(JSONObject body) {
        JSONObject batch = batches.get(body.getString("busNum"));
        if (batch == null) {
            throw new IllegalArgumentException("未找到业务编号：" + body.getString("busNum"));
        }
        return batch;
    }

    JSONObject currentBalance(JSONObject body) {
        JSONArray list = new JSONArray();
        for (Account account : accounts(body)) {
            list.add(balanceRow(account, account.balance, LocalDate.now()));
        }
        return listData(list, list.size());
    }

    /** Each day's closing balance in the range: the balance after that day's last row, else the opening one. */
    JSONObject historyBalance(JSONObject body) {
        LocalDate end = LocalDate.parse(body.getString("endDate"));
        JSONArray list = new JSONArray();
        for (Account account : accounts(body)) {
            for (LocalDate day = LocalDate.parse(body.getString("startDate")); !day.isAfter(end); day = day.plusDays(1)) {
                BigDecimal closing = account.opening;
                for (JSONObject row : rows) {
                    if (account.accountNo.equals(row.getString("accountNo")) && !date(row).isAfter(day)) {
                        closing = row.getBigDecimal("balance");
                    }
                }
                list.add(balanceRow(account, closing, day));
            }
        }
        return listData(list, list.size());
    }

    /** The rows of the listed accounts within the dates, one page of them. */
    JSONObject transactions(JSONObject body) {
        Set<String> accountNos = accounts(body).stream().map(a -> a.accountNo).collect(Collectors.toSet());
        LocalDate start = LocalDate.parse(body.getString("startDate"));
        LocalDate end = LocalDate.parse(body.getString("endDate"));
        List<JSONObject> matched = rows.stream().filter(r -> accountNos.contains(r.getString("accountNo"))
                && !date(r).isBefore(start) && !date(r).isAfter(end)).collect(Collectors.toList());
        int pageSize = body.getIntValue("pageSize");
        int from = Math.min((body.getIntValue("currentPage") - 1) * pageSize, matched.size());
        return listData(new JSONArray(new ArrayList<>(matched.subList(from, Math.min(from + pageSize, matched.size())))),
                matched.size());
    }

    private String settle(String payAccount, BigDecimal amount, String revAccount, String revName, String purpose) {
        Account payer = accounts.get(payAccount);
        if (payer.balance.compareTo(amount) < 0) {
            return "账户余额不足";
        }
        payer.balance = payer.balance.subtract(amount);
        addRow(payer, "1", amount, revAccount, revName, purpose);
        Account payee = accounts.get(revAccount);
        if (payee != null) {
            payee.balance = payee.balance.add(amount);
            addRow(payee, "2", amount, payer.accountNo, payer.name, purpose);
        }
        return null;
    }

    private void addRow(Account account, String loanType, BigDecimal amount, String opposite, String oppositeName,
                        String purpose) {
        JSONObject row = new JSONObject(true);
        row.put("accountNo", account.accountNo);
        row.put("transactionSerialNumber", "TX" + (++sequence));
        row.put("bankTransactionDate", LocalDateTime.now().format(TIME));
        row.put("loanType", loanType);
        row.put("debitAmount", "1".equals(loanType) ? amount : BigDecimal.ZERO);
        row.put("creditAmount", "2".equals(loanType) ? amount : BigDecimal.ZERO);
        row.put("balance", account.balance);
        row.put("oppositeAccount", opposite);
        row.put("oppositeAccountName", oppositeName);
        row.put("purpose", purpose);
        row.put("currency", account.currency);
        rows.add(row);
    }

    private List<Account> accounts(JSONObject body) {
        return body.getJSONArray("accountNoList").toJavaList(String.class).stream()
                .filter(accounts::containsKey).map(accounts::get).collect(Collectors.toList());
    }

    private static JSONObject state(String busNum, String payStatus, String errorMsg) {
        JSONObject state = new JSONObject(true);
        state.put("busNum", busNum);
        state.put("status", "1");
        state.put("payStatus", payStatus);
        state.put("errorMsg", errorMsg);
        return state;
    }

    private static JSONObject balanceRow(Account account, BigDecimal balance, LocalDate day) {
        JSONObject row = new JSONObject(true);
        row.put("accountNo", account.accountNo);
        row.put("currency", account.currency);
        row.put("balance", balance);
        row.put("availableBalance", balance);
        row.put("balanceDate", day.toString());
        return row;
    }

    private static JSONObject listData(JSONArray list, int total) {
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("total", total);
        return data;
    }

    private static LocalDate date(JSONObject row) {
        return LocalDate.parse(row.getString("bankTransactionDate").substring(0, 10));
    }
}
