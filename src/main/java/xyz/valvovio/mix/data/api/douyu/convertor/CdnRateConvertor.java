/*
 * Pairs one room's CDN list and bitrate list into a single CdnRateModel. The room-info overload
 * builds both lists with CdnConvertor and RateConvertor and passes them to the two-list overload,
 * which rejects only null lists.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.RoomInfoEntity;
import xyz.valvovio.mix.data.model.CdnModel;
import xyz.valvovio.mix.data.model.CdnRateModel;
import xyz.valvovio.mix.data.model.RateModel;

public class CdnRateConvertor {
    /**
     * 转换CdnRateModel
     *
     * @param cdnModelList
     * @param rateModelList
     * @return
     */
    public static CdnRateModel convert(List<CdnModel> cdnModelList, List<RateModel> rateModelList) throws IOException {
        if (cdnModelList == null || rateModelList == null) {
            throw new IOException();
        }
        CdnRateModel cdnRateModel = new CdnRateModel();
        cdnRateModel.setCdnModelList(cdnModelList);
        cdnRateModel.setRateModelList(rateModelList);
        return cdnRateModel;
    }

    /**
     * 转换CdnRateModel
     *
     * @param roomInfoEntity
     * @return
     */
    public static CdnRateModel convert(RoomInfoEntity roomInfoEntity) throws IOException {
        // CDNs are converted before rates, so a response missing both sections fails on the CDN
        // check first.
        return convert(CdnConvertor.convert(roomInfoEntity), RateConvertor.convert(roomInfoEntity));
    }
}
