/*
 * Keeps the selected items of a cascading field and round-trips them through JSON: parse stores
 * each item's class name beside the item's own serialized text, and format re-creates each item
 * from that name through its public no-argument constructor. reset empties the selection and
 * hasValue reports whether it holds any item.
 */
package com.sytenix.form.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CascadeBean extends FormBean {
	private ArrayList<ICascade> selectedCascade;
	private String hint;

	public ArrayList<ICascade> getSelectedCascade() {
		return selectedCascade;
	}

	public void setSelectedCascade(ArrayList<ICascade> selectedCascade) {
		this.selectedCascade = selectedCascade;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * Empties the list in place, so a list passed to setSelectedCascade is cleared for its other
	 * holders too.
	 */
	@Override
	public void reset() {
		if (selectedCascade != null) {
			selectedCascade.clear();
		}
		super.reset();
	}

	private static final String CLASSIC_TYPE = "classicType";
	private static final String CLASSIC_TYPE_CONTENT = "content";

	/**
	 * Example: two items give a two-element array of classicType/content objects; a null or empty
	 * selection gives [].
	 */
	@Override
	public String parse() {
		JSONArray array = new JSONArray();
		if (selectedCascade != null && selectedCascade.size() > 0) {
			for (ICascade cascade : selectedCascade) {
				JSONObject object = new JSONObject();
				try {
					object.put(CLASSIC_TYPE, cascade.getClass().getName());
					object.put(CLASSIC_TYPE_CONTENT, cascade.parse());
				} catch (JSONException e) {
					// ignore
				}
				array.put(object);
			}
		}
		return array.toString();
	}

	/**
	 * Rebuilt items are appended to any existing selection; entries whose class fails to load or
	 * isn't an ICascade are skipped, and malformed JSON drops the remaining entries.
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
						if (instanceObject == null || !(instanceObject instanceof ICascade)) continue;
						ICascade cascade = (ICascade) instanceObject;
						cascade.format(classContent);
						if (selectedCascade == null) {
							selectedCascade = new ArrayList<ICascade>();
						}
						selectedCascade.add(cascade);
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

	public interface ICascade extends ISerializable {
		ICascade copy();

		String getCascadeShowName();

		Object getCascadeValueContent();
	}

	@Override
	public boolean hasValue() {
		return selectedCascade != null && selectedCascade.size() > 0;
	}
}
