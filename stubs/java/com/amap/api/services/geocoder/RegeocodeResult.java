// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.RegeocodeResult, working offline.
package com.amap.api.services.geocoder;

/**
 * Result type of a reverse geocode search. The app only names it in its listener; this
 * stand-in never produces one.
 */
public class RegeocodeResult {
}
