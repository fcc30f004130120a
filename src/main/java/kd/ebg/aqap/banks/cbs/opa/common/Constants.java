/*
 * Holds the endpoint paths, header names, paging defaults and status codes used by the CBS
 * open-API payment classes. CompanyPayImpl and CompanyQueryPayImpl read the apply and detail paths
 * and put their request signature under the sign header. CompanyQueryPayImpl compares the
 * one-letter pay codes and the numeric business status codes against the fields of the detail
 * reply to choose a payment's state.
 */
package kd.ebg.aqap.banks.cbs.opa.common;

public class Constants {

    public static final String DEVELOPER = "CQ.ZC";


    /**
     * Paging defaults, kept as boxed Integer constants: start at page 1 with up to 999 rows per
     * page.
     */
    public static final Integer CURRENT_PAGE = 1;

    /**
     * 每页数量
     */
    public static final Integer PAGE_SIZE = 999;

    /**
     * 当前余额查询
     */
    public static final String CBS_ACCOUNTS_CURRENT_BALANCE = "/openapi/account/openapi/v1/accounts-current-balance/query";

    /**
     * 历史余额查询
     */
    public static final String CBS_ACCOUNTS_HISTORY_BALANCE = "/openapi/account/openapi/v1/accounts-history-balance/query";

    /**
     * 交易明细查询
     */
    public static final String CBS_TRANSACTION_DETAIL = "/openapi/account/openapi/v1/transaction-detail/query";

    /**
     * 查询支付明细
     */
    public static final String CBS_SELECT_DETAIL = "/openapi/payment/openapi/v2/detail";

    /**
     * 待提交
     */
    public static final String CBS_PAY_CODE_A = "a";

    /**
     * 已提交
     */
    public static final String CBS_PAY_CODE_B = "b";

    /**
     * 银行已受理
     */
    public static final String CBS_PAY_CODE_C = "c";

    /**
     * 银行未受理
     */
    public static final String CBS_PAY_CODE_D = "d";

    /**
     * 交易可疑
     */
    public static final String CBS_PAY_CODE_E = "e";

    /**
     * 待人工确认
     */
    public static final String CBS_PAY_CODE_F = "f";

    /**
     * 交易成功
     */
    public static final String CBS_PAY_CODE_G = "g";

    /**
     * 交易失败
     */
    public static final String CBS_PAY_CODE_H = "h";

    /**
     * 部分成功
     */
    public static final String CBS_PAY_CODE_I = "i";

    /**
     * 退票
     */
    public static final String CBS_PAY_CODE_J = "j";

    /**
     * 取消支付
     */
    public static final String CBS_PAY_CODE_K = "k";

    /**
     * No branch in CompanyQueryPayImpl.parse tests this code, so a reply carrying "n" reaches its
     * final else and the payment becomes UNKNOWN.
     */
    public static final String CBS_PAY_CODE_N = "n";

    /**
     * 支付中
     */
    public static final String CBS_PAY_CODE_P = "p";

    /**
     * 待支付
     */
    public static final String CBS_PAY_CODE_Q = "q";

    /**
     * 交易失败
     */
    public static final String CBS_PAY_STATUS_3 = "3";

    /**
     * CompanyQueryPayImpl.parse treats business status 5, 6 and 11 the same as 3. A payment with
     * any of them is marked FAIL whatever its pay code says.
     */
    public static final String CBS_PAY_STATUS_5 = "5";

    public static final String CBS_PAY_STATUS_6 = "6";

    public static final String CBS_PAY_STATUS_11 = "11";

    /**
     * Single-payment apply path. CompanyPayImpl uses it both as the factory URI and as the target
     * of its direct client post, so the two routes reach the same endpoint.
     */
    public static final String CBS_PAYMENT_APPLY_COMMON = "/openapi/payment/openapi/v1/payment-apply-common";

    public static final String CBS_PAYMENT_APPLY_AGENT = "/openapi/payment/openapi/v1/payment-apply-agent";

    public static final String CBS_PAYMENT_DETAIL_V1 = "/openapi/payment/openapi/v1/detail";

    /**
     * Header that configFactory fills with the signature pack computed over the request body.
     */
    public static final String HEADER_SIGN = "sign";

    public static final String TARGET_CONTENT_TYPE = "application/json";


    /**
     * 签名的名称
     */
    public static final String SIGN_HEADER_NAME = "X-MBCLOUD-API-SIGN";
    /**
     * 时间戳
     */
    public static final String TIMESTAMP_HEADER = "X-MBCLOUD-TIMESTAMP";
    /**
     * 加密启用
     */
    public static final String ENCRYPTION_ENABLED_HEADER_NAME = "X-MBCLOUD-ENCRYPTION-ENABLED";

    /**
     * 请求参数压缩
     */
    public static final String X_MBCLOUD_COMPRESS = "X-Mbcloud-Compress";


    /**
     * 授权
     */
    public static final String AUTHORIZATION = "Authorization";

    /**
     * 授权Bearer
     */
    public static final String BEARER = "Bearer ";

    /**
     * 内容类型
     */
    public static final String CONTENT_TYPE = "Content-Type";


}
