/*
 * CdnRateModel bundles the CDN choices and the rate choices for a room into one object, so a
 * single getCdnRate result can carry both lists together.
 */
package xyz.valvovio.mix.data.model;

import java.util.List;

public class CdnRateModel {
    /**
     * Holds whatever list was last set, or null if none was; the setters store the given reference
     * as is.
     */
    private List<CdnModel> cdnModelList;
    private List<RateModel> rateModelList;

    public List<CdnModel> getCdnModelList() {
        return cdnModelList;
    }

    public void setCdnModelList(List<CdnModel> cdnModelList) {
        this.cdnModelList = cdnModelList;
    }

    public List<RateModel> getRateModelList() {
        return rateModelList;
    }

    public void setRateModelList(List<RateModel> rateModelList) {
        this.rateModelList = rateModelList;
    }
}
