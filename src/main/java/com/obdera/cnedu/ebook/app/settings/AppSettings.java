/*
 * Reads and writes app and reader settings in the SharedPreferences held by PreferenceHelper,
 * through one lazily created shared instance. Each setter opens an editor, puts one key and calls
 * commit, which writes synchronously. Each getter supplies a default for a missing key, such as
 * brightness 50, text size 18, line spacing 80 and turn-page model 2. Several accessors share
 * keys: getUid and readUid, setUid and saveUid, and the avatar and image-URL methods all use the
 * same entries.
 */
package com.obdera.cnedu.ebook.app.settings;

import android.content.SharedPreferences.Editor;

import com.obdera.frame.data.PreferenceHelper;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于存取应用内配置信息
 * */
public class AppSettings extends PreferenceHelper {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	protected static AppSettings instance;
	/**
	 * 版本号
	 * */
	private static String versionKey = "version";
	
	private static String startTimeKey = "START_TIME";
	private static String endTimeKey = "END_TIME";

	public static AppSettings getInstance() {
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	public void setFirstStart(boolean isFirst) {
		Editor e = preferences.edit();
		e.putBoolean("app_first_start", isFirst);
		e.commit();
	}
	public String getUid() {
		return preferences.getString("uid", "");
	}

	public void setUid(String uid) {
		Editor e = preferences.edit();
		e.putString("uid", uid);
		e.commit();
	}

	/**
	 * Reads the same "uid" key as getUid and returns an empty string when it is unset.
	 */
	@Override
	public String readUid() {
		return preferences.getString("uid", "");
	}

	/**
	 * Writes the same "uid" key as setUid.
	 */
	@Override
	public void saveUid(String uid) {
		Editor e = preferences.edit();
		e.putString("uid", uid);
		e.commit();
	}

	/**
	 * 保存imageurl
	 */
	public void saveImageUrl(String flag, String url) {
		// An empty url or the literal text "null" is ignored, which leaves any earlier value in
		// place.
		if (!StringUtil.isNotEmpty(url))
			return;
		if ("null".equals(url))
			return;
		Editor e = preferences.edit();
		// The key is the trimmed flag plus "image_url", so flag " 42 " stores under "42image_url";
		// flag must be non-null.
		e.putString((flag.trim() + "image_url"), url);
		e.commit();
	}

	/**
	 * 用户头像url，同 getImageUrl / saveImageUrl
	 */
	public String getAvatarUrl(String uid) {
		// Uses the uid as the flag, so a user's avatar lives under uid + "image_url".
		return getImageUrl(uid);
	}

	public void setAvatarUrl(String uid, String url) {
		saveImageUrl(uid, url);
	}

	/**
	 * 根据不同的flag获取对应的url
	 */
	public String getImageUrl(String flag) {
		String url = preferences.getString((flag.trim() + "image_url"), "");
		// A stored "null" text is reported as empty, the same value that saveImageUrl refuses to
		// write.
		return "null".equals(url) ? "" : url;
	}

	/**
	 * 设置版本号
	 * */
	public void setVersion(int version) {
		Editor e = preferences.edit();
		e.putInt(versionKey, version);
		e.commit();
	}

	/**
	 * 获取版本号
	 * */
	public int getVersion() {
		// Returns 0 when no version has been saved.
		return preferences.getInt(versionKey, 0);
	}
	
	/**
	 * 获取应用启动时间
	 */
	@Override
	public long getAppStartTime() {
		 return preferences.getLong("app_start_time", 0);
	}
	/**
	 * 设置应用启动时间
	 */
	@Override
	public void setAppStartTime(long time) {
		Editor e = preferences.edit();
		e.putLong("app_start_time", time);
		e.commit();
	}
	
	/**
	 * 设置导读ID
	 */
	public void setLeadMajorId(String majorId){
		Editor e = preferences.edit();
		e.putString("lead_major_id", majorId);
		e.commit();
	}
	
	/**
	 * 获取导读ID
	 */
	public String getLeadMajorId(){
	  return	preferences.getString("lead_major_id", "");
	}
	
	
	
	/**
	 * 获取阅读器夜间模式
	 * */
	public boolean isNightModel(){
		return preferences.getBoolean("nightModel", false);
	}
	
	/**
	 * 设置阅读器夜间模式
	 * */
	public void setNightModel(boolean nightModel) {
		Editor e = preferences.edit();
		e.putBoolean("nightModel", nightModel);
		e.commit();
	}
	
	/**
	 * 获取阅读器 亮度
	 * */
	public int getBrightness(){
		return preferences.getInt("Brightness", 50);
	}
	
	/**
	 * 设置阅读器 亮度
	 * */
	public void setBrightness(int brightness) {
		Editor e = preferences.edit();
		e.putInt("Brightness", brightness);
		e.commit();
	}
	
	/**
	 * 是否首次启动阅读器
	 * */
	public boolean isReadFirstRun() {
		// Defaults to true until setReadFirstRun stores false.
		return preferences.getBoolean("ReadFirstRun", true);
	}

	/**
	 * 设置是否首次启动阅读器
	 * */
	public void setReadFirstRun(boolean isFirstRun) {
		Editor e = preferences.edit();
		e.putBoolean("ReadFirstRun", isFirstRun);
		e.commit();
	}

	/**
	 * @return 获取阅读器颜色主题
	 */
	public int getReadTheme() {
		return preferences.getInt("ReadTheme", 0);
	}

	/**
	 * @param theme 设置阅读器颜色主题
	 * */
	public void setReadTheme(int theme) {
		Editor e = preferences.edit();
		e.putInt("ReadTheme", theme);
		e.commit();
	}

	/**
	 * 获取阅读器的字大小
	 * @return 18
	 * */
	public int getReadTextSize() {
		return preferences.getInt("ReadTextSize", 18);
	}

	/**
	 * 设置阅读器的字大小
	 * */
	public void setReadTextSize(int textSize) {
		Editor e = preferences.edit();
		e.putInt("ReadTextSize", textSize);
		e.commit();
	}

	/**
	 * 字体样式
	 * @return 1
	 * */
	public int getReadTextStyle() {
		// Returns 1 when the key is unset.
		return preferences.getInt("ReadTextStyle", 1);
	}

	/**
	 * 文字行距
	 * @return 80
	 * */
	public int getLineSpacing() {
		// Returns 80 when the key is unset.
		return preferences.getInt("LineSpacing", 80);
	}

	/**
	 * @return 获取翻页模式
	 * */
	public int getModelOfTurnPage() {
		return preferences.getInt("ModelOfTurnPage", 2);
	}

	/**
	 * @param model 设置翻页模式
	 * */
	public void setModelOfTurnPage(int model) {
		Editor e = preferences.edit();
		e.putInt("ModelOfTurnPage", model);
		e.commit();
	}
	
	
	/**
	 * 获取“更多应用”记录的时间
	 */
	public String getMoreAppTime() {
		return preferences.getString("MoreAppTime", "");
	}
	/**
	 * 设置“更多应用”记录的时间
	 */
	public void setMoreAppTime(String time) {
		Editor e = preferences.edit();
		e.putString("MoreAppTime", time);
		e.commit();
	}
	
	/**
	 * @return 是否设置更换颜色色值
	 */
	public boolean isExamTextColor(){
		return preferences.getBoolean("exam_text_color", false);
	}
	
	/**
	 * 设置颜色变化标识
	 * */
	public  void setExamTextColor(boolean istxtColor){
		Editor e = preferences.edit();
		e.putBoolean("exam_text_color", istxtColor);
		e.commit();
	}
	
	public boolean isAutoCollectMistake() {
		// Defaults to true when never set.
		return preferences.getBoolean("is_auto_collect_mistake", true);
	}
	
	public void setAutoCollectMistake(boolean auto) {
		Editor e = preferences.edit();
		e.putBoolean("is_auto_collect_mistake", auto);
		e.commit();
	}
	
	public String getLastShowTime(){
		// Returns "0" when never set; otherwise it holds the yyyy-MM-dd string written by
		// setLastShowTime.
		return preferences.getString("last_show_time", "0");
	}
	
	public void setLastShowTime(Date date){
		// The pattern-only constructor formats in the device's default time zone and locale.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		Editor e = preferences.edit();
		e.putString("last_show_time", time);
		e.commit();
	}
	
	/**
	 * 获取模拟考试 ebook
	 */
	public String getExamEbookId(){
		return preferences.getString("exam_ebook_id", "");
	}
	
	/**
	 * 设置考试ebookId
	 */
	public void setExamEbookId(String value){
		Editor e = preferences.edit();
		e.putString("exam_ebook_id", value);
		e.commit();
	}
	
	
	
    public boolean isShowCloseDialog() {
	// The key is prefixed with the first ten characters of DateUtil.formatDate for the current
	// moment, so a mark reads back as true only while that prefix is unchanged; otherwise the
	// result is false.
	String date = DateUtil.formatDate(new Date()).substring(0, 10);
	return preferences
		.getBoolean(date + "isShowCloseDialog", false);
    }

    public void markShowCloseDialog() {
	// Writes under the same date-prefixed key that isShowCloseDialog reads; keys written on
	// earlier days stay stored.
	String date = DateUtil.formatDate(new Date()).substring(0, 10);
	Editor e = preferences.edit();
	e.putBoolean(date + "isShowCloseDialog", true);
	e.commit();
    }
}
