/*
 * Maps one saved translation to the ORMLite table translate_db: a generated id, the source text,
 * the translated text and a type string. ORMLite builds rows through the no-argument constructor,
 * and the two-argument one leaves type null.
 */
package com.jalvino.smapp.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "translate_db")
public class TranslateEntity implements Serializable {
    /**
     * The database assigns id on insert, so a new object holds 0 until it has been created.
     */
    @DatabaseField(generatedId = true)
    public int id;

    //表类型
    @DatabaseField(columnName = "type")
    public String type;

    @DatabaseField(columnName = "originText")
    public String originText;

    @DatabaseField(columnName = "transText")
    public String transText;

    public TranslateEntity(){}

    public TranslateEntity(String originText,String transText){
        this.originText=originText;
        this.transText=transText;
    }

    @Override
    public String toString(){
        return "TranslateEntity{" +
                "id=" + id +
                ", originText='" + originText + '\'' +
                ", transText='" + transText + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
