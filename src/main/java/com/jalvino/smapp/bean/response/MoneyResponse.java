/*
 * Carries a currency-conversion reply: a reason text plus a list of Result rows, each holding
 * source and target currency codes and names, currencyFD, the rate, the converted result and an
 * update time, all as strings. The accessors only store and return fields, with no parsing, checks
 * or defaults. An unset list or value therefore reads back as null, and callers must parse the
 * numbers before doing any arithmetic.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

/**
 * 汇率转换
 */
public class MoneyResponse extends BaseResponseBean {

    /**
     * reason : 查询成功
     */
    private String reason;

    /**
     * Stored and returned as given, so getResult returns null until setResult has been called. The
     * scenic beans instead create an empty list on first read.
     */
    private List<Result> result;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public List<Result> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Builds the text from the list's own string form, which calls each Result's toString,
        // giving for example MoneyResponse{reason='...', result=[Result{...}]}. A null reason or
        // list prints as null.
        return "MoneyResponse{" +
                "reason='" + reason + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One conversion row. The rate and the result stay text, so "6.8447" must be parsed before
     * use. In the sample, currencyFD 1 and exchange 6.8447 go with result 6.8447.
     */
    public static class Result {
        /**
         * currencyF : USD
         * currencyF_Name : 美元
         * currencyT : CNY
         * currencyT_Name : 人民币
         * currencyFD : 1
         * exchange : 6.8447
         * result : 6.8447
         */

        private String currencyF;
        private String currencyF_Name;
        private String currencyT;
        private String currencyT_Name;
        private String currencyFD;
        private String exchange;
        private String result;
        /**
         * Not listed in the sample block above, but it is still printed by toString like the other
         * fields.
         */
        private String updateTime;

        public void setCurrencyF(String currencyF) {
            this.currencyF = currencyF;
        }

        public void setCurrencyF_Name(String currencyF_Name) {
            this.currencyF_Name = currencyF_Name;
        }

        public void setCurrencyT(String currencyT) {
            this.currencyT = currencyT;
        }

        public void setCurrencyT_Name(String currencyT_Name) {
            this.currencyT_Name = currencyT_Name;
        }

        public void setCurrencyFD(String currencyFD) {
            this.currencyFD = currencyFD;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCurrencyF() {
            return currencyF;
        }

        public String getCurrencyF_Name() {
            return currencyF_Name;
        }

        public String getCurrencyT() {
            return currencyT;
        }

        public String getCurrencyT_Name() {
            return currencyT_Name;
        }

        public String getCurrencyFD() {
            return currencyFD;
        }

        public String getExchange() {
            return exchange;
        }

        public String getResult() {
            return result;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "currencyF='" + currencyF + '\'' +
                    ", currencyF_Name='" + currencyF_Name + '\'' +
                    ", currencyT='" + currencyT + '\'' +
                    ", currencyT_Name='" + currencyT_Name + '\'' +
                    ", currencyFD='" + currencyFD + '\'' +
                    ", exchange='" + exchange + '\'' +
                    ", result='" + result + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }
}
