/*
 * The parse rules of today's balance, history balance and today's details: envelope errors, the
 * request account's row, one balance per listed day, and debit and credit rows.
 */
package kd.ebg.aqap.banks.cbs.opa.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.banks.cbs.opa.service.detail.TodayDetailImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BalanceInfo;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AccountQueryParseTest {
    /**
     * 755000000001 is the account whose row the today's-balance parse has to pick out.
     */
    private static final BankAcnt ACNT = new BankAcnt("755000000001", null);
    /**
     * Both dates are null; only parse is tested here, and it never reads them.
     */
    private static final BankBalanceRequest BALANCE = new BankBalanceRequest(ACNT, null, null);
    private static final BankDetailRequest DETAIL = new BankDetailRequest(ACNT);

    /**
     * The balance is spliced in unquoted, so it parses as a JSON number; availableBalance repeats
     * the same value.
     */
    private static String row(String accountNo, String balance, String day) {
        return "{\"accountNo\":\"" + accountNo + "\",\"currency\":\"CNY\",\"balance\":" + balance
                + ",\"availableBalance\":" + balance + ",\"balanceDate\":\"" + day + "\"}";
    }

    @Test
    void envelopeErrorsThrowForEachService() {
        // Two bad envelopes: a non-zero code with a msg, and code 0 with no data. All three
        // services have to throw EBServiceException for both.
        for (String reply : new String[]{"{\"code\":\"1\",\"msg\":\"验签失败\"}", "{\"code\":\"0\",\"msg\":\"success\"}"}) {
            assertThrows(EBServiceException.class, () -> new TodayBalanceImpl().parse(BALANCE, reply));
            assertThrows(EBServiceException.class, () -> new HistoryBalanceImpl().parse(BALANCE, reply));
            assertThrows(EBServiceException.class, () -> new TodayDetailImpl().parse(DETAIL, reply));
        }
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> new TodayDetailImpl().parse(DETAIL, "{\"code\":\"1\",\"msg\":\"验签失败\"}"));
        // The envelope's msg becomes the exception message unchanged.
        assertEquals("验签失败", e.getMessage());
    }

    @Test
    void todayBalanceTakesTheRequestAccountsRow() {
        // The non-matching account comes first, so the test shows that the parse searches the list
        // and does not just take the first row.
        String reply = "{\"code\":\"0\",\"data\":{\"list\":[" + row("755000000009", "1.00", "2026-12-16") + ","
                + row("755000000001", "99.50", "2026-12-16") + "],\"total\":2}}";
        List<BalanceInfo> balances = new TodayBalanceImpl().parse(BALANCE, reply).getBalances();
        assertEquals(1, balances.size());
        assertEquals(new BigDecimal("99.50"), balances.get(0).getBalance());
        assertEquals(LocalDate.of(2026, 12, 16), balances.get(0).getBalanceDate());
        // A list without the request account throws, rather than returning another account's
        // balance.
        assertThrows(EBServiceException.class, () -> new TodayBalanceImpl().parse(BALANCE,
                "{\"code\":\"0\",\"data\":{\"list\":[" + row("755000000009", "1.00", "2026-12-16") + "],\"total\":1}}"));
    }

    @Test
    void historyBalanceGivesOneBalancePerDay() {
        String reply = "{\"code\":\"0\",\"data\":{\"list\":[" + row("755000000001", "10.00", "2026-12-14") + ","
                + row("755000000001", "8.00", "2026-12-15") + "],\"total\":2}}";
        // Rows keep their reply order, so the second balance is the one for 2026-12-15 at 8.00.
        List<BalanceInfo> balances = new HistoryBalanceImpl().parse(BALANCE, reply).getBalances();
        assertEquals(2, balances.size());
        assertEquals(LocalDate.of(2026, 12, 15), balances.get(1).getBalanceDate());
        assertEquals(new BigDecimal("8.00"), balances.get(1).getBalance());
    }

    @Test
    void detailRowsCarryDebitOrCreditAndTheirOwnFields() {
        // The first row is a debit with a timestamped date; the second is a credit with a bare
        // date and no opposite account or currency.
        String reply = "{\"code\":\"0\",\"data\":{\"total\":2,\"list\":["
                + "{\"accountNo\":\"755000000001\",\"transactionSerialNumber\":\"TX1\",\"bankTransactionDate\":\"2026-12-16 10:00:00\","
                + "\"loanType\":\"1\",\"debitAmount\":100.00,\"creditAmount\":0,\"balance\":900.00,\"oppositeAccount\":\"A2\","
                + "\"oppositeAccountName\":\"乙\",\"purpose\":\"货款\",\"currency\":\"CNY\"},"
                + "{\"accountNo\":\"755000000001\",\"transactionSerialNumber\":\"TX2\",\"bankTransactionDate\":\"2026-12-16\","
                + "\"loanType\":\"2\",\"debitAmount\":0,\"creditAmount\":50.00,\"balance\":950.00,\"purpose\":\"退款\"}]}}";
        List<DetailInfo> details = new TodayDetailImpl().parse(DETAIL, reply).getDetails();
        DetailInfo debit = details.get(0);
        assertEquals(new BigDecimal("100.00"), debit.getDebitAmount());
        // The credit is BigDecimal.ZERO from the loanType rule, not taken from the row's
        // creditAmount of 0. assertEquals uses equals, so the scale matters.
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        assertEquals("A2", debit.getOppAccNo());
        assertEquals("TX1", debit.getBankDetailNo());
        // The timestamp 2026-12-16 10:00:00 is cut to the date 2026-12-16.
        assertEquals(LocalDate.of(2026, 12, 16), debit.getTransDate());
        // The raw row kept in jsonMap still holds fields that are not mapped, such as loanType.
        assertTrue(debit.getJsonMap().contains("\"loanType\":\"1\""));
        DetailInfo credit = details.get(1);
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals(new BigDecimal("50.00"), credit.getCreditAmount());
        // purpose is mapped to explanation.
        assertEquals("退款", credit.getExplanation());
    }
}
