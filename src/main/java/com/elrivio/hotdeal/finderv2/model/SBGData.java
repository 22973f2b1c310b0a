/*
 * Parses one panel's data from JSON: the URL-decoded title and content, a link count, an optional
 * "link" array of SBGLink and an optional "button" object. HDSBGWidget shows it and sizes its
 * icons from links.size(), not from linkcnt.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.core.AppBaseItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBGData extends AppBaseItem {
    public String title = "";
    public String content = "";
    public long linkcnt = 0;
    public ArrayList<SBGLink> links = new ArrayList<SBGLink>();
    public SBGButton button = new SBGButton();

    public SBGData(JSONObject jObject) {
        super(jObject);
        try {
            title = URLDecoder.decode(getString("title"), "UTF-8");
            content = URLDecoder.decode(getString("content"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // linkcnt is read as it is given and is never checked against the number of links parsed.
        linkcnt = getLong("linkcnt");
        try {
            // isNull is true both for a missing key and for a JSON null, so either case leaves the
            // list empty or keeps the default button.
            if (mObject.isNull("link") == false) {
                JSONArray linkArray = getJSONArray("link");
                for (int i = 0; i < linkArray.length(); i++) {
                    SBGLink newLink = new SBGLink(linkArray.getJSONObject(i));
                    links.add(newLink);
                }
            }
            if (mObject.isNull("button") == false) {
                button = new SBGButton(mObject.getJSONObject("button"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "SBGData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", linkcnt=" + linkcnt +
                ", links=" + links +
                ", button=" + button +
                '}';
    }
}
