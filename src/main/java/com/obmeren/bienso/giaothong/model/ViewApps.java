/*
 * Fields for one app entry plus a cache of a JSON object in the default shared preferences under
 * the key jsonObject. setJSONObject stores its text together with the current time in milliseconds
 * under timeout, and getJSONObject parses that text back.
 */
package com.obmeren.bienso.giaothong.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import org.json.JSONObject;

public class ViewApps {
    public String imgAppIcon = null;
    public String tvAppCaiDat = null;
    public String tvAppIntro = null;
    public String tvAppTitle = null;
    public String tvLink = null;

    public JSONObject getJSONObject(Context context) {
        JSONObject jsonObject = null;
        String jsonText = PreferenceManager.getDefaultSharedPreferences(context).getString("jsonObject", null);
        if (jsonText == null) {
            return null;
        }
        try {
            jsonObject = new JSONObject(jsonText);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public void setJSONObject(JSONObject jsonObject, Context context) {
        // A null argument leaves both the stored text and the stored time unchanged.
        if (jsonObject != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("jsonObject", jsonObject.toString());
            editor.putLong("timeout", new Date().getTime());
            editor.apply();
        }
    }
}
