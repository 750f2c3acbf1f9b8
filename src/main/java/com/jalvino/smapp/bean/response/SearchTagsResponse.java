/*
 * Carries search tags grouped into city, scenic and country lists inside one nested Result object.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.List;

public class SearchTagsResponse extends BaseResponseBean {

    public Result result;



    @Override
    public String toString() {
        return "SearchTagsResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * Uses public fields and an explicit no-arg constructor; any list that is never set stays
     * null, and toString prints it as "null".
     */
    public static class Result implements Serializable {
        public List<CityTags> city_tags;
        public List<ScenicTags> scenic_tags;
        public List<CountryTags> country_tags;

        public Result() {
        }

        @Override
        public String toString() {
            return "Result{" +
                    "city_tags=" + city_tags +
                    ", scenic_tags=" + scenic_tags +
                    ", country_tags=" + country_tags +
                    '}';
        }
    }
}
