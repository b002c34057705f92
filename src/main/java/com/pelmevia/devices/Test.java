/*
 * Standalone main that puts status 0 into a JSONObject, reads it back with getInt and prints
 * whether it equals 0, which prints true.
 */
package com.pelmevia.devices;

import org.json.JSONException;
import org.json.JSONObject;

public class Test {
    public static void main(String[] args){
        JSONObject jsonObject = new JSONObject();
        // put and getInt both declare JSONException, hence the catch.
        try {
            jsonObject.put("status",0);
            boolean returnFlag = jsonObject.getInt("status") == 0;
            System.out.println("returnFlag=========" + returnFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
