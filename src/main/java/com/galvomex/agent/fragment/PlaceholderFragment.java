/*
 * Draws a two-slice pie chart with the hellocharts library, where one slice is principal and the
 * other is interest, using amounts a caller pushes in. The caller stores amounts with setAru and
 * then either lets onCreateView build the chart or calls generateData itself to redraw.
 * onCreateView fills the static colour arrays and finds the chart view, and generateData reads
 * both, so generateData can only run after the view has been created. The display flags all start
 * false, and each toggle method flips its flags and then rebuilds the chart through generateData.
 */
package com.galvomex.agent.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

//圆环
public class PlaceholderFragment extends Fragment {

    public static final int COLOR_ORANGE = Color.parseColor("#FFBB33");
    public static final int COLOR_GREEN = Color.parseColor("#00B38B");
    public static final int COLOR_BLUE = Color.parseColor("#33B5E5");
    public static final int COLOR_VIOLET = Color.parseColor("#AA66CC");
    public static final int COLOR_RED = Color.parseColor("#FF4444");
    /**
     * Static arrays shared by every instance and reassigned on each onCreateView; index 0 colours
     * the principal slice and index 1 the interest slice.
     */
    public static int[] imageResId;
    public static int[] sfResId;

    private PieChartView chart;//画布
    private PieChartData data;//绘制数据

    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;
    private float[] barValues = new float[2];
    /**
     * Holds exactly two amounts, principal at index 0 and interest at index 1; its length of 2
     * sets how many slices generateData builds.
     */
    private float[] sliceValues = new float[2];
    /**
     * Mode 0 builds the pie slices; with any other mode generateData gives the chart an empty
     * value list.
     */
    private int mode = 0;


    // 使用传过来的数据拼成饼状图
    public void setAru(float principal, float interest, int mode) {
        Log.d("wangbo", "dk=" + sliceValues);

        // Only stores the amounts; the chart is not redrawn until generateData runs.
        sliceValues[0] = principal;
        sliceValues[1] = interest;
        this.mode = mode;
    }

    //使用传过来的数据拼成柱状图
    public void setbl(float[] sliceValues, int mode) {
        // Keeps the caller's array reference itself, so later changes the caller makes to that
        // array show up here.
        this.barValues = sliceValues;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        View rootView = inflater.inflate(R.layout.fragment_pie_chart, container, false);

        // imageResId has two colours to match the two slice values, and sfResId has five.
        imageResId = new int[]{COLOR_ORANGE, COLOR_GREEN};//2个颜色
        sfResId = new int[]{COLOR_ORANGE, COLOR_GREEN, COLOR_BLUE, COLOR_VIOLET, COLOR_RED};//5个颜色
        chart = (PieChartView) rootView.findViewById(R.id.chart);//获取控件
        chart.setOnValueTouchListener(new ValueTouchListener());//设置数据改变是被选中的监听
        Log.d("wangbo", "hello");
        generateData();//准备数据
        return rootView;
    }

    /**
     * Restores the default flags and fill ratio but does not rebuild the data, so the change shows
     * only after the next generateData.
     */
    private void reset() {
        chart.setCircleFillRatio(1.0f);
        hasLabels = false;
        hasLabelsOutside = false;
        hasCenterCircle = false;
        hasCenterText1 = false;
        hasCenterText2 = false;
        isExploded = false;
        hasLabelForSelected = false;

    }

    //准备饼状或者柱状的数据
    public void generateData() {

        Log.d("wangbo", "generdata");
        List<SliceValue> values = new ArrayList<SliceValue>();//价值颜色
        if (mode == 0) {
            for (int i = 0; i < sliceValues.length; ++i) {
                Log.d("wangbo", "dk0" + sliceValues[i]);
                // sfResId has five entries, so indices 0 and 1 are always in range here.
                Log.d("wangbo", "sfResId=" + sfResId[i]);
                // Value and colour share an index, and the slice size follows its share of the
                // total; setAru(1000000, 500000, 0) gives an orange slice two thirds of the circle
                // and a green slice one third.
                SliceValue sliceValue = new SliceValue(sliceValues[i], imageResId[i]);
                values.add(sliceValue);
            }

        }
        // A fresh PieChartData is built on every call, so each flag must be reapplied below or it
        // reverts.
        data = new PieChartData(values);//准备大圆饼数据
        data.setHasLabels(hasLabels);//标签
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);//选中标签
        data.setHasLabelsOutside(hasLabelsOutside);//标签是否显示在外侧
        data.setHasCenterCircle(hasCenterCircle);//圆饼内部是否有一个圆

