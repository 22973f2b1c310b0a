/*
 * Parses one panel link from JSON, giving its kind, open value, path and action; HDSBGWidget uses
 * kind and path to choose the icon and sends action and open when the icon is tapped.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.core.AppBaseItem;

import org.json.JSONObject;

public class SBGLink extends AppBaseItem {
    /**
     * HDSBGWidget treats kind 1 as an image URL and kind 2 as a bundled icon name; the field
     * defaults to 0.
     */
    public long kind = 0;
    public long open = 0;
    public String path = "";
    public String action = "";

    public SBGLink(JSONObject jObject) {
        super(jObject);
        kind = getLong("kind");
        open = getLong("open");
        path = getString("path");
        action = getString("action");
    }

    @Override
    public String toString() {
        return "SBGLink{" +
                "kind=" + kind +
                ", open=" + open +
                ", path='" + path + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
