/*
 * Checks whether the AutoNavi (Amap), Tencent Map or Baidu Map app is installed, and opens one of
 * them with a route to a destination from an optional start point. Each open method builds that
 * app's URI-scheme string and adds start parameters only when startLat is nonzero. It then fires
 * an ACTION_VIEW intent limited to that app's package. The Baidu path first converts both points
 * with convertToBaiduCoords.
 */
package com.valvozo.module.main.life.oil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zx.common.utils.PackageUtils;

/**
 * 地图导航工具 - 支持高德、腾讯、百度地图打开路线
 */
public class MapNavigator {
    
    /**
     * 检查高德地图是否安装
     */
    public static boolean isAutonaviInstalled() {
        return isPackageInstalled("com.autonavi.minimap");
    }
    
    /**
     * 检查腾讯地图是否安装
     */
    public static boolean isTencentMapInstalled() {
        return isPackageInstalled("com.tencent.map");
    }
    
    /**
     * 检查百度地图是否安装
     */
    public static boolean isBaiduMapInstalled() {
        return isPackageInstalled("com.baidu.BaiduMap");
    }
    
    /**
     * 通过包管理器检查包是否安装（清单的 queries 声明了这三个包）
     */
    private static boolean isPackageInstalled(String packageName) {
        return PackageUtils.isInstalled(packageName);
    }
    
    /**
     * 打开高德地图路线规划
     * @param context 上下文
     * @param startLat 起点纬度 (0表示不指定起点)
     * @param startLng 起点经度
     * @param startName 起点名称
     * @param endLat 终点纬度
     * @param endLng 终点经度
     * @param endName 终点名称
     */
    public static void openAmapRoute(Context context, double startLat, double startLng, String startName,
                                      double endLat, double endLng, String endName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=your_app_name");
        // A startLat of exactly 0 leaves the start parameters out. Names pass through Uri.encode
        // so spaces and Chinese characters survive in the query.
        if (startLat != 0) {
            uri.append("&sname=").append(Uri.encode(startName)).append("&slat=").append(startLat).append("&slon=").append(startLng);
        }
        uri.append("&dlat=").append(endLat).append("&dlon=").append(endLng).append("&dname=").append(Uri.encode(endName));
        uri.append("&dev=0").append("&t=0");
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(uri.toString()));
        // startActivity throws ActivityNotFoundException if no activity in that package handles
        // the URI, so the matching isInstalled check should come first; this holds for all three
        // open methods.
        context.startActivity(intent);
    }
    
    /**
     * 打开腾讯地图路线规划
     */
    public static void openQqMapRoute(Context context, double startLat, double startLng, String startName,
                                       double endLat, double endLng, String endName) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=your_app_key");
        if (startLat != 0) {
            // This app takes each point as a single "lat,lng" value, e.g. tocoord=39.9,116.4.
            uri.append("&from=").append(Uri.encode(startName)).append("&fromcoord=").append(startLat).append(",").append(startLng);
        }
        uri.append("&to=").append(Uri.encode(endName)).append("&tocoord=").append(endLat).append(",").append(endLng);
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(uri.toString()));
        context.startActivity(intent);
    }
    
    /**
     * 打开百度地图路线规划
     */
    public static void openBaiduMapRoute(Context context, double startLat, double startLng, String startName,
                                          double endLat, double endLng, String endName) {
        // 转换为百度地图坐标
        double[] endBd = convertToBaiduCoords(endLat, endLng);
        
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&");
        // Only a given start point is converted. Both origin and destination use the form
        // latlng:lat,lng|name:encodedName.
        if (startLat != 0) {
            double[] startBd = convertToBaiduCoords(startLat, startLng);
            uri.append("origin=latlng:").append(startBd[0]).append(",").append(startBd[1]).append("|name:").append(Uri.encode(startName));
        }
        uri.append("&destination=latlng:").append(endBd[0]).append(",").append(endBd[1]).append("|name:").append(Uri.encode(endName));
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(uri.toString()));
        context.startActivity(intent);
    }
    
    /**
     * 转换为百度坐标系
     */
    private static double[] convertToBaiduCoords(double lat, double lng) {
        // Latitude becomes x and longitude y. The point goes to polar form, the radius and angle
        // are nudged by small sine and cosine terms of the scaled coordinates, and it comes back
        // to Cartesian form with fixed offsets added.
        double x = lat;
        double y = lng;
        // 52.35987755982988 = π * 3000 / 180
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        // cos(theta) recovers the x (latitude) axis and sin(theta) the y (longitude) axis, so the
        // array is {lat, lng}, the order the caller appends it in.
        double bdLat = z * Math.cos(theta) + 0.0065;
        double bdLng = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }
}
