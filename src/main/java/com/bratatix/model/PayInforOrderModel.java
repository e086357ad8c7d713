package com.bratatix.model;

/**
 * Reply of the payment check: the trade-query result, with its snake_case keys.
 */
public class PayInforOrderModel {
    private AlipayTradeQueryResponse alipay_trade_query_response;

    public AlipayTradeQueryResponse getAlipay_trade_query_response() {
        return alipay_trade_query_response;
    }

    /** The trade-query result; trade_status is "TRADE_SUCCESS" once paid. */
    public static class AlipayTradeQueryResponse {
        /**
         * This is a String, so test it against "TRADE_SUCCESS" with equals, since == compares
         * references.
         */
        private String trade_status;

        public String getTrade_status() {
            return trade_status;
        }
    }
}
