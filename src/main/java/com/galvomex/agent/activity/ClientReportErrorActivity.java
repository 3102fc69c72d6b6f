/*
 * Declares an activity with no fields, layout or behaviour beyond BaseActivity.
 */
package com.galvomex.agent.activity;

public class ClientReportErrorActivity extends BaseActivity {
}
