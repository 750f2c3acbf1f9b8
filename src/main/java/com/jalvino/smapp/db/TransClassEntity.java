/*
 * Plain holder for one translation language: its flag image resource id, display name and language
 * code, all public and set directly.
 */
package com.jalvino.smapp.db;

public class TransClassEntity {
    public int countryFlag;
    public String langName;
    public String langCode;

    public void TransClassEntity(){

    }

    public void TransClassEntity(int countryFlag,String langName,String langCode){
        this.countryFlag=countryFlag;
        this.langName=langName;
        this.langCode=langCode;
    }

}
