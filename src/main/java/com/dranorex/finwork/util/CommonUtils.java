package com.dranorex.finwork.util;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.newac.LoginActivity;
import com.dranorex.finwork.model.po.UserPO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Shared helpers: permission checks, money parsing and formatting, amount and text input
 * rules, focus, password encryption and sending the user back to login.
 */
public class CommonUtils {
    private static final String MONEY_UNIT = "元";

    /** Whether the comma-separated authtype holds code as a whole entry. */
    public static boolean hasAuthtype(String authtype, String code) {
        if (authtype == null || code == null) {
            return false;
        }
        for (String item : authtype.split(",")) {
            if (item.trim().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Same check as {@link #hasAuthtype}. */
    public static boolean hasAuthtypeNew(String authtype, String code) {
        return hasAuthtype(authtype, code);
    }

    /** The bare number of a money text: grouping commas, spaces and "元" removed; null gives "". */
    public static String getRealMoney(String money) {
        if (money == null) {
            return "";
        }
        return money.replace(",", "").replace(" ", "").replace(MONEY_UNIT, "");
    }

    /** "#,##0.00" without "元"; empty or unparsable input gives "". */
    public static String formatBudget2(String money) {
        return FormatUtils.saveTwoDecimalPlaces(money);
    }

    /** Like {@link #formatBudget2} with "元" appended when not empty. */
    public static String formatBudget3(String money) {
        String s = formatBudget2(money);
        return s.isEmpty() ? s : s + MONEY_UNIT;
    }

    /** The number with two decimals (half-up), without grouping. */
    public static String setFloatShow(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double doubleFormat2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** True when the money text is empty, unparsable or zero. */
    public static boolean checkZero(String money) {
        try {
            return new BigDecimal(getRealMoney(money)).signum() == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Null-safe equality in which null and "" are equal. */
    public static boolean checkEquals(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /**
     * Amount field: while typing only digits and up to two decimals are kept (a leading "." becomes
     * "0."); when it loses focus it shows "1,234.50元", and on focus the bare number again. Texts
     * ending in "元" are displayed values and are left as they are.
     */
    public static void trantAmountTextWithMoneyChangedListener(final EditText et) {
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.endsWith(MONEY_UNIT)) {
                    return;
                }
                String amount = limitAmount(text);
                if (!amount.equals(text)) {
                    s.replace(0, s.length(), amount);
                }
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String raw = getRealMoney(et.getText().toString());
                if (hasFocus) {
                    et.setText(raw);
                    et.setSelection(et.length());
                } else if (!raw.isEmpty()) {
                    et.setText(formatBudget3(raw));
                }
            }
        });
    }

    private static String limitAmount(String text) {
        StringBuilder sb = new StringBuilder();
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                if (point < 0 || sb.length() - point <= 2) {
                    sb.append(c);
                }
            } else if (c == '.' && point < 0) {
                if (sb.length() == 0) {
                    sb.append('0');
                }
                point = sb.length();
                sb.append('.');
            }
        }
        return sb.toString();
    }

    /**
     * Cuts text longer than maxLen (toasting overLimitMsg). When onlyWordChars is set, characters
     * other than digits, letters and Chinese characters are removed too (toasting badCharMsg).
     */
    public static void editTextChangedListent(final EditText et, final int maxLen, final String overLimitMsg,
                                              final String badCharMsg, final boolean onlyWordChars) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onlyWordChars) {
                    String text = s.toString();
                    String kept = text.replaceAll("[^0-9a-zA-Z\\u4e00-\\u9fa5]", "");
                    if (!kept.equals(text)) {
                        App.showToast(badCharMsg);
                        s.replace(0, s.length(), kept);
                        return;
                    }
                }
                if (s.length() > maxLen) {
                    App.showToast(overLimitMsg);
                    s.delete(maxLen, s.length());
                }
            }
        });
    }

    /** Refuses emoji and symbol characters, toasting that the field takes no special characters. */
    public static InputFilter inputFilter(String fieldName) {
        final String msg = fieldName.replaceAll("[:：]$", "") + "不能输入特殊字符";
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!isSpecial(c)) {
                        kept.append(c);
                    }
                }
                if (kept.length() == end - start) {
                    return null;
                }
                App.showToast(msg);
                return kept;
            }
        };
    }

    private static boolean isSpecial(char c) {
        switch (Character.getType(c)) {
            case Character.SURROGATE:
            case Character.PRIVATE_USE:
            case Character.OTHER_SYMBOL:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /** Moves focus to v (taking it off any EditText) without making later taps on v focus-only. */
    public static void getFocusable(View v, boolean focus) {
        if (!focus) {
            v.clearFocus();
            return;
        }
        boolean inTouchMode = v.isFocusableInTouchMode();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setFocusableInTouchMode(inTouchMode);
    }

    /** RSA/ECB/PKCS1 encryption with the app's public key (R.string.rsa_public_key), as Base64. */
    public static String encryptRSA(String plain) {
        try {
            byte[] keyBytes = Base64.decode(App.getInstance().getString(R.string.rsa_public_key), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clears the session and opens the login screen in place of every open screen. */
    public static void doLogin() {
        App app = App.getInstance();
        app.mSession.userId = null;
        app.mSession.userPO = new UserPO();
        Intent intent = new Intent(app, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }
}
