/*
 * Carries one recommended app. Several fields have two setters, one per source naming, for example
 * setAppId and setRecomId or setDownloadLink and setDownloadUrl. A few have two getters, such as
 * getAppName and getName or getAppUrl and getIconUrl. Each pair reads or writes one field, so
 * whichever setter runs last decides the value.
 */
package com.obdera.cnedu.ebook.app.entity;

/**
 * 推荐应用：接口字段与 moreapp 表字段为同一组值
 */
public class RecommendApp {

	private String appId;
	private String packageName;
	private String appName;
	private String appNameRecommend;
	private String platForm;
	private String siteName;
	private String downloadLink;
	/** 图标地址 */
	private String appUrl;
	/**
	 * Display order value; it is only stored here, and this class does no sorting.
	 */
	private int orderShow;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setRecomId(String recomId) {
		this.appId = recomId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public String getName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppNameRecommend() {
		return appNameRecommend;
	}

	public String getShortName() {
		return appNameRecommend;
	}

	public void setAppNameRecommend(String appNameRecommend) {
		this.appNameRecommend = appNameRecommend;
	}

	public String getPlatForm() {
		return platForm;
	}

	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}

	/**
	 * setPlatform and setPlatForm differ only in letter case and both write platForm, so either
	 * spelling of the source field fills it.
	 */
	public void setPlatform(String platform) {
		this.platForm = platform;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadLink = downloadUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getIconUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public int getOrderShow() {
		return orderShow;
	}

	public void setOrderShow(int orderShow) {
		this.orderShow = orderShow;
	}
}
