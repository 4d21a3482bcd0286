/*
 * Holds one category fixed at construction: only getters follow the constructor, so type, url and
 * name keep the values they were built with wherever the object is serialized.
 */
package com.hx.campus.entity;

import java.io.Serializable;

/**
 * A news category of the navigation bar; it travels between activities in an Intent.
 * type is the category id the news list is filtered by; url is unused by NewsHelper (empty).
 */
public class Navigation implements Serializable {

	private static final long serialVersionUID = 2471896316553310429L;
	private String type;
	private String url;
	// the label shown
	private String name;

	public Navigation(String type, String url, String name) {
		this.type = type;
		this.url = url;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
