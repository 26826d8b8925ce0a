package com.sytenix.clink2.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Mainland China number checks.
 */
public class PhoneNumberUtil {
    /**
     * 11 digits starting with 1 and a second digit 3-9, e.g. 13812345678.
     */
    private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Area code 0 plus 2-3 digits, optional dash, a 7-8 digit number not starting with 0, optional
     * extension: 010-12345678, 057112345678, 0571-1234567-123; or a bare 7-8 digit local number.
     */
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");

    private PhoneNumberUtil() {
    }

    public static boolean isCellPhone(String number) {
        return !TextUtils.isEmpty(number) && CELL_PHONE.matcher(number.trim()).matches();
    }

    public static boolean isFixedPhone(String number) {
        return !TextUtils.isEmpty(number) && FIXED_PHONE.matcher(number.trim()).matches();
    }
}
