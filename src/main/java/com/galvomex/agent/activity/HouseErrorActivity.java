package com.galvomex.agent.activity;

/**
 * 房源纠错
 */
public class HouseErrorActivity extends BaseActivity {
}
