/*
 * Carries one article record: identifiers, counts, author, image link, creation date, body,
 * channel, title and a collection marker. Each value is stored as given and exposed through a
 * matching getter and setter, with no checks or conversion.
 */
package com.sytanix.wujiang.bean;

public class ArticleInfo {
	/*
	 * "ArticleId":5439, "ClickCount":139, "Rcount":1, "Tag":null,(文章标签) "Description":
	 * "测试用文章",(文章描述) "ArticleAuthor":"sysadmin",(文章作者) "ArticleImg":...(文章图片连接)
	 * "ArticleCreateDate":"2016-06-15 18:09:18",(文章发布日期)
	 * "ArticleContent":"测试用文章",(文章正文) "ArticleChannel":672,(文章所属频道)
	 * "ArticleTitle":"测试用文章"(文章标题) "IsCollection":"1",
	 */

	private int ArticleId;
	/**
	 * ClickCount and Rcount are Strings even though the sample record shows bare numbers, so
	 * callers parse them before any arithmetic. ArticleId above and ArticleChannel below are the
	 * only int fields.
	 */
	private String ClickCount;
	private String Rcount;

	/**
	 * Tag may arrive as null, as in the sample record, so read it with a null check.
	 */
	private String Tag;
	private String Description;
	private String ArticleAuthor;

	private String ArticleImg;
	/**
	 * The creation date stays a String in the sample's date-time text form; nothing here parses or
	 * validates it.
	 */
	private String ArticleCreateDate;
	private String ArticleContent;
	private int ArticleChannel;
	private String ArticleTitle;
	// 判断是否被收藏 被收藏 是1 未被收藏 是2
	private String IsCollection;

	public int getArticleId() {
		return ArticleId;
	}

	public void setArticleId(int articleId) {
		ArticleId = articleId;
	}

	public String getClickCount() {
		return ClickCount;
	}

	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}

	public String getRcount() {
		return Rcount;
	}

	public void setRcount(String rcount) {
		Rcount = rcount;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getArticleAuthor() {
		return ArticleAuthor;
	}

	public void setArticleAuthor(String articleAuthor) {
		ArticleAuthor = articleAuthor;
	}

	public String getArticleImg() {
		return ArticleImg;
	}

	public void setArticleImg(String articleImg) {
		ArticleImg = articleImg;
	}

	public String getArticleCreateDate() {
		return ArticleCreateDate;
	}

	public void setArticleCreateDate(String articleCreateDate) {
		ArticleCreateDate = articleCreateDate;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public void setArticleContent(String articleContent) {
		ArticleContent = articleContent;
	}

	public int getArticleChannel() {
		return ArticleChannel;
	}

	public void setArticleChannel(int articleChannel) {
		ArticleChannel = articleChannel;
	}

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		ArticleTitle = articleTitle;
	}

	public String getIsCollection() {
		return IsCollection;
	}

	/**
	 * Takes the collection marker as text, so a caller comparing it should use the string values
	 * from the comment on the field, not numbers.
	 */
	public void setIsCollection(String isCollection) {
		IsCollection = isCollection;
	}

}
