/*
 * Builds, in its constructor, a fixed in-memory list of fifteen currencies for exchange-rate
 * display. Each entry pairs a flag image resource, a Chinese currency name and a three-letter
 * currency code. Nothing is read from storage or the network: each new ListRateCountry creates
 * fresh entities. The list order is the order of the add calls at the end of the constructor.
 */
package com.jalvino.smapp.db;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.ExRateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表:汇率中的国家和币种信息
 */
public class ListRateCountry {
    /**
     * Public and mutable, so any caller holding this instance can reorder, add or change the
     * shared entries.
     */
    public List<ExRateEntity> rateEntity;

    public ListRateCountry() {
        rateEntity = new ArrayList<ExRateEntity>();

        // Each entity is made with the no-argument constructor and filled field by field below.
        // ExRateEntity therefore needs that constructor and assignable public fields.
        ExRateEntity china = new ExRateEntity();
        ExRateEntity euro = new ExRateEntity();
        ExRateEntity indonesia = new ExRateEntity();
        ExRateEntity singapore = new ExRateEntity();
        ExRateEntity taiwan = new ExRateEntity();
        ExRateEntity vietnam = new ExRateEntity();
        ExRateEntity macao = new ExRateEntity();
        ExRateEntity france = new ExRateEntity();
        ExRateEntity hongkong = new ExRateEntity();
        ExRateEntity korea = new ExRateEntity();
        ExRateEntity russia = new ExRateEntity();
        ExRateEntity usa = new ExRateEntity();
        ExRateEntity japan = new ExRateEntity();
        ExRateEntity thailand = new ExRateEntity();
        ExRateEntity greatBritain = new ExRateEntity();

        // countryFlag stores an int resource id from the generated R class, not the image itself,
        // so the list stays light and the image is resolved only when drawn.
        china.countryFlag = R.mipmap.flag_china;
        china.currencyName = "人民币";
        china.currencyCode = "CNY";
        euro.countryFlag = R.mipmap.flag_eur;
        euro.currencyName = "欧元";
        euro.currencyCode = "EUR";

        indonesia.countryFlag = R.mipmap.flag_indonsia;
        indonesia.currencyName = "印尼盾";
        indonesia.currencyCode = "IDR";
        singapore.countryFlag = R.mipmap.flag_sgp;
        singapore.currencyName = "新加坡元";
        singapore.currencyCode = "SGD";
        taiwan.countryFlag = R.mipmap.flag_taiwan;
        taiwan.currencyName = "台币";
        taiwan.currencyCode = "TWD";
        vietnam.countryFlag = R.mipmap.flag_vietnam;
        vietnam.currencyName = "越南盾";
        vietnam.currencyCode = "VND";

        macao.countryFlag = R.mipmap.flag_aomen;
        macao.currencyName = "澳门元";
        macao.currencyCode = "MOP";

        france.countryFlag = R.mipmap.flag_france;
        france.currencyName = "法郎";
        france.currencyCode = "FRF";

        hongkong.countryFlag = R.mipmap.flag_hk;
        hongkong.currencyName = "港币";
        hongkong.currencyCode = "HKD";

        korea.countryFlag = R.mipmap.flag_korea;
        korea.currencyName = "韩元";
        korea.currencyCode = "KRW";

        russia.countryFlag = R.mipmap.flag_russia;
        russia.currencyName = "卢布";
        russia.currencyCode = "RUB";

        usa.countryFlag = R.mipmap.flag_usa;
        usa.currencyName = "美元";
        usa.currencyCode = "USD";

        japan.countryFlag = R.mipmap.flag_japan;
        japan.currencyName = "日元";
        japan.currencyCode = "JPY";

        thailand.countryFlag = R.mipmap.flag_thai;
        thailand.currencyName = "泰铢";
        thailand.currencyCode = "THB";

        greatBritain.countryFlag = R.mipmap.flag_us;
        greatBritain.currencyName = "英镑";
        greatBritain.currencyCode = "GBP";


        // Indices follow this add order: china is index 0, usa is index 11 and greatBritain is
        // index 14. Code that addresses entries by position depends on this order.
        rateEntity.add(china);
        rateEntity.add(euro);
        rateEntity.add(indonesia);
        rateEntity.add(singapore);
        rateEntity.add(taiwan);
        rateEntity.add(vietnam);
        rateEntity.add(macao);
        rateEntity.add(france);
        rateEntity.add(hongkong);
        rateEntity.add(korea);
        rateEntity.add(russia);
        rateEntity.add(usa);
        rateEntity.add(japan);
        rateEntity.add(thailand);
        rateEntity.add(greatBritain);
    }


}
