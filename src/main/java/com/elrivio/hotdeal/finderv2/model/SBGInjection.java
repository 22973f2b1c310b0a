/*
 * Parses an injection entry from JSON into an open value, a URL-decoded url and a raw script.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.core.AppBaseItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SBGInjection extends AppBaseItem {
    public long open = 0;
    public String url = "";
    public String script = "";

    public SBGInjection(JSONObject jObject) {
        super(jObject);
        try {
            open = getLong("open");
            // The url is decoded while the script is kept exactly as received.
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
