/*
 * Plain holder for one introduction entry, compared by id.
 */
package com.hx.campus.entity;

/**
 * An entry of the school introduction list (IntroduceHelper.GetIntroduceList).
 */
public class Introduce {

	private String id;
	private String title;
	/**
	 * publishDate, publishUser, url and content have setters only, so this class writes them but
	 * never reads them back.
	 */
	private String publishDate;
	private String publishUser;
	private String url;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setPublishUser(String publishUser) {
		this.publishUser = publishUser;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Two Introduce objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// instanceof also rejects null, and two entries with null ids are equal.
		if (!(o instanceof Introduce))
			return false;
		String otherId = ((Introduce) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only the id; a null id gives 0.
		return id == null ? 0 : id.hashCode();
	}
}
