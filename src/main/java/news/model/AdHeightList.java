/*
 * Gson target for the script's {"heights":[...]} answer; heights stays null when the key is
 * absent.
 */
package news.model;

import java.util.List;

/**
 * 文中广告位的高度（dp），由页面脚本返回
 */
public class AdHeightList {

    private List<Integer> heights;

    public List<Integer> getHeights() {
        return heights;
    }
}
