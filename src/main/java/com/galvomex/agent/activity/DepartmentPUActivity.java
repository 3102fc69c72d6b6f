package com.galvomex.agent.activity;

/**
 * Org picker for the public (公盘) roles of SelectHouseOrgActivity: the same screen and result as
 * DepartmentActivity.
 */
public class DepartmentPUActivity extends DepartmentActivity {
}
