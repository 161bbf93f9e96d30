/*
 * SendDanmuModel is a bean holding the text content of an outgoing danmu message.
 */
package xyz.valvovio.mix.data.model;

public class SendDanmuModel {
    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
