/*
 * DanmuHelper turns a DanmuModel into styled Spanned text for display, picking colours from the
 * night-mode preference. The markup it builds depends on the model's numeric type. It also lets
 * other code push a local status line into the danmu stream: printMsg posts a type 511 model on
 * the default RxBusHelper bus.
 */
package xyz.valvovio.mix.helper;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import xyz.valvovio.mix.data.model.DanmuModel;

public class DanmuHelper {
    /**
     * Builds a font-tagged HTML string and converts it with Html.fromHtml. Type 0 is a chat line;
     * types 256, 511, 512 and 513 are bold orange status lines. Any other type leaves the markup
     * empty.
     */
    public static Spanned Inflate(DanmuModel danmuModel) {
        String txtColor = "#212121";
        String nickNameColor = "#9e9e9e";

        // Reads the preference each call, so toggling night mode affects the next line rendered
        // without any cache.
        boolean isNightMode = PreferenceHelper.getBoolean(PreferenceHelper.NIGHT_MODE, false);

        if (isNightMode) {
            nickNameColor = "#757575";
            txtColor = "#bababa";
        }

        String html_string = "";
        if (danmuModel.getType() == 0) {
            String uid = PreferenceHelper.getString(PreferenceHelper.USER_UID, "");
            // Highlights the current user's own messages by giving the nickname orange when the
            // model's uid matches the stored USER_UID, overriding the grey or night colour chosen
            // above.
            if (danmuModel.getUid().equals(uid)) {
                nickNameColor = "#FF7700";
            }
            // Other viewers' nicknames and text are escaped, so markup in them shows as typed.
            html_string = "<font color='" + nickNameColor + "'><b>" + TextUtils.htmlEncode(danmuModel.getNickName()) + "&nbsp;&nbsp;</b></font><font color='" + txtColor + "'>" + TextUtils.htmlEncode(danmuModel.getTxt()) + "</font>";
        }
        // These checks are separate ifs, not else-ifs, but the types are distinct values, so at
        // most one branch sets the markup.
        if (danmuModel.getType() == 256) {
            html_string = "<font color='#FF7700'><b>弹幕登录成功</b></font>";
        }
        if (danmuModel.getType() == 511) {
            // Type 511 is the free-form message type used by printMsg, so its text comes from the
            // caller rather than another viewer.
            html_string = "<font color='#FF7700'><b>" + danmuModel.getTxt() + "</b></font>";
        }
        if (danmuModel.getType() == 512) {
            html_string = "<font color='#FF7700'><b>发送成功</b></font>";
        }
        if (danmuModel.getType() == 513) {
            html_string = "<font color='#FF7700'><b>发送失败</b></font>";
        }
        return Html.fromHtml(html_string);
    }

    /**
     * Wraps a plain message as a type 511 DanmuModel and posts it on RxBusHelper's default bus.
     * Inflate renders that type as the message in bold orange. RxJavaHelper uses this to announce
     * the first retry.
     */
    public static void printMsg(String message) {
        DanmuModel danmuModel = new DanmuModel();
        danmuModel.setType(511);
        danmuModel.setTxt(message);
        RxBusHelper.getDefault().post(danmuModel);
    }
}
