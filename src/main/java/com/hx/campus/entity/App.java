/*
 * Plain holder for one downloadable application, compared by id.
 */
package com.hx.campus.entity;

/**
 * A downloadable application (AppHelper.GetAppList).
 */
public class App {

	/**
	 * The only field used by equals and hashCode; changing it while the object sits in a hash set
	 * makes it unfindable there.
	 */
	private String id;
	private String appName;
	// icon path relative to the server's campus/ folder
	private String appIcon;
	// path of the apk on the server
	private String fileLocalUrl;
	private String version;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getFileLocalUrl() {
		return fileLocalUrl;
	}

	public void setFileLocalUrl(String fileLocalUrl) {
		this.fileLocalUrl = fileLocalUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Two App objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null. Two apps with null ids count as equal, and the other
		// fields are ignored.
		if (this == o)
			return true;
		if (!(o instanceof App))
			return false;
		String otherId = ((App) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes only the id, so equal apps hash alike, as HashSet and HashMap require; a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
