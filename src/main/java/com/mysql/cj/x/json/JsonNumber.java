/*
 * Holds a JSON number as decimal text, normalized through BigDecimal when set and parsed again on
 * each read.
 */
package com.mysql.cj.x.json;

import com.mysql.cj.api.x.JsonValue;

import java.math.BigDecimal;

public class JsonNumber implements JsonValue{
    
    private String val = "null";
    
    public JsonNumber(){}
    
    public Integer getInteger(){
        // Fractional values such as 1.5 throw NumberFormatException here; use getBigDecimal for
        // those.
        return Integer.valueOf(val);
    }

    public BigDecimal getBigDecimal() {
        return new BigDecimal(val);
    }
    
    public JsonNumber setValue(String value){
        val = (new BigDecimal(value)).toString();
        return this;
    }
    
    @Override
    public String toString() {
        return val;
    }

}
