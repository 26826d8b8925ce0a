/*
 * Computes a formula field from the other fields in its own group. property holds a formula with
 * #{id} placeholders. calc indexes the given beans by groupId and netFieldId and replaces each
 * placeholder with the matching content, or with 0. It then evaluates the text with Calculator and
 * stores the result, rounded to two decimals, in content. The listener is notified after every
 * call, even when the value is unchanged.
 */
package com.sytenix.clink2.list.calc;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.util.Calculator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalcBean extends CommonItemBean {
    private static final String DEFAULT_VALUE = "0";

    public String property;

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Example: the formula "#{12}*#{13}", with field 12 = "4" and no field 13 in this bean's
     * group, becomes "4*0" and yields "0".
     */
    public void calc(List<? extends BaseBean> cBeanList) {
        String oldValue = this.content;
        // Without a formula, the field is cleared.
        if (TextUtils.isEmpty(property)) {
            this.content = "";
            if (valueChangedListener != null) {
                this.valueChangedListener.onChagned(this, oldValue, this.content);
            }
        } else {
            String property = this.property;
            // The outer key is groupId and the inner key is netFieldId as text. A later bean with
            // the same pair replaces an earlier one.
            Map<Object, Map<String, BaseBean>> beanGroup = new HashMap<>();
            for (BaseBean bean : cBeanList) {
                if (!beanGroup.containsKey(bean.groupId)) {
                    beanGroup.put(bean.groupId, new HashMap<>());
                }
                beanGroup.get(bean.groupId).put(String.valueOf(bean.netFieldId), bean);
            }
            // 替换所有的涉及到的字段。
            Pattern attributePattern = Pattern.compile("#\\{[0-9]*\\}", Pattern.CASE_INSENSITIVE);
            Matcher attributeMatcher = attributePattern.matcher(property);
            while (attributeMatcher.find()) {
                String attributeStr = attributeMatcher.group();
                // "#{}" contains no digits, so it reaches the else branch and becomes 0.
                Pattern idPattern = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                Matcher idMatcher = idPattern.matcher(attributeStr);
                if (idMatcher.find()) {
                    String fileid = idMatcher.group();
                    // Looks up only the beans in this bean's own groupId.
                    if (beanGroup.get(groupId) != null && beanGroup.get(groupId).containsKey(fileid)) {
                        String ucValue = beanGroup.get(groupId).get(fileid).content;
                        if (!TextUtils.isEmpty(ucValue)) {
                            // Minus signs in a referenced value are replaced with "~" before
                            // substitution.
                            ucValue = ucValue.replace("-", "~");
                        }
                        if (TextUtils.isEmpty(ucValue) || TextUtils.isEmpty(ucValue.trim())) { // 如果被计算的值是空的就默认是0
                            ucValue = DEFAULT_VALUE;
                        }
                        Matcher matcher = attributePattern.matcher(ucValue); // 如果还有占位符，就依然是0
                        // A referenced value that still holds a placeholder counts as 0, so
                        // formulas are never expanded inside each other.
                        if (matcher.find()) {
                            ucValue = DEFAULT_VALUE;
                        }
                        // String.replace swaps every copy of the placeholder. The matcher keeps
                        // scanning the original text, so a repeat found later is replaced again
                        // with no effect.
                        property = property.replace(attributeStr, ucValue);
                    } else {  // 默认为0
                        property = property.replace(attributeStr, DEFAULT_VALUE);
                    }
                } else {
                    property = property.replace(attributeStr, DEFAULT_VALUE);
                }
            }
            try {
                Calculator calculator = new Calculator();
                // E.g. a result of 2.345 rounds to 2.35. 100.00 strips to 1E+2, and toPlainString
                // turns that back into "100".
                this.content = calculator.calculate(property).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros().toPlainString();
            } catch (Exception e) {
                this.content = "";
            }

            if (valueChangedListener != null) {
                this.valueChangedListener.onChagned(this, oldValue, this.content);
            }
        }
    }
}
