/*
 * Turns the multirates array of a room-info response into RateModel entries. The list overload
 * validates the data block and the array, then converts each element with the single overload.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.RoomInfoEntity;
import xyz.valvovio.mix.data.model.RateModel;

public class RateConvertor {
    public static RateModel convert(RoomInfoEntity.DataBean.MultiratesBean rateEntityData) throws IOException {
        if (rateEntityData == null) {
            throw new IOException();
        }
        RateModel rateModel = new RateModel();
        // The numeric type is stored as its decimal string, which is the code LiveUrlConvertor
        // switches on; for example, type 1 becomes "1".
        rateModel.setRateCode(String.valueOf(rateEntityData.getType()));
        rateModel.setRateName(rateEntityData.getName());
        return rateModel;
    }

    public static List<RateModel> convert(RoomInfoEntity roomInfoEntity) throws IOException {
        List<RateModel> rateModelList = new ArrayList<>();
        // A missing array raises IOException instead of yielding an empty list.
        if (roomInfoEntity.getData() == null || roomInfoEntity.getData().getMultirates() == null) {
            throw new IOException();
        }
        for (RoomInfoEntity.DataBean.MultiratesBean rateEntityData : roomInfoEntity.getData().getMultirates()) {
            rateModelList.add(convert(rateEntityData));
        }
        return rateModelList;
    }
}
