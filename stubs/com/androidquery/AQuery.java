/*
 * Stand-in for android-query's AQuery class. The served android-query 0.25.9 jar has no
 * post(String, JSONObject, Class, AjaxCallback), which HDFv2ProtocolHandler calls; this class
 * replaces the jar's AQuery, keeps extending its AbstractAQuery and adds that member, handing the
 * JSON body to the jar's own posting of an HttpEntity.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(Context context) {
        super(context);
    }

    /**
     * Posts params as an application/json body and hands the reply to callback.
     */
    public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        StringEntity entity = new StringEntity(params.toString(), "UTF-8");
        entity.setContentType("application/json");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(POST_ENTITY, entity);
        return ajax(url, map, type, callback);
    }
}
