/*
 * Response carrying a list of CountryEntity areas inside a nested Result; toString prints it
 * without the inherited error fields.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

public class HaveCityResponse extends BaseResponseBean{

    private Result result;

    public HaveCityResponse(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "HaveCityResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * An inner (non-static) class, so creating one needs an enclosing HaveCityResponse instance.
     * getAreas may return null, since no default list is created.
     */
    public class Result{
        private List<CountryEntity> areas;

        public List<CountryEntity> getAreas() {
            return areas;
        }

        public void setAreas(List<CountryEntity> areas) {
            this.areas = areas;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "areas=" + areas +
                    '}';
        }
    }
}
