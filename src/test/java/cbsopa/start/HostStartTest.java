/*
 * One test per job, each run through the start (HostStart) as a user runs it, against the CBS
 * stand-in started in-process on a free port with a fresh ledger, in SAAS and PRE mode.
 */
package cbsopa.start;

import cbsopa.cbs.CbsServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HostStartTest {
    @TempDir
    static Path dir;
    private CbsServer cbs;

    @BeforeEach
    void startCbs() throws IOException {
        // Port 0 lets CbsServer pick a free port, and getPort then reports it for the configs.
        cbs = new CbsServer(0, dir.resolve("cbs-data"));
        for (String mode : new String[]{"saas", "pre"}) {
            // The templates under stubs/conf are read relative to the working directory, so the
            // tests have to run from the project root.
            JSONObject settings = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/conf", mode + ".json")),
                    StandardCharsets.UTF_8));
            settings.getJSONObject("bankParameters").put("exchangePort", String.valueOf(cbs.getPort()));
            // The relative file paths in the template are resolved into the temp directory, so the
            // app ID and key files are looked for there.
            settings.put("appIdFile", dir.resolve(settings.getString("appIdFile")).toString());
            settings.getJSONObject("keyFiles").replaceAll((id, path) -> dir.resolve(path.toString()).toString());
            Files.write(dir.resolve(mode + ".json"), settings.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @AfterEach
    void stopCbs() {
        cbs.stop();
    }

    /**
     * Prepends the mode's config path to the arguments, runs the command in-process and returns
     * everything it printed.
     */
    private String run(int exitCode, String mode, String... args) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String[] all = new String[args.length + 1];
        all[0] = dir.resolve(mode + ".json").toString();
        System.arraycopy(args, 0, all, 1, args.length);
        // On a wrong exit code, the assertion shows the captured output as its message. The
        // PrintStream flushes automatically and writes UTF-8, so the Chinese texts compare
        // exactly.
        assertEquals(exitCode, HostStart.run(new PrintStream(bytes, true, "UTF-8"), all), bytes.toString("UTF-8"));
        return bytes.toString("UTF-8");
    }

    private static JSONObject payment(String type, String accNo, String amount, String seq) {
        JSONObject payment = new JSONObject();
        payment.put("subBizType", type);
        payment.put("accNo", accNo);
        payment.put("amount", new BigDecimal(amount));
        payment.put("currency", "CNY");
        payment.put("incomeAccNo", "755000000003");
        payment.put("incomeAccName", "广州示例贸易有限公司");
        payment.put("incomeBankName", "招商银行广州分行");
        payment.put("explanation", "货款");
        payment.put("useCN", "用途" + seq);
        payment.put("bankDetailSeqID", seq);
        // The batch ID is B plus the first character of seq, so S1 and S2 share batch BS, while
        // saas1 and saas2 share Bs.
        payment.put("bankBatchSeqID", "B" + seq.charAt(0));
        payment.put("bankSerialNo", seq);
        return payment;
    }

    /** Runs pay then query on the payments; returns the states after each, as written back to the file. */
    private List<PaymentState> payThenQuery(String mode, JSONObject... payments) throws IOException {
        // One file per mode, overwritten on each call; HostStart writes the states back into this
        // file, and query reads them from it.
        Path file = dir.resolve(mode + "-payments.json");
        Files.write(file, JSON.toJSONString(payments).getBytes(StandardCharsets.UTF_8));
        run(0, mode, "pay", file.toString());
        List<PaymentInfo> paid = JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), PaymentInfo.class);
        // Every payment has to be SUBMITED after pay, with the bank reason shown on failure,
        // before query runs.
        paid.forEach(p -> assertEquals(PaymentState.SUBMITED, p.getPaymentState(), p.getBankReason()));
        run(0, mode, "query", file.toString());
        return JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), PaymentInfo.class)
                .stream().map(PaymentInfo::getPaymentState).collect(Collectors.toList());
    }

    @Test
    void metaShowsKeyItemsWithTheirConditionAndEightServices() throws IOException {
        String out = run(0, "saas", "meta");
        // appId is a plain item, shown only when CLOUD_TYPE is not PRE.
        assertTrue(out.contains("login: appId | APPID | default  | type  | shown if CLOUD_TYPE=!PRE"), out);
        // The line ends right after pgp_config, so the signing private key carries no condition
        // and appears in both modes.
        assertTrue(out.contains("login: sm2_privatery | 企业SM签名私钥 | default  | type pgp_config\n"), out);
        for (String key : new String[]{"app_secret", "cbs_public", "sm2_decery"}) {
            // (?s) lets .* span lines; each of the three keys has to be a pgp_config item shown
            // only outside PRE.
            assertTrue(out.matches("(?s).*login: " + key + " [^\n]*type pgp_config \\| shown if CLOUD_TYPE=!PRE\n.*"), key);
        }
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the occurrences of "service: " exactly; eight are expected.
        assertEquals(8, out.split("service: ", -1).length - 1);
    }

    @Test
    void routingRefusesAnUnsupportedType() throws IOException {
        Path file = dir.resolve("transfer.json");
        Files.write(file, JSON.toJSONString(Arrays.asList(payment("pay", "755000000001", "1.00", "T1"),
                payment("transfer", "755000000001", "1.00", "T2"), payment("pay", "755000009999", "1.00", "T3")))
                .getBytes(StandardCharsets.UTF_8));
        // The transfer line T2 is refused and the run exits with code 1, while the other lines are
        // still processed.
        assertTrue(run(1, "saas", "pay", file.toString()).contains("ERROR: T2: 未实现该种业务类型transfer"));
        List<PaymentInfo> paid = JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), PaymentInfo.class);
        // T1 is submitted, but T3, from account 755000009999, ends as UNKNOWN.
        assertEquals(PaymentState.SUBMITED, paid.get(0).getPaymentState());
        assertEquals(PaymentState.UNKNOWN, paid.get(2).getPaymentState());
        // Query also exits with 1 and names T3, yet T1 still reaches SUCCESS.
        assertTrue(run(1, "saas", "query", file.toString()).contains("ERROR: T3: "));
        assertEquals(PaymentState.SUCCESS, JSON.parseArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                PaymentInfo.class).get(0).getPaymentState());
    }

    @Test
    void companyPayThenQueryInBothModes() throws IOException {
        for (String mode : new String[]{"saas", "pre"}) {
            // In both modes, the 1000.00 payment succeeds and the 5000000.00 payment fails, as
            // read back after pay and query.
            assertEquals(Arrays.asList(PaymentState.SUCCESS, PaymentState.FAIL), payThenQuery(mode,
                    payment("pay", "755000000001", "1000.00", mode + "1"),
                    payment("pay", "755000000001", "5000000.00", mode + "2")), mode);
        }
    }

    @Test
    void companyPayThroughLowCodeTemplate() throws IOException {
        assertEquals(Arrays.asList(PaymentState.SUCCESS), payThenQuery("saas", payment("pay", "755000000002", "100.00", "L1")));
        // With the default CMB-U template, the detail's explanation is the payment's useCN, 用途L1.
        assertTrue(run(0, "saas", "detail", "755000000002").contains("\"explanation\":\"用途L1\""));

        Path saas = dir.resolve("saas.json");
        JSONObject settings = JSON.parseObject(new String(Files.readAllBytes(saas), StandardCharsets.UTF_8));
        // Setting the template's purpose to ${bookingTime} makes the next payment's explanation
        // its booking time. The change lasts only for this test, because @BeforeEach rewrites
        // saas.json.
        settings.getJSONObject("codeLess").getJSONObject("CMB-U").put("purpose", "${bookingTime}");
        Files.write(saas, settings.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject dated = payment("pay", "755000000002", "100.00", "L2");
        dated.put("bookingTime", "2026-12-16 09:30:00");
        payThenQuery("saas", dated);
        assertTrue(run(0, "saas", "detail", "755000000002").contains("\"explanation\":\"2026-12-16 09:30:00\""));
    }

    @Test
    void salaryBatchPaysOneLineAndRefusesTheOther() throws IOException {
        // Both lines go into batch BS; the 3000.00 line succeeds and the 60000.00 line fails.
        assertEquals(Arrays.asList(PaymentState.SUCCESS, PaymentState.FAIL), payThenQuery("saas",
                payment("pay_for_salary", "755000000002", "3000.00", "S1"),
                payment("pay_for_salary", "755000000002", "60000.00", "S2")));
    }

    @Test
    void todayBalance() throws IOException {
        // In the SAAS config, account 755000000002 reports a current balance of 50000.00.
        assertTrue(run(0, "saas", "balance", "755000000002").contains("\"balance\":50000.00"));
    }

    @Test
    void historyBalanceClosesEachDay() throws IOException {
        // A payment of 1000.00 from 755000000001 today should leave yesterday's close at
        // 1000000.00 and today's at 999000.00.
        payThenQuery("pre", payment("pay", "755000000001", "1000.00", "H1"));
        LocalDate today = LocalDate.now();
        String[] lines = run(0, "pre", "hisbalance", "755000000001", today.minusDays(1).toString(), today.toString())
                .trim().split("\n");
        // One output line per day, from yesterday to today, in date order.
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("\"balance\":1000000.00"), lines[0]);
        assertTrue(lines[1].contains("\"balance\":999000.00"), lines[1]);
    }

    @Test
    void todayDetailsAfterAPayment() throws IOException {
        payThenQuery("saas", payment("pay", "755000000001", "1000.00", "D1"));
        // The receiving account 755000000003 shows the payment as a 1000.00 credit, with the payer
        // as the opposite account.
        String out = run(0, "saas", "detail", "755000000003");
        assertTrue(out.contains("\"creditAmount\":1000.00") && out.contains("\"oppAccNo\":\"755000000001\""), out);
    }
}
