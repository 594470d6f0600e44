// Stand-in for the Baidu search SDK (not served by any registry): a forward geocode's result
// (the code never asks for one).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
