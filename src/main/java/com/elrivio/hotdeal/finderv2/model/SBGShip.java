/*
 * Parses one shipping entry from JSON and adds the position it was given, which GPCardT200 shows
 * and reports back when its checkbox is tapped.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.core.AppBaseItem;

import org.json.JSONObject;

public class SBGShip extends AppBaseItem {
    public String name = "";
    public String addr = "";
    public boolean checked = false;
    public long shipindex = 0;
    public long index = 0;

    /**
     * i is not read from the JSON. It is the caller's index for this entry and is sent back as
     * "index" in the card's click notification.
     */
    public SBGShip(JSONObject jObject, long i) {
        super(jObject);
        name = getString("name");
        addr = getString("addr");
        // The JSON key "default" decides whether the card's checkbox starts checked.
        checked = getBoolean("default");
        shipindex = getLong("shipindex");
        index = i;
    }

    @Override
    public String toString() {
        return "SBGShip{" +
                "name='" + name + '\'' +
                ", addr='" + addr + '\'' +
                ", checked=" + checked +
                ", shipindex=" + shipindex +
                ", index=" + index +
                '}';
    }
}
