package cn.lorvaria.baoleizhiye.view;

/**
 * 滚动辅助类（HomeFragment3中仅作字段类型）。
 */
public class ScrollHelper {
}
