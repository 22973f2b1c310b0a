/*
 * Keeps the app's member record as JSON in the local registry under the key "_gp_member_". The
 * constructor loads that record and, if it has no uuid yet, creates one and saves it. The setters
 * write straight back to the registry through upsertDB.
 */
package com.elrivio.hotdeal.finderv2.model;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppBaseItem;
import com.elrivio.ckpushapi.core.AppMain;

import java.util.Locale;
import java.util.UUID;

public class GPMemberDB extends AppBaseItem {
    String TAG = "GPMemberDB";
    AppLog Log = AppLog.getInstance();
    AppMain mMain = AppMain.getInstance();

    /**
     * If the device id is longer than 10 characters, its hashCode becomes the most significant
     * bits and a fixed constant becomes the least significant bits, so the same device id always
     * gives the same UUID. Otherwise a random UUID is used.
     */
    public GPMemberDB() {
        String data = mMain.gv.DBHelper.select_registry_safe("_gp_member_");
        Log.v(TAG, "@GPMemberDB():" + data);
        setJSON(data);

        if (getString("uuid").equals("")) {
            String deviceId = mMain.gv.getSharedMem("sys_android_id");

            UUID uuid;
            if (deviceId.length() > 10)
                uuid = new UUID(deviceId.hashCode(), 803158884556L);
            else uuid = UUID.randomUUID();
            Log.i(TAG, "@@UUID 신규생성=" + uuid);
            setString("uuid", uuid.toString());
            upsertDB();
        }
    }

    public String getUUID() {
        return getString("uuid");
    }

    /**
     * Takes the first two characters of the default locale string, so "ko_KR" gives "ko"; only
     * "zh_CN" and "zh_TW" keep their region, as "zh-CN" and "zh-TW".
     */
    public String getLanguage() {
        String lang_country = Locale.getDefault().toString();
        String language = Locale.getDefault().toString().substring(0, 2);
        if (lang_country.equals("zh_CN")) language = "zh-CN";
        else if (lang_country.equals("zh_TW")) language = "zh-TW";
        return language;
    }

    /**
     * The value is saved to the registry at once.
     */
    public void setGcmRid(String rid) {
        setString("gcm_rid", rid);
        upsertDB();
    }

    public String getGcmRid() {
        return getString("gcm_rid");
    }

    public void upsertDB() {
        mMain.gv.DBHelper.upsert_registry_safe("_gp_member_", getJSON());
    }

    @Override
    public String toString() {
        return "GPMemberDB [" + getJSON() + "]";
    }
}
