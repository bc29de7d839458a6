/*
 * Builds a WeChat web-page message with a title, a description and an optional thumbnail, and
 * sends it through the WeChat open SDK to a chat or to the timeline.
 */
package com.example.lessonbike.Tool;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page link to WeChat: scene 1 to a friend, 2 to moments.
 */
public class WeixinShareManager {

    // Placeholder: the app's registered WeChat app id is not known.
    public static final String APP_ID = "wx0000000000000000";

    public static void shareByWeixin(Activity activity, String url, String title, String content, Bitmap thumb, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        if (thumb != null) {
            // The thumbnail is scaled to a 120 by 120 bitmap before it is attached; with a null
            // thumb the message goes without one.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag joins a type word with the current time, so each request gets a
        // distinct id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Scene 2 picks the timeline; any other value, such as 1, sends to a chat.
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
