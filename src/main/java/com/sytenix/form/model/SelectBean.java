/*
 * Holds the chosen options of a select field as a list of Selector objects, plus a single/multi
 * type flag and a hint. The type flag is only stored; neither setSelector nor format consults it.
 * parse writes each selector as its class name plus its own serialized content in a JSON array,
 * and format rebuilds selectors by reflection from those names through their public no-argument
 * constructors. reset empties the list and hasValue checks whether any selector remains.
 */
package com.sytenix.form.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBean extends FormBean {
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;

	public @interface SelectType {

	}

	private ArrayList<Selector> currentSelector;
	private int type = TYPE_SINGLE;
	private String hint;

	public int getType() {
		return type;
	}

	public void setType(@SelectType int type) {
		this.type = type;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show up here and reset clears it for
	 * the caller too.
	 */
	public void setSelector(ArrayList<Selector> selectors) {
		currentSelector = selectors;
	}

	/**
	 * Replaces the contents with just this selector, reusing the existing list instance when there
	 * is one.
	 */
	public void setSelector(Selector selector) {
		if (currentSelector == null) {
			currentSelector = new ArrayList<Selector>();
		}
		currentSelector.clear();
		currentSelector.add(selector);
	}

	public ArrayList<Selector> getCurrentSelector() {
		return currentSelector;
	}

	public SelectBean() {
		currentSelector = null;
	}

	@Override
	public void reset() {
		super.reset();
		if (currentSelector != null) {
			currentSelector.clear();
		}
	}

	private static final String CLASSIC_TYPE = "classicType";
	private static final String CLASSIC_TYPE_CONTENT = "content";

	/**
	 * Writes a JSON array of classicType/content objects, one per selector; a null or empty
	 * selection gives [].
	 */
	@Override
	public String parse() {
		JSONArray array = new JSONArray();
		if (currentSelector != null && currentSelector.size() > 0) {
			for (Selector selector : currentSelector) {
				JSONObject object = new JSONObject();
				try {
					object.put(CLASSIC_TYPE, selector.getClass().getName());
					object.put(CLASSIC_TYPE_CONTENT, selector.parse());
				} catch (JSONException e) {
					// ignore
				}
				array.put(object);
			}

		}
		return array.toString();
	}

	/**
	 * Appends rebuilt selectors to any current ones without checking the single/multi type;
	 * unloadable classes and non-Selector types are skipped, and malformed JSON drops the
	 * remaining entries.
	 */
	@Override
	public void format(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONArray array = new JSONArray(content);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String classType = object.getString(CLASSIC_TYPE);
					String classContent = object.getString(CLASSIC_TYPE_CONTENT);
					try {
						Object instanceObject = Class.forName(classType).getConstructor().newInstance();
						if (instanceObject == null || !(instanceObject instanceof Selector)) continue;
						Selector selector = (Selector) instanceObject;
						selector.format(classContent);
						if (currentSelector == null) {
							currentSelector = new ArrayList<Selector>();
						}
						currentSelector.add(selector);
					} catch (Exception e) {
						// ignore
					}
				}
			} catch (JSONException e) {
				// ignore
			}
		}
		super.format(content);
	}

	public interface Selector extends ISerializable {
		// 获取真实的数据
		Object getValueContent();

		Selector copy();

		// 对关键字进行过滤
		boolean filterKeywords(String key);

		// 获取需要展示的内容
		String getShowContent();
	}

	@Override
	public boolean hasValue() {
		return currentSelector != null && currentSelector.size() > 0;
	}

}
