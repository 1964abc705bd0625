/*
 * Shows two dialogs over a certification screen and checks their visible texts and which click
 * listeners fire.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ds.scorpio.activity.CustomerCertificationActivity;
import com.ds.scorpio.activity.MyAlertDialog;
import com.ds.scorpio.activity.VersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DialogTest extends AppTest {

    @Test
    public void theDialogsShowTheMessageButtonsAndListenersSetAndKeepTheLayoutsOtherwise() {
        Activity screen = Robolectric.buildActivity(CustomerCertificationActivity.class).setup().get();
        // Before any dialog opens, the screen's content shows only its title.
        assertEquals(asList("客户实名认证"), texts(screen.findViewById(android.R.id.content)));
        List<String> clicks = new ArrayList<>();
        MyAlertDialog alert = new MyAlertDialog(screen, true, null);
        alert.setMessage("确定删除这条记录？");
        alert.setBtnPositiveValue("删除");
        alert.setPositiveClickListener(v -> clicks.add("删除"));
        // A blank label is expected to leave the layout's own text, which is why 确定 appears in the
        // list below.
        alert.setBtnNegativeValue(" ");
        alert.show();
        assertEquals(asList("确定删除这条记录？", "删除", "确定"), texts(alert.getWindow().getDecorView()));
        // The button with id cancel carries the positive listener, as the final list expects 删除
        // first.
        alert.findViewById(R.id.cancel).performClick();
        VersionDialog version = new VersionDialog(screen, true, null);
        version.setMessage("发现新版本1.1");
        version.setBtnNegativeValue("立即更新");
        version.setNegativeClickListener(v -> clicks.add("更新"));
        version.show();
        // 取消 is the layout's own positive label, kept because only the negative label was set.
        assertEquals(asList("发现新版本1.1", "取消", "立即更新"), texts(version.getWindow().getDecorView()));
        version.findViewById(R.id.ok).performClick();
        assertEquals(asList("删除", "更新"), clicks);
    }
}
