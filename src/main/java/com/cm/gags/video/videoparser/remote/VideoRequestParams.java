package com.cm.gags.video.videoparser.remote;

import com.cm.EncryptionUtil;
import com.cm.gags.common.DeviceInfo;
import com.cm.gags.common.UrlCodec;
import com.cmcm.stimulate.turntable.Utils.DeviceInfoUtil;

/**
 * Builds the query string for a video lookup from the vid, app and OS versions, encryption
 * details, device model and a time in seconds. It then adds a signature over everything before it.
 */
public class VideoRequestParams {
    public static String build(String vid) {
        EncryptionUtil encryptionUtil = new EncryptionUtil();
        StringBuilder sb = new StringBuilder();
        // Parameter order is fixed because the signature is computed over the exact text built so
        // far; only vid and model are passed through UrlCodec.encode, the other values go in as
        // they are.
        sb.append("vid=");
        sb.append(UrlCodec.encode(vid));
        sb.append("&appver=");
        sb.append(DeviceInfo.getVersionName());
        sb.append("&osver=");
        sb.append(DeviceInfoUtil.getOSVersion());
        sb.append("&cryptver=");
        sb.append(encryptionUtil.getEncryptionVersion());
        sb.append("&channel=");
        sb.append("cm_offical");
        sb.append("&cryptchannel=");
        sb.append(encryptionUtil.getEncryptionChannel());
        sb.append("&os=Android");
        sb.append("&model=");
        sb.append(UrlCodec.encode(DeviceInfo.getDeviceModel()));
        sb.append("&time=");
        sb.append(String.valueOf(System.currentTimeMillis() / 1000));
        // The signature covers all parameters above
        String sign = encryptionUtil.encryptParams(sb.toString());
        // sign is appended after signing, so it is not part of the signed text.
        sb.append("&sign=");
        sb.append(sign);
        return sb.toString();
    }
}
