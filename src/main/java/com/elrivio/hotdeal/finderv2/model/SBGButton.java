/*
 * Parses a panel's hook button from JSON, with its name, action, open flag, URL and script; the
 * URL is URL-decoded as UTF-8.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.core.AppBaseItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SBGButton extends AppBaseItem {
    /**
     * These are known values that the action field can hold.
     */
    public static String ACTION_SHIPPING_LIST = "SHIPPING_LIST";
    public static String ACTION_JAVASCRIPT = "JAVASCRIPT";

    public String name = "";
    public String action = "";
    public long open = 0;
    public String url = "";
    public String script = "";

    /**
     * An all-empty button, which SBGData uses as its default when its JSON has no "button" key.
     */
    public SBGButton() {
    }

    public SBGButton(JSONObject jObject) {
        super(jObject);
        try {
            name = getString("name");
            action = getString("action");
            open = getLong("open");
            // URL decoding turns %xx escapes and '+' into characters. UTF-8 is always supported,
            // so in practice the catch below is never reached.
            url = URLDecoder.decode(getString("url"), "UTF-8");
            script = getString("script");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "SBGInjection{" +
                "open=" + open +
                ", url='" + url + '\'' +
                ", script='" + script + '\'' +
                '}';
    }
}
