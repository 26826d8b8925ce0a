/*
 * Parses by recursive descent over one normalized string with a shared cursor, so * and / bind
 * tighter than + and -, operators of one level apply left to right, and the result keeps
 * BigDecimal precision.
 */
package com.sytenix.clink2.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates the arithmetic of computed form fields: numbers, + - * /, parentheses and a leading
 * '-' on a number or group. A '~' stands for a minus sign that came with a field value, so "2*~3"
 * is 2 * -3. Any malformed formula or a division by zero throws.
 */
public class Calculator {
    /**
     * calculate overwrites both fields, so one instance can be reused, but calls on it must not
     * overlap.
     */
    private String expression;
    private int position;

    public BigDecimal calculate(String formula) {
        if (formula == null) {
            throw new IllegalArgumentException("formula is null");
        }
        // '~' becomes '-' before whitespace is removed, so "2 * ~ 3" ends as "2*-3".
        expression = formula.replace('~', '-').replaceAll("\\s+", "");
        position = 0;
        BigDecimal result = parseExpression();
        // Text the grammar could not consume is an error: "2)3" stops at ')' with position 1 and
        // throws rather than returning 2.
        if (position != expression.length()) {
            throw new IllegalArgumentException("unexpected '" + expression.charAt(position) + "' at " + position);
        }
        return result;
    }

    // expression := term (('+' | '-') term)*
    private BigDecimal parseExpression() {
        BigDecimal value = parseTerm();
        // Each pass folds the next term into value, so "10-4-3" is (10-4)-3 = 3.
        while (position < expression.length()) {
            char operator = expression.charAt(position);
            if (operator == '+') {
                position++;
                value = value.add(parseTerm());
            } else if (operator == '-') {
                position++;
                value = value.subtract(parseTerm());
            } else {
                break;
            }
        }
        return value;
    }

    // term := factor (('*' | '/') factor)*
    private BigDecimal parseTerm() {
        BigDecimal value = parseFactor();
        while (position < expression.length()) {
            char operator = expression.charAt(position);
            if (operator == '*') {
                position++;
                value = value.multiply(parseFactor());
            } else if (operator == '/') {
                position++;
                // DECIMAL128 rounds a non-terminating quotient such as 1/3 to 34 digits instead of
                // letting divide throw.
                value = value.divide(parseFactor(), MathContext.DECIMAL128);
            } else {
                break;
            }
        }
        return value;
    }

    // factor := ('-' | '+') factor | '(' expression ')' | number
    private BigDecimal parseFactor() {
        if (position >= expression.length()) {
            throw new IllegalArgumentException("formula ends early");
        }
        char c = expression.charAt(position);
        // A sign applies to the next factor only, so "-2*3" is (-2)*3 and "--3" is 3.
        if (c == '-') {
            position++;
            return parseFactor().negate();
        }
        if (c == '+') {
            position++;
            return parseFactor();
        }
        if (c == '(') {
            position++;
            BigDecimal value = parseExpression();
            if (position >= expression.length() || expression.charAt(position) != ')') {
                throw new IllegalArgumentException("missing ')'");
            }
            position++;
            return value;
        }
        int start = position;
        // The scan takes any run of digits and dots; new BigDecimal then rejects forms like
        // "1.2.3", and "1e3" stops at 'e'.
        while (position < expression.length()
                && (Character.isDigit(expression.charAt(position)) || expression.charAt(position) == '.')) {
            position++;
        }
        if (start == position) {
            throw new IllegalArgumentException("number expected at " + start);
        }
        return new BigDecimal(expression.substring(start, position));
    }
}
