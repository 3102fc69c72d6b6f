/*
 * Holds the values and texts for one bar of the histogram: an overall height, a background value
 * drawn in bgColor and a foreground value drawn in forColor, plus a text above the bar and up to
 * two lines below it. The full constructor stores every field as given. The shorter constructors
 * build the top text as "foreground/background" and fix the background colour to a light grey.
 * Every field can be changed afterwards through its setter.
 */
package com.galvomex.agent.widget.cartogtramView;

import android.graphics.Color;

import java.text.DecimalFormat;

public class HistogramData {
    private String topText;
    private String bottomText;
    private String bottomText2;
    /**
     * HistogramLayout reads this only from the first item to set the axis labels, so in practice
     * it acts as the chart's common scale.
     */
    private float maxValue;
    private float bgValue;
    private float forValue;
    private int bgColor;
    private int forColor;

    /**
     * 构造函数
     * @param topText 柱状条顶部的数据
     * @param bottomText 底部第一行文字
     * @param bottomText2 底部第二行文字
     * @param maxValue 柱状条的高度
     * @param bgValue 背景区域高度
     * @param forValue 前景区域高度
     * @param bgColor 背景区域填充颜色
     * @param forColor 前景区域填充颜色
     */
    public HistogramData(String topText, String bottomText, String bottomText2,
                         float maxValue, float bgValue, float forValue, int bgColor, int forColor) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.bottomText2 = bottomText2;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = bgColor;
        this.forColor = forColor;
    }

    public HistogramData(String bottomText, String bottomText2,
                         float maxValue, float bgValue, float forValue, int forColor) {
        // With forValue 3 and bgValue 12.5, the top text becomes "3/12.5".
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.bottomText2 = bottomText2;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        // This is the same grey that AxisView uses for its axis line.
        this.bgColor = Color.parseColor("#e9e9e9");
        this.forColor = forColor;
    }

    /**
     * Leaves bottomText2 null, as the constructor below also does; only the single bottom line is
     * set.
     */
    public HistogramData(String bottomText, float maxValue, float bgValue, float forValue, int type, int forColor) {
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = Color.parseColor("#e9e9e9");
        this.forColor = forColor;
    }

    public HistogramData(String bottomText, float maxValue, float bgValue, float forValue, int forColor) {
        this.topText = formatDate(forValue) + "/" + formatDate(bgValue);
        this.bottomText = bottomText;
        this.maxValue = maxValue;
        this.bgValue = bgValue;
        this.forValue = forValue;
        this.bgColor = Color.parseColor("#e9e9e9");
        this.forColor = forColor;
    }

    /**
     * Formats with "#.#": at most one decimal digit and no zero fraction, so 4.0 prints as "4" and
     * 7.5 stays "7.5".
     */
    private String formatDate(float value) {
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(value);
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getBottomText2() {
        return bottomText2;
    }

    public void setBottomText2(String bottomText2) {
        this.bottomText2 = bottomText2;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getBgValue() {
        return bgValue;
    }

    public void setBgValue(float bgValue) {
        this.bgValue = bgValue;
    }

    public float getForValue() {
        return forValue;
    }

    /**
     * Changing a value here does not recompute topText, which keeps whatever text was derived at
     * construction.
     */
    public void setForValue(float forValue) {
        this.forValue = forValue;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getForColor() {
        return forColor;
    }

    public void setForColor(int forColor) {
        this.forColor = forColor;
    }
}
