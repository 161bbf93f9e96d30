package xyz.valvovio.mix.data.model;

/**
 * One line for the danmu list: type 0 is chat, 256 login ok, 511 a message, 512/513 send ok/failed.
 */
public class DanmuModel {
    private int type;
    private String uid;
    private String nickName;
    private String txt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
