/*
 * Builds a bare Activity before each test and exercises three shared widgets on it: a prompt
 * dialog, a date-cycle dialog and a drop-down popup. Each test clicks the widget's own views,
 * reads what its callback stored in the one-element mResult array, and checks that the widget has
 * closed.
 */
package com.dranorex.finwork.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Checks that the shared widgets report the user's choice back and close themselves. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity mActivity;
    /**
     * A one-element array lets anonymous callbacks store a result the test can read. It is never
     * reset, so each assertion reads the value its own click stored.
     */
    private final Object[] mResult = new Object[1];

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void promptDialogReportsTheButtonOfTheLatestSetup() {
        PromptDialog dialog = new PromptDialog(mActivity);
        dialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                mResult[0] = "stale";
            }

            @Override
            public void onLeftButtonClick() {
                mResult[0] = "stale";
            }
        });
        dialog.setMessage("删除?");
        dialog.setRightButton("确定");
        // This second setCallback must replace the first, so the right button reports "right" and
        // never "stale".
        dialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                mResult[0] = "right";
            }

            @Override
            public void onLeftButtonClick() {
                mResult[0] = "left";
            }
        });
        // The message and button text are set before show, and the dialog must display them once
        // it is shown.
        dialog.show();
        assertEquals("删除?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("right", mResult[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateCycleDialogReturnsOneBasedMonthAndMonthEnd() {
        // Built with one date, then set to another before showing. The callback must return the
        // date given to setValue, month as passed, so December comes back as 12.
        DateCycleDialog dialog = new DateCycleDialog(mActivity, 2024, 1, 31, 0);
        dialog.setCallback(new DateCycleDialog.Callback() {
            @Override
            public void onLeftButtonClick(int year, int month, int day) {
            }

            @Override
            public void onRightButtonClick(int year, int month, int day) {
                mResult[0] = new int[]{year, month, day};
            }
        });
        dialog.setValue(2023, 12, 5);
        dialog.show();
        dialog.findViewById(R.id.btn_right).performClick();
        assertArrayEquals(new int[]{2023, 12, 5}, (int[]) mResult[0]);
        assertFalse(dialog.isShowing());

        // Choose type 1000 makes the dialog return the end of the chosen month. setValue(2024, 2,
        // 1) comes back with day 29, since 2024 is a leap year.
        dialog.setChooseType(1000);
        dialog.setValue(2024, 2, 1);
        dialog.show();
        dialog.findViewById(R.id.btn_right).performClick();
        assertArrayEquals(new int[]{2024, 2, 29}, (int[]) mResult[0]);
    }

    @Test
    public void dropDownReportsTappedItemAndDismisses() {
        List<DDPWValueHolderPO> values = Arrays.asList(new DDPWValueHolderPO("项目总预定", "0"),
                new DDPWValueHolderPO("月份预定", "2"));
        DropDownPopWindow pop = new DropDownPopWindow(mActivity);
        pop.refreshData(values, 0);
        pop.setWidth(300);
        pop.showAsDropDown(mActivity.getWindow().getDecorView());
        // The callback is set after the popup is already shown, and it must still receive the
        // click.
        pop.setCallback(new DropDownPopWindow.Callback() {
            @Override
            public void onItemClick(DDPWValueHolderPO po) {
                mResult[0] = po;
            }
        });
        // Idling the main looper lets the ListView lay out its rows, so getChildAt finds them.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) pop.getContentView();
        assertEquals("月份预定", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The callback receives the same holder object from the list passed to refreshData, and
        // the tap closes the popup.
        assertSame(values.get(1), mResult[0]);
        assertFalse(pop.isShowing());
    }
}
