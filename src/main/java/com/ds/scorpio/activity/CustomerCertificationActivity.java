/*
 * Shows the customer real-name verification layout. It adds no data loading or input handling.
 */
package com.ds.scorpio.activity;

import com.ds.scorpio.R;

/**
 * 客户实名认证
 */

public class CustomerCertificationActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.customer_certification);
    }
}
