/*
 * The start: a short example program that does the host's part for the CBS_OPA plug-in, in place
 * of the host platform. It reads a settings file (what the host stores: bank login and custom ID,
 * bank parameters, per-account parameters, key files, the payee bank keyword table, low-code
 * templates), creates CBSMetaDataImpl, runs one job and prints the result.
 * Usage: HostStart SETTINGS meta | pay FILE | query FILE | balance ACCNO | hisbalance ACCNO FROM TO | detail ACCNO
 */
package cbsopa.start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.cbs.opa.CBSMetaDataImpl;
import kd.ebg.aqap.banks.cbs.opa.service.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.cbs.opa.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.cbs.opa.service.detail.TodayDetailImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.CBSBankKeyWordsRepository;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.codeless.CodeLess;

public class HostStart {
    public static void main(String[] args) {
        System.exit(run(System.out, args));
    }

    public static int run(PrintStream out, String... args) {
        try {
            CBSMetaDataImpl meta = load(JSON.parseObject(read(args[0])));
            switch (args[1]) {
                case "meta":
                    printMeta(out, meta);
                    break;
                case "pay":
                case "query":
                    return pay(out, meta, Paths.get(args[2]), "query".equals(args[1])) ? 1 : 0;
                case "balance":
                    print(out, service(meta, TodayBalanceImpl.class)
                            .doBiz(new BankBalanceRequest(new BankAcnt(args[2], null), null, null)).getBalances());
                    break;
                case "hisbalance":
                    print(out, service(meta, HistoryBalanceImpl.class).doBiz(new BankBalanceRequest(
                            new BankAcnt(args[2], null), LocalDate.parse(args[3]), LocalDate.parse(args[4]))).getBalances());
                    break;
                case "detail":
                    print(out, service(meta, TodayDetailImpl.class)
                            .doBiz(new BankDetailRequest(new BankAcnt(args[2], null))).getDetails());
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + args[1]);
            }
            return 0;
        } catch (Exception e) {
            report(out, "ERROR", e);
            return 1;
        }
    }

    /** Prints the prefix and the message of the error and of each of its causes, on one line. */
    private static void report(PrintStream out, String prefix, Throwable e) {
        StringBuilder message = new StringBuilder(prefix);
        for (Throwable t = e; t != null; t = t.getCause()) {
            message.append(": ").append(t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName());
        }
        out.println(message);
    }

    /** Sets the request context, key files, keyword table and templates as the host stores them, and loads the plug-in. */
    static CBSMetaDataImpl load(JSONObject settings) throws IOException {
        String bankLoginId = settings.getString("bankLoginId");
        String customId = settings.getString("customId");
        Map<String, String> parameters = settings.getObject("bankParameters", new TypeReference<Map<String, String>>() { });
        if (settings.containsKey("appIdFile")) {
            parameters.put(CBSMetaDataImpl.appId, read(settings.getString("appIdFile")).trim());
        }
        RequestContextUtils.setRequestContext(new RequestContext(bankLoginId, customId, parameters,
                settings.getObject("accounts", new TypeReference<Map<String, Map<String, String>>>() { })));
        EBContext.getContext().setCharsetName(parameters.getOrDefault("charset", "UTF-8"));
        UserCertRepository certs = SpringContextUtil.getBean(UserCertRepository.class);
        for (Map.Entry<String, Object> keyFile : settings.getJSONObject("keyFiles").entrySet()) {
            byte[] content = Files.readAllBytes(Paths.get(keyFile.getValue().toString()));
            certs.save(new CertInfo(keyFile.getKey(), bankLoginId, customId, Base64.getEncoder().encodeToString(content)));
        }
        CBSBankKeyWordsRepository keyWords = SpringContextUtil.getBean(CBSBankKeyWordsRepository.class);
        settings.getJSONObject("bankKeyWords").forEach((keyWord, bankType) -> keyWords.put(keyWord, bankType.toString()));

        CBSMetaDataImpl meta = new CBSMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        EBContext.getContext().setBankVersionID(meta.getBankVersionID());
        settings.getJSONObject("codeLess").forEach((cbsBankVersion, template) -> CodeLessService.getInstance()
                .put(meta.getBankVersionID(), cbsBankVersion, new CodeLess(template.toString())));
        return meta;
    }

    private static void printMeta(PrintStream out, CBSMetaDataImpl meta) {
        out.println("bank: " + meta.getBankName() + " " + meta.getBankVersionID() + " " + meta.getBankVersionName());
        printItems(out, "login", meta.getBankLoginConfig());
        printItems(out, "front", meta.getBankFrontConfig());
        for (PropertyConfigItem item : meta.getPropertyConfig().getAllPropertyConfigItems()) {
            out.println("parameter: " + item.getKey() + " | " + item.getMlName().loadKDString() + " | " + item.getDefaultValues());
        }
        meta.getBizImplClasses().forEach(c -> out.println("service: " + c.getName()));
        out.println("detail unique rule: " + meta.getDetailUniqueRule());
        out.println("detail number rule: " + meta.getDetailNoRule());
    }

    private static void printItems(PrintStream out, String kind, List<BankLoginConfig> items) {
        for (BankLoginConfig item : items) {
            out.println(kind + ": " + item.getKey() + " | " + item.getMlName().loadKDString() + " | default "
                    + item.getDefaultValue() + " | type " + item.getType()
                    + (item.getShowByFieldAndVal() == null ? "" : " | shown if " + item.getShowByFieldAndVal()));
        }
    }

    /**
     * Routes, groups and batches the payments as the host does, runs each batch and writes the payments back.
     * A payment the router refuses, or a batch that throws, is reported and the rest go on; returns whether
     * anything was reported.
     */
    private static boolean pay(PrintStream out, CBSMetaDataImpl meta, Path file, boolean query) throws Exception {
        List<PaymentInfo> payments = JSON.parseArray(read(file.toString()), PaymentInfo.class);
        boolean reported = false;
        IPretreat pretreat = query ? null : service(meta, IPretreat.class);
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            try {
                if (!query && pretreat.match(payment)) {
                    pretreat.appendData(payment);
                }
            } catch (RuntimeException e) {
                report(out, "ERROR: " + payment.getBankDetailSeqID(), e);
                reported = true;
                continue;
            }
            if (payment.getImplClassName() != null) {
                groups.computeIfAbsent(payment.getPayRouteTrace(), k -> new ArrayList<>()).add(payment);
            }
        }
        for (List<PaymentInfo> group : groups.values()) {
            IPay pay = (IPay) service(meta, Class.forName(group.get(0).getImplClassName()));
            IQueryPay queryPay = query ? service(meta, pay.defaultQueryClass()) : null;
            int batchSize = query ? queryPay.getBatchSize() : pay.getBatchSize();
            for (int i = 0; i < group.size(); i += batchSize) {
                List<PaymentInfo> batch = new ArrayList<>(group.subList(i, Math.min(i + batchSize, group.size())));
                BankPayRequest request = new BankPayRequest(new BankAcnt(batch.get(0).getAccNo(), null), batch);
                try {
                    if (query) {
                        queryPay.doBiz(request);
                    } else {
                        pay.doBiz(request);
                    }
                } catch (RuntimeException e) {
                    batch.forEach(p -> report(out, "ERROR: " + p.getBankDetailSeqID(), e));
                    reported = true;
                }
            }
        }
        for (PaymentInfo p : payments) {
            out.println(p.getBankDetailSeqID() + " " + p.getSubBizType() + " " + p.getAmount() + " -> " + p.getPaymentState()
                    + " | code " + p.getBankCode() + " | " + p.getBankMsg() + " | " + p.getBankReason() + " | ref " + p.getBankRefID());
        }
        Files.write(file, JSON.toJSONString(payments, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        return reported;
    }

    /** A registered service of the plug-in, created as the host does. */
    private static <T> T service(CBSMetaDataImpl meta, Class<T> type) throws ReflectiveOperationException {
        for (Class<? extends IBankService> cls : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(cls)) {
                return type.cast(cls.getDeclaredConstructor().newInstance());
            }
        }
        throw new IllegalStateException("no registered service " + type.getName());
    }

    private static void print(PrintStream out, List<?> rows) {
        rows.forEach(row -> out.println(JSON.toJSONString(row)));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
