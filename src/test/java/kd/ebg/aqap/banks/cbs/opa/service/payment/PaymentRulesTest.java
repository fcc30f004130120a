/*
 * Payment routing (PretreatmentImpl) and the same-city rule (PayUtil.cityFlag).
 */
package kd.ebg.aqap.banks.cbs.opa.service.payment;

import kd.ebg.aqap.banks.cbs.opa.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks how PretreatmentImpl.appendData picks the implementation class for a payment from its
 * sub-business type and use text, and how PayUtil.cityFlag answers "0" or "1" for two city names.
 * Refused combinations are expected to throw EBServiceException.
 */
class PaymentRulesTest {
    /**
     * Only the type and use text vary between cases; the fixed account number is what the routing
     * test later expects back as the package key.
     */
    private static PaymentInfo payment(String subBizType, String useCN) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAccNo("755000000001");
        payment.setSubBizType(subBizType);
        payment.setUseCN(useCN);
        return payment;
    }

    @Test
    void routesPayAndSalaryByTypeIgnoringCase() {
        PretreatmentImpl router = new PretreatmentImpl();
        PaymentInfo pay = payment("PAY", "货款");
        router.appendData(pay);
        // Upper-case "PAY" is expected to route to CompanyPayImpl, while lower-case
        // "pay_for_salary" below routes to SalaryPayImpl.
        assertEquals(CompanyPayImpl.class.getName(), pay.getImplClassName());
        assertEquals("755000000001", router.getBusiImplInfo(pay).getPackageKey());

        PaymentInfo salary = payment("pay_for_salary", "工资");
        router.appendData(salary);
        assertEquals(SalaryPayImpl.class.getName(), salary.getImplClassName());
    }

    @Test
    void refusesReimbursementSalaryAndOtherTypes() {
        PretreatmentImpl router = new PretreatmentImpl();
        // The type alone does not decide: a salary type whose use text is a reimbursement is still
        // refused.
        assertThrows(EBServiceException.class, () -> router.appendData(payment("pay_for_salary", "差旅报销")));
        EBServiceException e = assertThrows(EBServiceException.class, () -> router.appendData(payment("transfer", "")));
        // An unknown type is refused, and the message is expected to name the type so the failing
        // value can be traced.
        assertTrue(e.getMessage().contains("transfer"));
    }

    @Test
    void cityFlagIsSameCityOnEqualityOrContainment() {
        // An empty or null name on either side counts as a different city ("1").
        assertEquals("1", PayUtil.cityFlag("", "深圳"));
        assertEquals("1", PayUtil.cityFlag("深圳", null));
        assertEquals("0", PayUtil.cityFlag("深圳", "深圳"));
        // Containment works in both directions, so "深圳市" against "深圳" is the same city ("0").
        assertEquals("0", PayUtil.cityFlag("深圳市", "深圳"));
        assertEquals("0", PayUtil.cityFlag("深圳", "深圳市"));
        assertEquals("1", PayUtil.cityFlag("深圳", "广州"));
    }
}
