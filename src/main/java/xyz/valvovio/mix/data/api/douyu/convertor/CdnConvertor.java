/*
 * Builds CdnModel objects from a room-info response. The list overload requires both the data
 * block and its named-CDN array, then converts every entry through the single overload, which
 * copies the cdn code and its display name.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.RoomInfoEntity;
import xyz.valvovio.mix.data.model.CdnModel;

public class CdnConvertor {
    /**
     * 转换单个Cdn
     *
     * @param cdnEntityData
     * @return
     */
    public static CdnModel convert(RoomInfoEntity.DataBean.CdnsWithNameBean cdnEntityData) throws IOException {
        if (cdnEntityData == null) {
            throw new IOException();
        }
        CdnModel cdnModel = new CdnModel();
        cdnModel.setCdnCode(cdnEntityData.getCdn());
        cdnModel.setCdnName(cdnEntityData.getName());
        return cdnModel;
    }

    /**
     * 转换CdnModelList
     *
     * @param roomInfoEntity
     * @return
     */
    public static List<CdnModel> convert(RoomInfoEntity roomInfoEntity) throws IOException {
        List<CdnModel> cdnModelList = new ArrayList<>();
        // Either missing level raises IOException instead of producing an empty list, so a caller
        // can tell an absent CDN section from an empty array, which yields an empty list.
        if (roomInfoEntity.getData() == null || roomInfoEntity.getData().getCdnsWithName() == null) {
            throw new IOException();
        }
        for (RoomInfoEntity.DataBean.CdnsWithNameBean cdnEntityData : roomInfoEntity.getData().getCdnsWithName()) {
            cdnModelList.add(convert(cdnEntityData));
        }
        return cdnModelList;
    }
}
