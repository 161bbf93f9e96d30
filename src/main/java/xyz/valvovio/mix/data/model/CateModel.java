package xyz.valvovio.mix.data.model;

/**
 * One category: its code asks for its channels, its name is shown.
 */
public class CateModel {
    private String cateCode;
    private String cateName;

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

}
