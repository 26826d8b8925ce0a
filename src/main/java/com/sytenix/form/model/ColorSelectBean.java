/*
 * Select field whose selectors also expose display and background colors as ints.
 */
package com.sytenix.form.model;

public class ColorSelectBean extends SelectBean {
	// 仅仅获取颜色内容和颜色文字
	public interface ColorSelector extends Selector {
		int getShowColor();

		int getShowBackgroundColor();
	}
}
