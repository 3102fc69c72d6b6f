/*
 * Draws a pie chart with one slice per value of bl, coloured in turn from five PlaceholderFragment
 * colours. bl must be given through setbl before the view is created, because onCreateView is
 * where generateData first reads it; a later setbl changes nothing on screen until generateData
 * runs again.
 */
package com.galvomex.agent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 税费饼图：ShuifjsActivity 算好的 契税 个税 增值税 综合服务费 土地出让金，各占一片
 */
public class ShuifeiFragment extends Fragment {
    private static final int[] COLORS = {PlaceholderFragment.COLOR_ORANGE, PlaceholderFragment.COLOR_GREEN,
            PlaceholderFragment.COLOR_BLUE, PlaceholderFragment.COLOR_VIOLET, PlaceholderFragment.COLOR_RED};

    private PieChartView chart;
    /**
     * Until setbl is called this is five zeros, so the chart gets five zero-value slices.
     */
    private float[] bl = new float[5];

    public void setbl(float[] bl) {
        // Keeps the caller's array itself, so later changes to that array show up the next time
        // generateData runs.
        this.bl = bl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pie_chart, container, false);
        chart = (PieChartView) rootView.findViewById(R.id.chart);
        generateData();
        return rootView;
    }

    //用税费金额生成饼图
    public void generateData() {
        // Needs chart, so calling this before onCreateView has run fails.
        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < bl.length; i++) {
            // The index wraps around the colours: with seven values, the sixth and seventh reuse
            // the first two colours.
            values.add(new SliceValue(bl[i], COLORS[i % COLORS.length]));
        }
        chart.setPieChartData(new PieChartData(values));
    }
}
