/*
 * Part of the stand-in for the Baidu Map SDK written for this project (the SDK is not served by
 * any registry); the SDK itself has no such class. The small place table that the stand-ins for
 * Baidu's online services answer from: reverse geocoding (GeoCoder), POI search (PoiSearch) and
 * the address fields of a location fix (LocationClient). A handful of major Chinese cities, a few
 * places in each, with BD09 coordinates (approximate, as a map would place them).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {

    /** A point farther than this from every place is "not found" (outside the covered cities). */
    public static final double MAX_MATCH_DISTANCE_M = 100000;

    /** One row of the table. */
    public static final class Place {
        public final String uid;
        public final String name;
        /** Baidu's POI category, e.g. 餐饮, 购物, 汽车服务, 小区/楼盘, 休闲娱乐, 行政地标, 风景区/旅游区. */
        public final String category;
        public final String province;
        public final String city;
        public final String district;
        /** Street and number, e.g. 人民大道120号. */
        public final String street;
        public final LatLng location;

        Place(String uid, String name, String category, String province, String city, String district,
              String street, double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.category = category;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.location = new LatLng(lat, lng);
        }

        /** The address as Baidu's search services write it: province (when not the city itself), city, district, street. */
        public String address() {
            StringBuilder sb = new StringBuilder();
            if (!province.equals(city)) {
                sb.append(province);
            }
            return sb.append(city).append(district).append(street).toString();
        }
    }

    private static final List<Place> PLACES = new ArrayList<Place>();

    private static void add(String uid, String name, String category, String province, String city,
                            String district, String street, double lat, double lng) {
        PLACES.add(new Place(uid, name, category, province, city, district, street, lat, lng));
    }

    static {
        // 上海 (the first row is the app's own fallback point, CommonUtils.getLastPhoneLocation)
        add("sh001", "人民广场", "行政地标", "上海市", "上海市", "黄浦区", "人民大道120号", 31.235301, 121.481139);
        add("sh002", "上海博物馆", "休闲娱乐", "上海市", "上海市", "黄浦区", "人民大道201号", 31.232300, 121.481600);
        add("sh003", "来福士广场", "购物", "上海市", "上海市", "黄浦区", "西藏中路268号", 31.238500, 121.482000);
        add("sh004", "南京东路步行街", "购物", "上海市", "上海市", "黄浦区", "南京东路", 31.241000, 121.487000);
        add("sh005", "老正兴菜馆", "餐饮", "上海市", "上海市", "黄浦区", "福州路556号", 31.238500, 121.480500);
        add("sh006", "南翔馒头店(豫园店)", "餐饮", "上海市", "上海市", "黄浦区", "豫园路85号", 31.233600, 121.498500);
        add("sh007", "豫园", "风景区/旅游区", "上海市", "上海市", "黄浦区", "福佑路168号", 31.233000, 121.499000);
        add("sh008", "外滩", "风景区/旅游区", "上海市", "上海市", "黄浦区", "中山东一路", 31.245600, 121.497000);
        add("sh009", "人民广场地下停车场", "汽车服务", "上海市", "上海市", "黄浦区", "人民大道", 31.234500, 121.479000);
        add("sh010", "金陵东路小区", "小区/楼盘", "上海市", "上海市", "黄浦区", "金陵东路", 31.236800, 121.491000);
        add("sh011", "新天地", "休闲娱乐", "上海市", "上海市", "黄浦区", "太仓路181弄", 31.225500, 121.481000);
        add("sh012", "东方明珠广播电视塔", "风景区/旅游区", "上海市", "上海市", "浦东新区", "世纪大道1号", 31.245900, 121.506400);
        add("sh013", "港汇恒隆广场", "购物", "上海市", "上海市", "徐汇区", "虹桥路1号", 31.199900, 121.444000);
        add("sh014", "上海虹桥站", "交通设施", "上海市", "上海市", "闵行区", "申贵路1500号", 31.200700, 121.326400);
        // 北京
        add("bj001", "天安门", "风景区/旅游区", "北京市", "北京市", "东城区", "东长安街", 39.915119, 116.403963);
        add("bj002", "故宫博物院", "风景区/旅游区", "北京市", "北京市", "东城区", "景山前街4号", 39.924091, 116.403414);
        add("bj003", "王府井步行街", "购物", "北京市", "北京市", "东城区", "王府井大街", 39.915500, 116.417500);
        add("bj004", "全聚德(前门店)", "餐饮", "北京市", "北京市", "东城区", "前门大街30号", 39.900600, 116.404100);
        add("bj005", "北京站", "交通设施", "北京市", "北京市", "东城区", "毛家湾胡同甲13号", 39.909500, 116.433700);
        add("bj006", "三里屯太古里", "购物", "北京市", "北京市", "朝阳区", "三里屯路19号", 39.937700, 116.461000);
        // 广州
        add("gz001", "广州塔", "风景区/旅游区", "广东省", "广州市", "海珠区", "阅江西路222号", 23.112400, 113.330700);
        add("gz002", "天河城", "购物", "广东省", "广州市", "天河区", "天河路208号", 23.138300, 113.329700);
        add("gz003", "越秀公园", "风景区/旅游区", "广东省", "广州市", "越秀区", "解放北路988号", 23.144000, 113.273500);
        add("gz004", "广州火车站", "交通设施", "广东省", "广州市", "越秀区", "环市西路159号", 23.155100, 113.264500);
        // 深圳
        add("sz001", "深圳市民中心", "行政地标", "广东省", "深圳市", "福田区", "福中三路", 22.549200, 114.066100);
        add("sz002", "华强北步行街", "购物", "广东省", "深圳市", "福田区", "华强北路", 22.547000, 114.092000);
        add("sz003", "深圳湾公园", "风景区/旅游区", "广东省", "深圳市", "南山区", "滨海大道", 22.517500, 113.954000);
        // 杭州
        add("hz001", "西湖", "风景区/旅游区", "浙江省", "杭州市", "西湖区", "龙井路1号", 30.248500, 120.155200);
        add("hz002", "湖滨银泰in77", "购物", "浙江省", "杭州市", "上城区", "延安路", 30.262000, 120.170000);
        add("hz003", "杭州东站", "交通设施", "浙江省", "杭州市", "上城区", "天城路1号", 30.296600, 120.219900);
        // 成都
        add("cd001", "天府广场", "行政地标", "四川省", "成都市", "青羊区", "人民南路一段", 30.663600, 104.072300);
        add("cd002", "春熙路", "购物", "四川省", "成都市", "锦江区", "春熙路", 30.659000, 104.085500);
        add("cd003", "宽窄巷子", "风景区/旅游区", "四川省", "成都市", "青羊区", "长顺上街", 30.670000, 104.061500);
        // 武汉
        add("wh001", "黄鹤楼", "风景区/旅游区", "湖北省", "武汉市", "武昌区", "蛇山西山坡特1号", 30.549600, 114.309200);
        add("wh002", "江汉路步行街", "购物", "湖北省", "武汉市", "江汉区", "江汉路", 30.584500, 114.290500);
        // 南京
        add("nj001", "新街口", "购物", "江苏省", "南京市", "秦淮区", "中山路", 32.048000, 118.785000);
        add("nj002", "中山陵", "风景区/旅游区", "江苏省", "南京市", "玄武区", "石象路7号", 32.065000, 118.855000);
        // 西安
        add("xa001", "钟楼", "风景区/旅游区", "陕西省", "西安市", "碑林区", "东大街", 34.265500, 108.953500);
        add("xa002", "大雁塔", "风景区/旅游区", "陕西省", "西安市", "雁塔区", "雁塔路", 34.225000, 108.970000);
    }

    private PlaceTable() {
    }

    /** The place nearest to the point, or null when the point is null or none lies within {@link #MAX_MATCH_DISTANCE_M}. */
    public static Place nearest(LatLng point) {
        if (point == null) {
            return null;
        }
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = DistanceUtil.getDistance(point, p.location);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return bestDistance <= MAX_MATCH_DISTANCE_M ? best : null;
    }

    /**
     * Places within radiusMetres of the point whose category or name matches the keyword (an
     * empty keyword matches all), nearest first.
     */
    public static List<Place> nearby(final LatLng point, String keyword, double radiusMetres) {
        List<Place> found = new ArrayList<Place>();
        if (point == null) {
            return found;
        }
        String k = keyword == null ? "" : keyword.trim();
        for (Place p : PLACES) {
            boolean matches = k.isEmpty() || p.category.equals(k) || p.category.contains(k) || p.name.contains(k);
            if (matches && DistanceUtil.getDistance(point, p.location) <= radiusMetres) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return found;
    }
}
