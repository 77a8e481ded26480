package com.torleto.pt.approvals.dbg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleto.pt.TestBackend;
import com.torleto.pt.fragment.ModuleListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class DbgTest {
    @Test
    public void dump() throws Exception {
        TestBackend backend = new TestBackend();
        backend.loginAs("13800000003");
        ModuleListFragment m = (ModuleListFragment) TestBackend.openPage(ModuleListFragment.class, new android.os.Bundle());
        TestBackend.waitFor(() -> TestBackend.viewWithText(m.getView(), "请假") != null);
        dump(m.getView(), "");
        backend.stop();
    }

    static void dump(View v, String in) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        System.out.println("DBG " + in + v.getClass().getSimpleName() + " " + loc[0] + "," + loc[1] + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.getVisibility() != View.VISIBLE ? " hidden" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), in + "  ");
            }
        }
    }
}
