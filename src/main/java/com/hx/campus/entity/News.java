/*
 * Mutable bean for one list entry, filled field by field through its setters. Identity rests on id
 * alone: equals and hashCode read nothing else, so two entries with the same id but different
 * titles or dates count as one in a HashSet or a contains() check, and a null id equals only
 * another null id.
 */
package com.hx.campus.entity;

/**
 * A news, notice or activity entry of a list (NewsHelper.GetNewsList).
 */
public class News {

	private String id;
	private String title;
	private int clickCount;
	private int replyCount;
	// as the server sends it, e.g. 2013-05-01
	private String publishDate;
	private String publishUser;
	private String type;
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

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(String publishUser) {
		this.publishUser = publishUser;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Two News objects are equal when their ids are equal, so lists can skip rows already
	 * loaded with contains().
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof News))
			return false;
		String otherId = ((News) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes id alone to agree with equals; a null id hashes to 0, so equal objects always
		// share a hash.
		return id == null ? 0 : id.hashCode();
	}
}
