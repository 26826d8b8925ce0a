/*
 * Models a tag field: a list of available tags, a selection list, and a single/multi mode that
 * governs how addTags updates the selection. Only the selection is serialized; parse writes
 * class-name/content pairs into a JSON array and format re-creates tags from them by reflection,
 * so the available list has to be set by the caller. reset and hasValue also look only at the
 * selection.
 */
package com.sytenix.form.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBean extends FormBean {
	// 标签模式，多选或者单选
	public enum TagModule {
		single, multi
	}

	// 所有的标签可选项
	private ArrayList<ITag> allTags;

	public ArrayList<ITag> getAllTags() {
		return allTags;
	}

	public void setAllTags(ArrayList<ITag> allTags) {
		this.allTags = allTags;
	}

	private TagModule module = TagModule.single;

	public TagModule getModule() {
		return module;
	}

	public void setModule(TagModule module) {
		this.module = module;
	}

	// 已经选中的标签
	private ArrayList<ITag> selectedTags;

	public void setSelectedTags(ArrayList<ITag> selectedTags) {
		this.selectedTags = selectedTags;
	}

	public ArrayList<ITag> getSelectedTags() {
		return selectedTags;
	}

	/**
	 * In single mode the earlier tag is dropped so the list holds just the new one; in multi mode
	 * a tag already present by equals isn't added again. Example: multi with [A], adding A leaves
	 * [A], adding B gives [A, B].
	 */
	public void addTags(ITag tag) {
		if (selectedTags == null) {
			selectedTags = new ArrayList<ITag>();
		}
		if (module == TagModule.single) {
			selectedTags.clear();
			selectedTags.add(tag);
		} else {
			if (!selectedTags.contains(tag)) {
				selectedTags.add(tag);
			}
		}
	}

	/**
	 * Removes the first element equal to tag; a null list is first replaced by an empty one.
	 */
	public void removeTag(ITag tag) {
		if (selectedTags == null) {
			selectedTags = new ArrayList<ITag>();
		}
		if (selectedTags.contains(tag)) {
			selectedTags.remove(tag);
		}
	}

	/**
	 * Membership uses ArrayList.contains and so ITag's equals, which is identity unless an
	 * implementation overrides it; also creates the list on first call.
	 */
	public boolean isTagSelected(ITag tag) {
		if (selectedTags == null) {
			selectedTags = new ArrayList<ITag>();
		}
		return selectedTags.contains(tag);
	}

	@Override
	public void reset() {
		super.reset();
		if (selectedTags != null) {
			selectedTags.clear();
		}
	}

	private static final String CLASSIC_TYPE = "classicType";
	private static final String CLASSIC_TYPE_CONTENT = "content";

	@Override
	public String parse() {
		JSONArray array = new JSONArray();
		if (selectedTags != null && selectedTags.size() > 0) {
			for (ITag tag : selectedTags) {
				JSONObject object = new JSONObject();
				try {
					object.put(CLASSIC_TYPE, tag.getClass().getName());
					object.put(CLASSIC_TYPE_CONTENT, tag.parse());
				} catch (JSONException e) {
					// ignore
				}
				array.put(object);
			}

		}
		return array.toString();
	}

	/**
	 * Adds each decoded tag directly, bypassing addTags, so single mode can end up holding several
	 * tags; entries that fail reflection or aren't ITag are skipped.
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
						if (instanceObject == null || !(instanceObject instanceof ITag)) continue;
						ITag tag = (ITag) instanceObject;
						tag.format(classContent);
						if (selectedTags == null) {
							selectedTags = new ArrayList<ITag>();
						}
						selectedTags.add(tag);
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

	@Override
	public boolean hasValue() {
		return selectedTags != null && selectedTags.size() > 0;
	}

	public interface ITag extends ISerializable {
		int getValueContent();

		ITag copy();

		String getShowContent();
	}

}
