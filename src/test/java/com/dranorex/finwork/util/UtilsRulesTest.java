/*
 * Pins down the shared helpers' rules with plain input-and-expected-output assertions. It covers
 * whole-code matching in comma-separated permission lists, parsing and formatting of money text,
 * inclusive month counts and date order, and pinyin sorting. It also covers the input rules
 * attached to EditTexts, and keeping and clearing the Add screen's draft together with a
 * SecretUtils round trip. Robolectric supplies the application context the EditTexts need and the
 * toast shadow used to read their warnings.
 */
package com.dranorex.finwork.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.AddProjectReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rules of the shared helpers: permission codes, money text, month counting, pinyin order,
 * amount input and the Add screen's draft.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void authtypeMatchesWholeCodesOnly() {
        // Codes are matched as whole comma-separated entries. "4" must not match "04" or "1004",
        // and "1315" must not match "-1315". A null list matches nothing.
        String auth = "1002,503,04,-1315";
        assertTrue(CommonUtils.hasAuthtype(auth, "04"));
        assertTrue(CommonUtils.hasAuthtypeNew(auth, "-1315"));
        assertTrue(CommonUtils.hasAuthtypeNew(auth, "1002"));
        assertFalse(CommonUtils.hasAuthtype(auth, "4"));
        assertFalse(CommonUtils.hasAuthtypeNew("1004", "4"));
        assertFalse(CommonUtils.hasAuthtypeNew(auth, "1315"));
        assertFalse(CommonUtils.hasAuthtype(null, "70"));
        assertFalse(CommonUtils.hasAuthtypeNew(null, "70"));
    }

    @Test
    public void moneyTextParsingAndFormatting() {
        // getRealMoney drops thousands separators and the trailing unit. formatBudget2 adds
        // separators and two decimals, and formatBudget3 adds the unit as well. Null or empty
        // input gives an empty string.
        assertEquals("1234.50", CommonUtils.getRealMoney("1,234.50元"));
        assertEquals("", CommonUtils.getRealMoney(""));
        assertEquals("", CommonUtils.getRealMoney(null));
        assertEquals("1,234.50", CommonUtils.formatBudget2("1234.5"));
        assertEquals("", CommonUtils.formatBudget2(null));
        assertEquals("1,234.50元", CommonUtils.formatBudget3("1234.5"));
        assertEquals("", CommonUtils.formatBudget3(""));
        // The double 1.005 is stored just below 1.005, yet it is expected to come out as 1.01. The
        // String overload adds separators, so 1234567.891 gives 1,234,567.89.
        assertEquals("1.01", FormatUtils.saveTwoDecimalPlaces(1.005));
        assertEquals("2.35", FormatUtils.saveTwoDecimalPlaces(new BigDecimal("2.345")));
        assertEquals("1,234,567.89", FormatUtils.saveTwoDecimalPlaces("1234567.891"));
        assertEquals("", FormatUtils.saveTwoDecimalPlaces((String) null));
        // 1200/12 is 100.0, which doubleFormat2 keeps to two decimals and setFloatShow prints as
        // 100.00. 100/3 gives 33.33.
        assertEquals("100.00", CommonUtils.setFloatShow(CommonUtils.doubleFormat2(1200.0 / 12)));
        assertEquals(33.33, CommonUtils.doubleFormat2(100.0 / 3), 0);
        // checkZero counts a zero amount carrying the unit, and the empty string, as zero.
        // checkEquals treats null and empty as equal, but not null and "1".
        assertTrue(CommonUtils.checkZero("0.00元"));
        assertTrue(CommonUtils.checkZero(""));
        assertFalse(CommonUtils.checkZero("3"));
        assertTrue(CommonUtils.checkEquals(null, ""));
        assertFalse(CommonUtils.checkEquals("1", null));
    }

    @Test
    public void monthsCountInclusiveAndDatesOrder() {
        // Months are counted inclusively by calendar month, ignoring the day. Jan 15 to Mar 2
        // touches three months, Nov 30 2023 to Feb 1 2024 touches four, and a range within May
        // gives 1.
        assertEquals(3, DateUtils.getMonthSpace("2024-01-15", "2024-03-02"));
        assertEquals(1, DateUtils.getMonthSpace("2024-05-01", "2024-05-31"));
        assertEquals(4, DateUtils.getMonthSpace("2023-11-30", "2024-02-01"));
        // judgeDay gives 1 when the first date is earlier, 0 when the dates are equal and -1 when
        // it is later, including across a year change.
        assertEquals(-1, DateUtils.judgeDay("2024-03-02", "2024-03-01"));
        assertEquals(0, DateUtils.judgeDay("2024-03-01", "2024-03-01"));
        assertEquals(1, DateUtils.judgeDay("2023-12-31", "2024-01-01"));
        // With the middle argument 1, Jan 31 2024 moves to Feb 29, clamped to the last day of that
        // leap month.
        assertEquals("2024-02-29", DateUtils.getDifferentWithDateString("2024-01-31", 0, 1, 0));
        assertTrue(DateUtils.isLastDayOfMonth(DateUtils.formatStrDate("2024-02-29", "yyyy-MM-dd")));
        assertFalse(DateUtils.isLastDayOfMonth(DateUtils.formatStrDate("2024-02-28", "yyyy-MM-dd")));
        // getMonthLast takes a zero-based month, so 1 means February; 2023 is not a leap year,
        // which gives the 28th.
        assertEquals("2023-02-28", DateUtils.formatDate(DateUtils.getMonthLast(2023, 1), "yyyy-MM-dd"));
        // Only the length is checked, 10 characters as in yyyy-MM-dd, because today's date
        // changes.
        assertEquals(10, DateUtils.getToday().length());
    }

    @Test
    public void tileLabelsSortByPinyin() {
        List<String> labels = new ArrayList<>(Arrays.asList("资金账户", "部门管理", "员工管理", "公司通迅录"));
        // Comparing the getPingYin strings orders labels by the letters of their pinyin.
        Collections.sort(labels, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return PinyinUtils.getPingYin(a).compareTo(PinyinUtils.getPingYin(b));
            }
        });
        assertEquals(Arrays.asList("部门管理", "公司通迅录", "员工管理", "资金账户"), labels);
        // Latin letters, digits and the hyphen pass through unchanged after the pinyin of the
        // Chinese part.
        assertEquals("zijin-a1", PinyinUtils.getPingYin("资金-a1"));
    }

    @Test
    public void amountAndTextFieldsKeepTheirRules() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // The listener rewrites text as it is set. Extra decimals are cut rather than rounded, so
        // 12.345 becomes 12.34. A leading dot gets a 0. Letters and a second dot are dropped, so
        // 1a2.3.4 becomes 12.34.
        CommonUtils.trantAmountTextWithMoneyChangedListener(et);
        et.setText("12.345");
        assertEquals("12.34", et.getText().toString());
        et.setText(".5");
        assertEquals("0.5", et.getText().toString());
        et.setText("1a2.3.4");
        assertEquals("12.34", et.getText().toString());
        et.setText("1234.5");
        // Losing focus shows the amount with separators, two decimals and the unit. Gaining focus
        // strips it back to the plain number for editing.
        et.getOnFocusChangeListener().onFocusChange(et, false);
        assertEquals("1,234.50元", et.getText().toString());
        et.getOnFocusChangeListener().onFocusChange(et, true);
        assertEquals("1234.50", et.getText().toString());
        assertNull(et.getTag());

        EditText name = new EditText(RuntimeEnvironment.getApplication());
        // With the last flag true, a disallowed character is removed with the second message. Text
        // over the limit of 5 is cut to 5 characters with the first message. So the hyphen goes
        // first, and the 7-character second name keeps only its first 5.
        CommonUtils.editTextChangedListent(name, 5, "too long", "bad char", true);
        name.setText("项目A-1");
        assertEquals("项目A1", name.getText().toString());
        assertEquals("bad char", ShadowToast.getTextOfLatestToast());
        name.setText("项目A1234");
        assertEquals("项目A12", name.getText().toString());
        assertEquals("too long", ShadowToast.getTextOfLatestToast());
        EditText desc = new EditText(RuntimeEnvironment.getApplication());
        // With the flag false, the colon, space and hyphen are kept as typed under a 40-character
        // limit.
        CommonUtils.editTextChangedListent(desc, 40, "too long", "bad char", false);
        desc.setText("说明: A-1");
        assertEquals("说明: A-1", desc.getText().toString());
    }

    @Test
    public void draftKeptUntilClearedAndSecretRoundTrips() {
        AddProjectReq req = new AddProjectReq();
        req.name = "项目一";
        req.projectWorkerIds.add("w1");
        CompanyManagerApi.setAddProjectReq(req);
        AddProjectReq kept = CompanyManagerApi.getAddProjectReq();
        assertEquals("项目一", kept.name);
        assertEquals(Arrays.asList("w1"), kept.projectWorkerIds);
        // details and customLists come back non-null even though this test never set them.
        // Clearing the draft makes the getter return null.
        assertNotNull(kept.details);
        assertNotNull(kept.customLists);
        CompanyManagerApi.clearAddProjectReq();
        assertNull(CompanyManagerApi.getAddProjectReq());

        String key = SpApi.getSecterKey();
        // The key must be the same on repeated calls, because text encrypted with it is decrypted
        // with the same key. The round trip must give back the original text.
        assertEquals(key, SpApi.getSecterKey());
        String secret = SecretUtils.encryptMode(key, "项目名".getBytes());
        assertEquals("项目名", SecretUtils.decryptMode(key, secret));
    }
}
