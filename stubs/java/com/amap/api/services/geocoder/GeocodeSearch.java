// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeSearch, working offline.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Address to coordinates, answered from a small table of the app's geography (approximate real
 * coordinates of every district, city centre and province centre). The query text matches the
 * most specific place whose name appears in it, e.g. "深圳市  南山区" gives 南山区. The result is
 * delivered on the main thread with code 1000; an unknown place gives an empty list.
 */
public class GeocodeSearch {

    /** AMap's success code. */
    private static final int SUCCESS = 1000;

    /** province, city, district (empty for a city or province centre), latitude, longitude. */
    private static final String[][] PLACES = {
            {"北京市", "", "", "39.9042", "116.4074"},
            {"北京市", "北京市", "", "39.9042", "116.4074"},
            {"北京市", "北京市", "东城区", "39.9288", "116.4160"},
            {"北京市", "北京市", "朝阳区", "39.9215", "116.4434"},
            {"北京市", "北京市", "海淀区", "39.9599", "116.2981"},
            {"上海市", "", "", "31.2304", "121.4737"},
            {"上海市", "上海市", "", "31.2304", "121.4737"},
            {"上海市", "上海市", "黄浦区", "31.2317", "121.4846"},
            {"上海市", "上海市", "浦东新区", "31.2215", "121.5447"},
            {"上海市", "上海市", "徐汇区", "31.1885", "121.4365"},
            {"广东省", "", "", "23.1325", "113.2668"},
            {"广东省", "广州市", "", "23.1291", "113.2644"},
            {"广东省", "广州市", "天河区", "23.1247", "113.3612"},
            {"广东省", "广州市", "越秀区", "23.1290", "113.2668"},
            {"广东省", "深圳市", "", "22.5431", "114.0579"},
            {"广东省", "深圳市", "南山区", "22.5333", "113.9304"},
            {"广东省", "深圳市", "福田区", "22.5410", "114.0550"},
            {"浙江省", "", "", "30.2670", "120.1529"},
            {"浙江省", "杭州市", "", "30.2741", "120.1551"},
            {"浙江省", "杭州市", "西湖区", "30.2597", "120.1300"},
            {"浙江省", "杭州市", "上城区", "30.2425", "120.1693"},
            {"浙江省", "宁波市", "", "29.8683", "121.5440"},
            {"浙江省", "宁波市", "海曙区", "29.8597", "121.5505"},
            {"浙江省", "宁波市", "鄞州区", "29.8170", "121.5466"},
            {"江苏省", "", "", "32.0617", "118.7633"},
            {"江苏省", "南京市", "", "32.0603", "118.7969"},
            {"江苏省", "南京市", "玄武区", "32.0487", "118.7977"},
            {"江苏省", "南京市", "鼓楼区", "32.0663", "118.7700"},
            {"江苏省", "苏州市", "", "31.2990", "120.5853"},
            {"江苏省", "苏州市", "姑苏区", "31.3115", "120.6179"},
            {"江苏省", "苏州市", "吴中区", "31.2626", "120.6323"},
    };

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> list = new ArrayList<>();
        // AMap geocodes online; here only the fixed table answers, so any place outside it yields
        // an empty list.
        String[] place = find(query.getLocationName(), query.getCity());
        if (place != null) {
            list.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4]))));
        }
        final GeocodeResult result = new GeocodeResult(list);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(result, SUCCESS);
            }
        });
    }

    /**
     * The most specific place named in the text. When the city argument names a city or province
     * of the table, only places inside it count; any other city argument is ignored.
     */
    private static String[] find(String text, String city) {
        // City names only count here; AMap also accepts a citycode or adcode as the city.
        boolean cityKnown = false;
        for (String[] row : PLACES) {
            if (row[2].isEmpty() && (isNamed(row[0], city) || isNamed(row[1], city))) {
                cityKnown = true;
            }
        }
        String[] best = null;
        int bestLevel = 0;
        for (String[] row : PLACES) {
            int level = !row[2].isEmpty() ? 3 : !row[1].isEmpty() ? 2 : 1;
            String name = row[level - 1];
            boolean inCity = !cityKnown || isNamed(row[0], city) || isNamed(row[1], city);
            if (level > bestLevel && inCity && (text.contains(name) || text.contains(shortName(name)))) {
                best = row;
                bestLevel = level;
            }
        }
        return best;
    }

    /** Whether s is the name, with or without its 省/市/区 suffix. */
    private static boolean isNamed(String name, String s) {
        return !name.isEmpty() && (name.equals(s) || shortName(name).equals(s));
    }

    private static String shortName(String name) {
        return name.substring(0, name.length() - 1);
    }

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
