/*
 * The parse rules of the two payment status queries: CompanyQueryPayImpl (business status before
 * payStatus, each payStatus group) and SalaryQueryPayImpl (batch status, batch payStatus, then each
 * detail by dtlSeqNum), and the envelope errors of both.
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.cbs.opa.service.payment.salary.SalaryQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Feeds hand-built JSON replies to CompanyQueryPayImpl.parse and SalaryQueryPayImpl.parse and
 * checks the PaymentState, bank code and reason that parsing writes onto the PaymentInfo objects
 * already in the BankPayRequest. The helpers request, company and salary build a request from bank
 * serial numbers and wrap the rows in a {"code":"0","data":...} envelope. Because parse updates
 * those objects in place, the helpers simply return the request's own list afterwards. The
 * envelope test covers a non-zero code, an empty company data array and a salary reply that has no
 * data.
 */
class QueryPayParseTest {
    /**
     * Builds one PaymentInfo per serial number, keeping the given order, all under payer account
     * 755000000001.
     */
    private static BankPayRequest request(String... serialNos) {
        List<PaymentInfo> payments = new ArrayList<>();
        for (String serialNo : serialNos) {
            PaymentInfo payment = new PaymentInfo();
            payment.setBankSerialNo(serialNo);
            payments.add(payment);
        }
        return new BankPayRequest(new BankAcnt("755000000001", null), payments);
    }

    /**
     * The row carries no serial number, yet the result is expected on the request's only payment.
     * The fixed errorMsg lets callers check that the reason is copied.
     */
    private static PaymentInfo company(String status, String payStatus) {
        JSONObject row = new JSONObject();
        row.put("status", status);
        row.put("payStatus", payStatus);
        row.put("errorMsg", "原因");
        BankPayRequest request = request("S1");
        // JSONObject's toString yields JSON text, so the row is spliced straight into the data
        // array.
        new CompanyQueryPayImpl().parse(request, "{\"code\":\"0\",\"data\":[" + row + "]}");
        return request.getPaymentInfos().get(0);
    }

    @Test
    void companyFailingStatusWinsOverPayStatus() {
        // Each of these statuses is paired with payStatus "g", which on its own means SUCCESS.
        // FAIL therefore shows that the business status is checked first, and the bank code is
        // expected to be the status rather than "g".
        for (String status : Arrays.asList("3", "5", "6", "11")) {
            PaymentInfo payment = company(status, "g");
            assertEquals(PaymentState.FAIL, payment.getPaymentState());
            assertEquals(status, payment.getBankCode());
            assertEquals("原因", payment.getBankReason());
        }
    }

    @Test
    void companyPayStatusGroups() {
        // Each pair holds a payStatus and the expected PaymentState name. A null payStatus, and
        // the codes "e" and "n", are expected to leave the state UNKNOWN rather than FAIL.
        String[][] expected = {{"g", "SUCCESS"}, {"j", "FAIL"}, {"h", "FAIL"}, {"k", "FAIL"}, {"d", "FAIL"},
                {"e", "UNKNOWN"}, {"n", "UNKNOWN"}, {null, "UNKNOWN"}, {"a", "SUBMITED"}, {"b", "SUBMITED"},
                {"c", "SUBMITED"}, {"f", "SUBMITED"}, {"i", "SUBMITED"}, {"q", "SUBMITED"}, {"p", "SUBMITED"}};
        for (String[] pair : expected) {
            // Status "1" is not among the failing statuses, so payStatus alone decides here; the
            // bank code is expected to echo the payStatus, null included.
            PaymentInfo payment = company("1", pair[0]);
            assertEquals(PaymentState.valueOf(pair[1]), payment.getPaymentState(), "payStatus " + pair[0]);
            assertEquals(pair[0], payment.getBankCode());
        }
    }

