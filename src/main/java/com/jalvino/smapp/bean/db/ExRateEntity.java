/*
 * Holds a country flag number, a currency name and a currency code in public fields. setValue
 * rewrites only the two currency strings and leaves countryFlag as it was.
 */
package com.jalvino.smapp.bean.db;

import java.io.Serializable;

public class ExRateEntity implements Serializable {
    public int countryFlag;
    public String currencyName;
    public String currencyCode;
public void ExRateEntity(){

}
    /**
     * Declared with a void return, so this is an ordinary method: when called by name on an
     * existing instance, it sets all three fields.
     */
    public void ExRateEntity(int countryFlag, String currencyName, String currencyCode) {
        this.countryFlag = countryFlag;
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
    }
    public void setValue(String currencyName, String currencyCode) {
        this.currencyName = currencyName;
        this.currencyCode = currencyCode;
    }
}
