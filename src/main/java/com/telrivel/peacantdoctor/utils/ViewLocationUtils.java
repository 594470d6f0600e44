/*
 * Compares views by their window positions, so views with different parents can be measured
 * against each other. Each method builds window-space bounds from a view's location and size.
 */
package com.telrivel.peacantdoctor.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * View location utils
 */

public class ViewLocationUtils {

    public static int getViewY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        return location[1];
    }

    //0: view1包含view2
    //正数：view2在view1下方
    //负数: view2在view1上方
    public static int getVerticalGap(View view1, View view2) {
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        view1.getLocationInWindow(location1); //获取在当前窗口内的绝对坐标
        view2.getLocationInWindow(location2);//获取在当前窗口内的绝对坐标
        Rect rect1 = new Rect(location1[0], location1[1], location1[0] + view1.getWidth(), location1[1] + view1.getHeight());
        Rect rect2 = new Rect(location2[0], location2[1], location2[0] + view2.getWidth(), location2[1] + view2.getHeight());
        // On overlap without containment, the larger overhang wins. With view1 at 100–300 and
        // view2 at 250–400, gap1 is -150 and gap2 is 100, so 100 is returned.
        if (rect1.contains(rect2)) {
            return 0;
        } else if (Rect.intersects(rect1, rect2)) {
            int gap1 = rect1.top - rect2.top;
            int gap2 = rect2.bottom - rect1.bottom;
            if (gap2 > gap1) {
                return gap2;
            } else {
                return -gap1;
            }
        } else {
            // Rect.intersects ignores touching edges, so such views land here. If view2 starts
            // below view1, the result is bottom minus bottom; otherwise it is top minus top, which
            // is negative when view2 is higher.
            if (rect1.bottom < rect2.top) {
                return rect2.bottom - rect1.bottom;
            } else {
                return rect2.top - rect1.top;
            }
        }
    }

    /**
     * Difference of the two tops only, positive when view2 starts lower.
     */
    public static int getVerticalDistance(View view1, View view2) {
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        view1.getLocationInWindow(location1); //获取在当前窗口内的绝对坐标
        view2.getLocationInWindow(location2);//获取在当前窗口内的绝对坐标
        return location2[1] - location1[1];
    }

    /**
     * True when view2's bounds lie wholly within view1's, with shared edges allowed.
     */
    public static boolean isViewInside(View view1, View view2) {
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        view1.getLocationInWindow(location1); //获取在当前窗口内的绝对坐标
        view2.getLocationInWindow(location2);//获取在当前窗口内的绝对坐标
        Rect rect1 = new Rect(location1[0], location1[1], location1[0] + view1.getWidth(), location1[1] + view1.getHeight());
        Rect rect2 = new Rect(location2[0], location2[1], location2[0] + view2.getWidth(), location2[1] + view2.getHeight());
        return rect1.contains(rect2);
    }
}
