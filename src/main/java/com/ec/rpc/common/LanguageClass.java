package com.ec.rpc.common;

/**
 * One language of the language list: its code (upper case), its translated name (the sort key)
 * and its id. Display name, client id and name are taken but not kept; nothing reads them.
 */
public class LanguageClass {

	public String code;
	public String language_name;
	public int id;

	public LanguageClass(String code, String language_name, String display_name, int id, int client_id, String name) {
		this.code = code;
		this.language_name = language_name;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getLanguage_name() {
		return language_name;
	}
}
