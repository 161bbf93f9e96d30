/*
 * Produces a stream address from one of two live-stream responses. The temporary-stream overload
 * returns the HLS URL unchanged, while the other joins the RTMP base URL with a stream path chosen
 * by the requested rate. Both overloads raise IOException when the response has no data block.
 */
package xyz.valvovio.mix.data.api.douyu.convertor;

import java.io.IOException;

import xyz.valvovio.mix.data.api.douyu.entity.LiveEntity;
import xyz.valvovio.mix.data.api.douyu.entity.TempLiveEntity;
import xyz.valvovio.mix.data.model.RateModel;

public class LiveUrlConvertor {
    /**
     * 转换成TempLive地址
     *
     * @param tempLiveEntity
     * @return
     * @throws IOException
     */
    public static String convert(TempLiveEntity tempLiveEntity) throws IOException {
        if (tempLiveEntity.getData() == null) {
            throw new IOException();
        }
        return tempLiveEntity.getData().getHls_url();
    }

    /**
     * 转换成Live地址
     *
     * @param liveEntity
     * @param rateModel
     * @return
     * @throws IOException
     */
    public static String convert(LiveEntity liveEntity, RateModel rateModel) throws IOException {
        if (liveEntity.getData() == null) {
            throw new IOException();
        }
        String liveUrl;
        String urlPerfix = liveEntity.getData().getRtmp_url() + "/";
        // Rate code "0" and any unlisted code use rtmp_live, while "1" and "2" take middle and
        // middle2 from the multi-bitrate block. For example, base B with code "1" yields B + "/" +
        // middle, and code "7" yields B + "/" + rtmp_live.
        switch (rateModel.getRateCode()) {
            case "0":
                liveUrl = urlPerfix + liveEntity.getData().getRtmp_live();
                break;
            case "1":
                liveUrl = urlPerfix + liveEntity.getData().getRtmp_multi_bitrate().getMiddle();
                break;
            case "2":
                liveUrl = urlPerfix + liveEntity.getData().getRtmp_multi_bitrate().getMiddle2();
                break;
            default:
                liveUrl = urlPerfix + liveEntity.getData().getRtmp_live();
                break;
        }
        return liveUrl;
    }

}
