/*
 * Builds a fixed list of ten translation languages in its constructor, each a TransClassEntity
 * with a flag resource, a Chinese language name and a short language code. The codes mix
 * two-letter forms such as zh and en with longer ones such as yue, fra, spa and kor, so each
 * should be kept exactly as written.
 */
package com.jalvino.smapp.db;

import com.jalvino.smapp.R;

import java.util.ArrayList;
import java.util.List;

public class ListTransClass {
    /**
     * Public and mutable. Order follows the add calls, so chinese is index 0, english is index 7
     * and thai is index 9.
     */
    public List<TransClassEntity> transClass;

    public ListTransClass(){
        transClass=new ArrayList<TransClassEntity>();

        // Entities are created with the implicit no-argument constructor and filled by direct
        // field assignment below.
        TransClassEntity chinese=new TransClassEntity();
        TransClassEntity canton=new TransClassEntity();
        TransClassEntity portuguese=new TransClassEntity();
        TransClassEntity russian=new TransClassEntity();
        TransClassEntity france=new TransClassEntity();
        TransClassEntity spain=new TransClassEntity();
        TransClassEntity korea=new TransClassEntity();
        TransClassEntity english=new TransClassEntity();
        TransClassEntity japan=new TransClassEntity();
        TransClassEntity thai=new TransClassEntity();

        // Flags are only pictures and can be shared with ListRateCountry, as flag_china and
        // flag_korea are; langCode is what tells the languages apart.
        chinese.countryFlag = R.mipmap.flag_china;
        chinese.langName="中文简体";
        chinese.langCode="zh";
        canton.countryFlag=R.mipmap.flag_hk;
        canton.langName="粤语";
        canton.langCode="yue";
        portuguese.countryFlag=R.mipmap.flag_brazil;
        portuguese.langName="葡萄牙语";
        portuguese.langCode="pt";

        russian.countryFlag=R.mipmap.flag_russia;
        russian.langName="俄语";
        russian.langCode="ru";

        france.countryFlag=R.mipmap.flag_france;
        france.langName="法语";
        france.langCode="fra";

        spain.countryFlag=R.mipmap.flag_cuba;
        spain.langName="西班牙语";
        spain.langCode="spa";

        korea.countryFlag=R.mipmap.flag_korea;
        korea.langName="韩语";
        korea.langCode="kor";

        english.countryFlag=R.mipmap.flag_us;
        english.langName="英语";
        english.langCode="en";

        japan.countryFlag=R.mipmap.flag_japan;
        japan.langName="日语";
        japan.langCode="jp";

        thai.countryFlag=R.mipmap.flag_thai;
        thai.langName="泰语";
        thai.langCode="th";

        transClass.add(chinese);
        transClass.add(canton);
        transClass.add(portuguese);
        transClass.add(russian);
        transClass.add(france);
        transClass.add(spain);
        transClass.add(korea);
        transClass.add(english);
        transClass.add(japan);
        transClass.add(thai);
    }


}
