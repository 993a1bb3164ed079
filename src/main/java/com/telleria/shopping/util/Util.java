/*
 * Provides static helpers: a click debounce that compares the current time with the last accepted
 * click, and an address formatter that converts each nested map of a user address through keyMap
 * and joins the names level by level.
 */
package com.telleria.shopping.util;

import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.UserAddressModel;

import java.util.List;
import java.util.Map;

public class Util {

    static long lastClickTime;

    public static boolean isFastDoubleClick() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // Only a gap outside 0..480 ms resets lastClickTime; clicks at 1000 and 1300 give 300 and
        // return true while the stored time stays 1000, so a click at 1500 (gap 500) is accepted.
        // lastClickTime starts at 0, so the first call returns false.
        if (interval < 0L || interval > 480L)
            lastClickTime = time;
        else
            flag = true;
        return flag;
    }

    public static String getAddressArea(UserAddressModel userAddress) {
        String area1 = "";
        String area2 = "";
        String area3 = "";
        // All level "1" names from every list entry come first, then all "2" names, then all "3";
        // one entry with names A, B and C yields "ABC", and an empty list yields an empty string.
        List<Map<String, Map<String, String>>> mList = userAddress
                .getListMapArea();
        if (!ToolsKit.isEmpty(mList)) {
            for (Map<String, Map<String, String>> maps : mList) {
                Map<String, String> map = maps.get("1");
                if (null != map) {
                    BaseModel mBaseModel = keyMap(map);
                    if (null != mBaseModel) {
                        area1 += mBaseModel.getName();
                    }
                }
                Map<String, String> map_two = maps.get("2");
                if (null != map_two) {
                    BaseModel mBaseModel = keyMap(map_two);
                    if (null != mBaseModel) {
                        area2 += mBaseModel.getName();
                    }
                }

                Map<String, String> map_three = maps.get("3");
                if (null != map_three) {
                    BaseModel mBaseModel = keyMap(map_three);
                    if (null != mBaseModel) {
                        area3 += mBaseModel.getName();
                    }
                }
            }
        }
        return area1 + area2 + area3;
    }

    private static BaseModel keyMap(Map<String, String> map) {
        BaseModel mBaseModel = null;
        if (!ToolsKit.isEmpty(map)) {
            mBaseModel = new BaseModel();
            // Each entry overwrites id and name, so with several entries the last one iterated
            // wins; a non-numeric key makes Integer.parseInt throw NumberFormatException.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                mBaseModel.setId(Integer.parseInt(entry.getKey()));
                mBaseModel.setName(entry.getValue());
            }
        }
        return mBaseModel;
    }

}
