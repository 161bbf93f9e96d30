/*
 * Maps the douyu category list into CateModel objects. The list overload checks that the data
 * array exists, then feeds each entry to the single-entry overload, which copies short_name into
 * the category code and cate_name into the display name. Both overloads report missing data with
 * an IOException, so one null entry fails the whole list.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xyz.valvovio.mix.data.api.douyu.entity.CateListEntity;
import xyz.valvovio.mix.data.model.CateModel;

public class CateConvertor {
    /**
     * 转换单条CateModel
     *
     * @param cateEntityData
     * @return
     */
    public static CateModel convert(CateListEntity.DataBean cateEntityData) throws IOException {
        if (cateEntityData == null) {
            throw new IOException();
        }
        CateModel cateModel = new CateModel();
        cateModel.setCateCode(cateEntityData.getShort_name());
        cateModel.setCateName(cateEntityData.getCate_name());
        return cateModel;
    }

    /**
     * 转换CateModelList
     *
     * @param cateListEntity
     * @return
     */
    public static List<CateModel> convert(CateListEntity cateListEntity) throws IOException {
        List<CateModel> cateModelList = new ArrayList<>();
        if (cateListEntity.getData() == null) {
            throw new IOException();
        }
        for (CateListEntity.DataBean cateEntityData : cateListEntity.getData()) {
            cateModelList.add(convert(cateEntityData));
        }
        return cateModelList;
    }
}
