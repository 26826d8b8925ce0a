/*
 * Keeps a text field's value and stores it as a JSON object with one "content" key, reading the
 * key back in format. hasValue is false for null or empty text, and reset clears only the content,
 * so hint and input type stay.
 */
package com.sytenix.form.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text input field.
 */
public class InputBean extends FormBean {
	public enum InputType {
		text, number, mobile, mail, ip, numberAndPoint
	}

	private String content;
	private String hint;
	private InputType inputType = InputType.text;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public InputType getInputType() {
		return inputType;
	}

	public void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	@Override
	public void reset() {
		super.reset();
		content = null;
	}

	private static final String CONTENT = "content";

	/**
	 * Only the content is written; hint and input type are not saved.
	 */
	@Override
	public String parse() {
		JSONObject object = new JSONObject();
		try {
			// A null content removes the key, so a cleared field parses to "{}".
			object.put(CONTENT, content);
		} catch (JSONException e) {
			// ignore
		}
		return object.toString();
	}

	@Override
	public void format(String content) {
		// Empty or unreadable input keeps the current content; a missing key gives "", e.g. "{}"
		// formats to "".
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject object = new JSONObject(content);
				this.content = object.optString(CONTENT);
			} catch (JSONException e) {
				// ignore
			}
		}
		super.format(content);
	}

	@Override
	public boolean hasValue() {
		return !TextUtils.isEmpty(content);
	}
}
