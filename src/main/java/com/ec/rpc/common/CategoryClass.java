package com.ec.rpc.common;

/**
 * One row of the catalogue category list. Only the id and the raw translation key (looked up in
 * the dictionary by the callers) are kept; nothing reads the other columns.
 */
public class CategoryClass {

	private String id;
	private String translation_key;

	public CategoryClass(String rght, String translatedName, String parent_id, String created, String modified,
			String lft, String tree_id, String level, String id, String translation_key) {
		this.id = id;
		this.translation_key = translation_key;
	}

	public String getId() {
		return id;
	}

	public String getTranslationKey() {
		return translation_key;
	}
}