        // Slices are only spaced apart when exploded; otherwise the library's default spacing
        // applies.
        if (isExploded) {
            data.setSlicesSpacing(24);//切片距离
        }

        //以下文字
        if (hasCenterText1) {
            // Loading the font needs getActivity(), so this branch needs the fragment to be
            // attached.
            data.setCenterText1("Hello!");

            // Get roboto-italic font.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");

            // Get font size from dimens.xml and convert it to sp(!).
            // Sp to px and back conversion have to be done to achieve pixel accuracy.(达到像素级别的精度)
            data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                    (int) getResources().getDimension(R.dimen.pie_chart_text1_size)));

            data.setCenterText1Typeface(tf);

        }

        if (hasCenterText2) {
            data.setCenterText2("Charts (Roboto Italic)");

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");

            data.setCenterText2Typeface(tf);
            data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
                    (int) getResources().getDimension(R.dimen.pie_chart_text2_size)));
        }
        // Replaces whatever the chart showed before with the data just built.
        chart.setPieChartData(data);
    }

    //切换切片分离
    private void explodeChart() {
        isExploded = !isExploded;
        generateData();

    }

    //设置标签是否显示在外侧
    private void toggleLabelsOutside() {
        hasLabelsOutside = !hasLabelsOutside;

        // Outside labels imply labels are on, so selection-only labels are switched off along with
        // value selection.
        if (hasLabelsOutside) {
            hasLabels = true;
            hasLabelForSelected = false;
            chart.setValueSelectionEnabled(hasLabelForSelected);//激活选择的值标签属性

        }

        if (hasLabelsOutside) {
            // Shrinks the circle to 70% so the outside labels have room around it.
            chart.setCircleFillRatio(0.7f);
        } else {
            chart.setCircleFillRatio(1.0f);
        }

        generateData();

    }

    //设置标签
    private void toggleLabels() {
        hasLabels = !hasLabels;

        if (hasLabels) {
            hasLabelForSelected = false;
            chart.setValueSelectionEnabled(hasLabelForSelected);//激活选择的值标签属性

            // Turning labels on keeps the fill ratio consistent with whether they sit outside.
            if (hasLabelsOutside) {
                chart.setCircleFillRatio(0.7f);
            } else {
                chart.setCircleFillRatio(1.0f);
            }
        }

        generateData();//生成数据

    }

    //只为选中的切片显示标签
    private void toggleLabelForSelected() {
        hasLabelForSelected = !hasLabelForSelected;

        chart.setValueSelectionEnabled(hasLabelForSelected);

        // Selection-only labels clear both other label modes, so hasLabelsOutside is false here
        // and the fill ratio always becomes 1.0.
        if (hasLabelForSelected) {
            hasLabels = false;
            hasLabelsOutside = false;

            if (hasLabelsOutside) {
                chart.setCircleFillRatio(0.7f);
            } else {
                chart.setCircleFillRatio(1.0f);
            }

        }

        generateData();

    }

    //为随机数的呈现做准备
    private void prepareDataAnimation() {

        for (SliceValue value : data.getValues()) {

            // Gives each slice a random target in the range [15, 45).
            value.setTarget((float) Math.random() * 30 + 15);
        }

    }


    /**
     * 饼状图被选中时的监听
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {

        /**
         * Both callbacks are empty, so selecting or deselecting a slice runs no code in this
         * class.
         */
        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {

        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Adds no items to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }


}
