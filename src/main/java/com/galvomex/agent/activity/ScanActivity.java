package com.galvomex.agent.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码页：交给 IntentIntegrator.setCaptureActivity 的扫描界面
 */
public class ScanActivity extends CaptureActivity {
}
