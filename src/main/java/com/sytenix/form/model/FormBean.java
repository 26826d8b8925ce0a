package com.sytenix.form.model;

/**
 * One field of a form. The id, title, tag and required flag describe the field and survive
 * reset; the value lives in the subclasses, which also turn it into a string and back.
 */
public abstract class FormBean implements ISerializable {
	private int id;
	private String title;
	// 业务数据，如字段的原始定义
	private Object tag;
	private boolean required;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * Clears the value. Subclasses clear their own value and call this; the describing fields
	 * above are not a value and are kept.
	 */
	public void reset() {
		// 基类不持有值
	}

	@Override
	public abstract String parse();

	/**
	 * Subclasses read their value from content and call this at the end; the base holds no
	 * value to read.
	 */
	@Override
	public void format(String content) {
		// 基类不持有值
	}

	/**
	 * Whether the field holds a value to search or submit with.
	 */
	public abstract boolean hasValue();
}
