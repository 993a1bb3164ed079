// Plain stand-in for the AMap search SDK: never produced (only walking routes are computed).
package com.amap.api.services.route;

public class DriveRouteResult {
}
