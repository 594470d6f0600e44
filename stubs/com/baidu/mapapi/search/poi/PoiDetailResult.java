// Stand-in for the Baidu search SDK (not served by any registry): a result type of a search the
// code never starts.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