    @Test
    void envelopeErrorsThrow() {
        CompanyQueryPayImpl company = new CompanyQueryPayImpl();
        SalaryQueryPayImpl salary = new SalaryQueryPayImpl();
        // A non-zero code is expected to throw, using the reply's msg as the exception message.
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> company.parse(request("S1"), "{\"code\":\"401\",\"msg\":\"令牌无效\"}"));
        assertEquals("令牌无效", e.getMessage());
        // A successful code with an empty data array is still an error for the company query.
        assertThrows(EBServiceException.class, () -> company.parse(request("S1"), "{\"code\":\"0\",\"data\":[]}"));
        e = assertThrows(EBServiceException.class,
                () -> salary.parse(request("S1"), "{\"code\":\"1\",\"msg\":\"未找到业务编号\"}"));
        assertEquals("未找到业务编号", e.getMessage());
        assertThrows(EBServiceException.class, () -> salary.parse(request("S1"), "{\"code\":\"0\"}"));
    }

    /**
     * Unlike the company helper, data here is a single batch object, spliced in as given.
     */
    private static List<PaymentInfo> salary(String data, String... serialNos) {
        BankPayRequest request = request(serialNos);
        new SalaryQueryPayImpl().parse(request, "{\"code\":\"0\",\"data\":" + data + "}");
        return request.getPaymentInfos();
    }

    @Test
    void salaryBatchFailureFailsEveryPaymentWithBatchStatus() {
        // A failing batch status ("5"), or status "1" with payStatus h, k or d, is expected to
        // fail every payment. Each payment's bank code is the batch status, for example "1" rather
        // than "h".
        for (String batch : Arrays.asList("{\"status\":\"5\",\"payStatus\":\"g\"}", "{\"status\":\"1\",\"payStatus\":\"h\"}",
                "{\"status\":\"1\",\"payStatus\":\"k\"}", "{\"status\":\"1\",\"payStatus\":\"d\"}")) {
            for (PaymentInfo payment : salary(batch, "S1", "S2")) {
                assertEquals(PaymentState.FAIL, payment.getPaymentState(), batch);
                assertEquals(JSONObject.parseObject(batch).getString("status"), payment.getBankCode());
            }
        }
        // A successful batch payStatus without agentDetails is expected to give UNKNOWN with an
        // empty bank code, not SUCCESS, because each payment is settled only by its own detail.
        PaymentInfo noDetails = salary("{\"status\":\"1\",\"payStatus\":\"g\"}", "S1").get(0);
        assertEquals(PaymentState.UNKNOWN, noDetails.getPaymentState());
        assertEquals("", noDetails.getBankCode());
    }

    @Test
    void salaryDetailsMatchBySerialNumber() {
        // The statuses line up by index with the expected states; the unrecognised code "x" is
        // expected to give UNKNOWN.
        String[] statuses = {"g", "j", "h", "d", "k", "e", "f", "a", "b", "c", "x"};
        String[] expected = {"SUCCESS", "FAIL", "FAIL", "FAIL", "FAIL", "UNKNOWN", "SUBMITED", "SUBMITED",
                "SUBMITED", "SUBMITED", "UNKNOWN"};
        StringBuilder details = new StringBuilder();
        // One extra slot holds a serial number that no detail carries.
        String[] serialNos = new String[statuses.length + 1];
        for (int i = 0; i < statuses.length; i++) {
            serialNos[i] = "S" + i;
            // Detail i gets dtlSeqNum "S" + i, matching payment i, so each payment should receive
            // exactly its own status.
            details.append(i == 0 ? "" : ",").append("{\"dtlSeqNum\":\"S").append(i)
                    .append("\",\"dtlStatus\":\"").append(statuses[i]).append("\",\"dtlErrorMessage\":\"m\"}");
        }
        serialNos[statuses.length] = "MISSING";
        // Batch payStatus "i" is not a batch failure, so the per-detail path runs.
        List<PaymentInfo> payments = salary("{\"status\":\"1\",\"payStatus\":\"i\",\"agentDetails\":[" + details + "]}", serialNos);
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(PaymentState.valueOf(expected[i]), payments.get(i).getPaymentState(), statuses[i]);
            assertEquals(statuses[i], payments.get(i).getBankCode());
        }
        PaymentInfo unmatched = payments.get(statuses.length);
        assertEquals(PaymentState.UNKNOWN, unmatched.getPaymentState());
        // A payment with no matching detail is expected to stay UNKNOWN, with the unmatched serial
        // number recorded in the reason.
        assertEquals("dtlSeqNum=MISSING", unmatched.getBankReason());
    }
}
