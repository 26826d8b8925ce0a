/*
 * Contract for objects that convert themselves to and from strings.
 */
package com.sytenix.form.model;

public interface ISerializable {
	String parse(); // 对象转换为字符串

	void format(String content); // 字符串转换为对象
}
