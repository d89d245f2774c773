/*
 * Side panel of the book shelf screen: it shows the user's name and avatar, an unread-message dot,
 * an FAQ answer count and two recommended apps, and routes taps to MainActivity tabs, login,
 * settings or the app list. onCreateView inflates the layout, onActivityCreated binds the views,
 * and onResume refreshes the login-dependent parts on each return. Changing the avatar goes
 * through camera or gallery, then the system crop screen, via onActivityResult, and then the
 * cropped bitmap is saved and uploaded. Download and upload results arrive in small listener
 * classes that read and write this fragment's package-private fields.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.cnedu.ebook.app.entity.RecommendAppLauncher;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.database.MoreAppDao;
import com.obdera.cnedu.ebook.app.dialog.BitmapManager;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.TakePhotoDialog;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.app.ui.SettingMoreAppActivity;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;
import com.obdera.cnedu.ebook.push.db.PushMessageStore;
import com.obdera.cnedu.ebook.shelf.upload.AvatarUploader;
import com.obdera.cnedu.ebook.shopping.task.ImageLoadTask;
import com.obdera.cnedu.ebook.view.circle.CircleImageView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfigCenter;
import com.obdera.frame.log.Logger;
import com.obdera.frame.jpush.observer.HistoryObserver;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The lint suppression permits the constructor with arguments. That constructor must receive a
 * MainActivity as its context, since it casts it.
 */
@SuppressLint("ValidFragment")
public class BookShelfLeftFragment extends Fragment implements View.OnClickListener {

	LinearLayout rootView;
	private TextView settingUserInfo;
	private ImageView notlogin;
	CircleImageView userPhoto;
	private ImageView settingSet;
	private ImageView settingHasMsg;
	private TextView setting_my_bookshelf_rl;
	private TextView setting_my_exam_rl;
	private RelativeLayout setting_my_faq_rl;
	private TextView setting_my_book_rl;
	private TextView recommand_app_1;
	private TextView recommand_app_2;
	private TextView setting_more;
	private PushMessageStore pushManager;
	private HistoryObserver jpushObserver;
	private MoreAppDao moreAppStore;
	private RecommendAppLauncher recommendAppLauncher;
	/**
	 * Bound to the looper of the thread that constructs the fragment, and handed to the history
	 * observer so badge refreshes run there.
	 */
	private Handler handler = new BookShelfHandler(this);
	private View contentView;
	boolean isLocalPic = false;
	private TextView faq_answer_count;
	String Tag = "BookShelfLeftFragment";
	/**
	 * Camera output file in external storage. launchCamera recreates it, and the crop result
	 * deletes it.
	 */
	File cameraautofile = null;

	/**
	 * Set by the two-argument constructor or, when still null, by onActivityCreated from
	 * getActivity().
	 */
	Context context;
	TakePhotoDialog takePhotoDialog;
	private ModelApplication modelApplication;
	MainActivity activity;

	/**
	 * Keeps the host as both a Context and a MainActivity, so later tab switches need no lookup.
	 */
	public BookShelfLeftFragment(Context context, ModelApplication modelApplication) {
		super();
		this.context = context;
		this.modelApplication = modelApplication;
		activity = (MainActivity) context;
	}

	public BookShelfLeftFragment() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 我的设置
		case R.id.setting_set:
			intent = new Intent(context, NewSettingAct.class);
			startActivity(intent);
			break;
		// 个人头像
		case R.id.user_photo:
		case R.id.setting_user_info:
			if (PageExtra.isLogin()) {
				showPhotoDialog();
			} else {
				openLoginActivity(1, Tag);
			}

			break;
		// 我的书架
		case R.id.setting_my_bookshelf_rl:
			activity.switchTab(1);
			break;
		// 我的考试
		case R.id.setting_my_exam_rl:
			if (PageExtra.isLogin()) {
				activity.switchTab(102);
			} else {
				openLoginActivity(102, Tag);
			}

			break;
		// 我的答疑
		case R.id.setting_my_faq_rl:
			if (PageExtra.isLogin()) {
				activity.switchTab(3);
			} else {
				openLoginActivity(3, Tag);
			}

			break;
		// 我的订单
		case R.id.setting_my_book_rl:
			if (PageExtra.isLogin()) {
				activity.switchTab(4);
			} else {
				openLoginActivity(4, Tag);
			}

			break;
		// 推荐应用1
		case R.id.recommand_app_1:
			onRecommendAppClick(recommand_app_1);
			break;
		// 推荐应用2
		case R.id.recommand_app_2:
			onRecommendAppClick(recommand_app_2);
			break;
		// 更多应用
		case R.id.setting_more:
			openMoreApps();
			break;
		// 头像对话框
		case R.id.cancel:
			dismissPhotoDialog();
			break;
		case R.id.take_photo:
			launchCamera();

			break;
		case R.id.take_img:
			pickFromGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * 从素材库中挑选头像
	 */

	private void pickFromGallery() {
		// Request code 1 sends the picked image on to cropImage in onActivityResult. The dialog
		// closes right after the picker starts.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
		dismissPhotoDialog();
	}

	/**
	 * Opens the full recommended app list with the same slide transition used for login. The
	 * transition call must follow startActivity to apply.
	 */
	private void openMoreApps() {
		Intent intent = new Intent(context, SettingMoreAppActivity.class);
		startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.activity_right_out,
				R.anim.activity_anim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(Tag, "onCreate");
		// Uses the constructor's context. Both objects are needed later by loadRecommendApps and
		// onRecommendAppClick.
		moreAppStore = new MoreAppDao(context);
		recommendAppLauncher = new RecommendAppLauncher(context);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log(Tag, "onStart");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log(Tag, "onActivityCreated");
		// Fills context and activity when the no-argument constructor was used.
		if (context == null) {
			context = getActivity();
		}
		if (activity == null) {
			activity = (MainActivity) getActivity();
		}
		pushManager = new PushMessageStore(context);
		// bindViews must run before refreshUserPhoto and bindClickListeners, because both use its
		// views and the default avatar it decodes.
		bindViews();
		refreshUserPhoto();
		bindClickListeners();
		loadRecommendApps();
		// The observer watches the JPush history URI and its descendants, and onDestroy
		// unregisters it.
		jpushObserver = new HistoryObserver(handler);
		getActivity().getContentResolver().registerContentObserver(
				JPushHistoryContentProvider.CONTENT_URI, true, jpushObserver);
	}

	/**
	 * Shows the new-message dot when JPushStatusHelper reports at least one unread message: 3
	 * unread shows it, 0 hides it.
	 */
	final void refreshMessageBadge() {
		if (JPushStatusHelper.getUnreadCount(context) > 0) {
			settingHasMsg.setVisibility(View.VISIBLE);
		} else {
			settingHasMsg.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log(Tag, "onCreateView");
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(R.layout.new_setting_layout, container,
				false);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(Tag, "onResume");
		// Runs on every return to the panel, so a login or logout made elsewhere appears here. The
		// views bound in onActivityCreated must already exist.
		if (PageExtra.isLogin()) {
			String userName = PageExtra.getUserName();
			setUserName(userName);
			refreshUserPhoto();
		} else {
			showLoggedOutState();
		}
		refreshFaqCount();
		refreshMessageBadge();
	}

	/**
	 * 重新设置用户信息
	 * @param username
	 */
	public void setUserName(String username) {
		settingUserInfo.setText(username);
	}

	/**
	 * 显示用户未登录的界面
	 */
	public void showLoggedOutState() {
		userPhoto.setImageResource(R.drawable.photo_notlogin);
		settingUserInfo.setText("点击登录");
	}

	/**
	 * 设置所有控件的监听器
	 */
	public void bindClickListeners() {
		// Photo dialog buttons are not wired here; showPhotoDialog attaches them on each show.
		settingUserInfo.setOnClickListener(this);
		userPhoto.setOnClickListener(this);
		settingSet.setOnClickListener(this);
		setting_my_bookshelf_rl.setOnClickListener(this);
		setting_my_exam_rl.setOnClickListener(this);
		setting_my_faq_rl.setOnClickListener(this);
		setting_my_book_rl.setOnClickListener(this);
		recommand_app_1.setOnClickListener(this);
		recommand_app_2.setOnClickListener(this);
		setting_more.setOnClickListener(this);
	}

	/**
	 * 重新加载头像
	 */
	private void refreshUserPhoto() {
		loadUserPhoto();
	}

	/**
	 * 绑定界面的控件
	 */
	private void bindViews() {
		rootView = (LinearLayout) contentView.findViewById(R.id.root_view);
		settingUserInfo = (TextView) contentView
				.findViewById(R.id.setting_user_info);
		userPhoto = (CircleImageView) contentView.findViewById(R.id.user_photo);// 显示头像
		notlogin = (ImageView) contentView.findViewById(R.id.notlogin);
		settingSet = (ImageView) contentView.findViewById(R.id.setting_set);
		settingHasMsg = (ImageView) contentView
				.findViewById(R.id.setting_has_msg);
		setting_my_bookshelf_rl = (TextView) contentView
				.findViewById(R.id.setting_my_bookshelf_rl);
		setting_my_exam_rl = (TextView) contentView
				.findViewById(R.id.setting_my_exam_rl);
		setting_my_faq_rl = (RelativeLayout) contentView
				.findViewById(R.id.setting_my_faq_rl);
		setting_my_book_rl = (TextView) contentView
				.findViewById(R.id.setting_my_book_rl);
		recommand_app_1 = (TextView) contentView
				.findViewById(R.id.recommand_app_1);
		recommand_app_2 = (TextView) contentView
				.findViewById(R.id.recommand_app_2);
		setting_more = (TextView) contentView.findViewById(R.id.setting_more);
		faq_answer_count = (TextView) contentView
				.findViewById(R.id.faq_answer_count);
		// The decoded placeholder is kept separately so loadUserPhoto can reset avatarBitmap to it
		// before each reload.
		defaultAvatar = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.photo_notlogin);
		avatarBitmap = defaultAvatar;
	}

	/**
	 * 加载推荐应用列表
	 */
	private void loadRecommendApps() {
		// isAdded keeps this from touching resources once the fragment is no longer attached to
		// its activity.
		if (isAdded()) {
			// With stored apps, the first two list entries fill the two slots in order, entries
			// past index 1 are ignored, and a null entry hides its slot. Without stored apps, two
			// built-in entries with bundled icons are shown.
			boolean flag = moreAppStore.hasMoreApps();
			if (flag) {
				List<RecommendApp> moreApps = moreAppStore
						.getTopMoreApps();
				if (moreApps != null) {
					int temp = moreApps.size();
					if (temp > 0) {
						for (int i = 0; i < temp; i++) {
							switch (i) {
							case 0:
								if (moreApps.get(0) != null) {
									recommand_app_1
											.setVisibility(View.VISIBLE);
									recommand_app_1.setTag(moreApps.get(0));
									loadRecommendAppIcon(moreApps.get(0)
											.getIconUrl(), recommand_app_1);
									// The label prefers the short name. It falls back to the
									// trimmed full name when StringUtil reports the short name
									// empty or it is the literal text "null". For example, short
									// name "null" and name " Reader " shows "Reader".
									if (StringUtil.isEmpty(moreApps.get(
											0).getShortName())
											|| ("null".equals(moreApps.get(0)
													.getShortName()))) {
										recommand_app_1.setText(moreApps.get(
												0).getName().trim());
									} else {
										recommand_app_1.setText(moreApps.get(
												0).getShortName().trim());
									}
								} else {
									recommand_app_1
											.setVisibility(View.GONE);
								}
								break;
							case 1:
								if (moreApps.get(1) != null) {
									recommand_app_2
											.setVisibility(View.VISIBLE);
									recommand_app_2.setTag(moreApps.get(1));
									loadRecommendAppIcon(moreApps.get(1)
											.getIconUrl(), recommand_app_2);
									if (StringUtil.isEmpty(moreApps.get(
											1).getShortName())
											|| ("null".equals(moreApps.get(1)
													.getShortName()))) {
										recommand_app_2.setText(moreApps.get(
												1).getName().trim());
									} else {
										recommand_app_2.setText(moreApps.get(
												1).getShortName().trim());
									}
								} else {
									recommand_app_2
											.setVisibility(View.GONE);
								}
								break;
							default:
								break;
							}
						}
					}
				}
			} else {

				// Each fallback entry carries only a download link and a package name for the
				// launcher.
				RecommendApp recommendApp = new RecommendApp();
				recommendApp
						.setDownloadUrl("https://downloads.example/android/phone.apk");
				recommendApp.setPackageName("com.obdera.cnedu.phone");
				recommand_app_1.setText(R.string.app_name1);
				setRecommendAppIcon(
						recommand_app_1,
						activity.getResources().getDrawable(
								R.drawable.recommend_app1));
				recommand_app_1.setTag(recommendApp);
				recommand_app_1.setVisibility(View.VISIBLE);

				RecommendApp recommendApp2 = new RecommendApp();
				recommendApp2
						.setDownloadUrl("https://downloads.example/android/pad.apk");
				recommendApp2.setPackageName("com.obdera.cnedu.pad");
				recommand_app_2.setText(R.string.app_name2);
				setRecommendAppIcon(
						recommand_app_2,
						activity.getResources().getDrawable(
								R.drawable.recommend_app2));
				recommand_app_2.setTag(recommendApp2);
				recommand_app_2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts ImageLoadTask on iconUrl. RecommendAppIconListener applies the result, or a bundled
	 * icon on failure, to textView.
	 */
	private void loadRecommendAppIcon(String iconUrl, TextView textView) {
		new ImageLoadTask(
				new RecommendAppIconListener(this, textView))
				.execute(iconUrl);

	}

	/**
	 * Reads the RecommendApp that loadRecommendApps stored as the view's tag and hands it to the
	 * launcher.
	 */
	public void onRecommendAppClick(TextView view) {
		RecommendApp bookStoreApp = (RecommendApp) view.getTag();
		recommendAppLauncher.setApp(bookStoreApp);
		recommendAppLauncher.launch();

	}

	/**
	 * setCompoundDrawables uses the bounds as given, so they are set first. The icon becomes a
	 * square with more_app_width on each side, placed above the text.
	 */
	public void setRecommendAppIcon(TextView view, Drawable icon) {
		icon.setBounds(
				0,
				0,
				(int) view.getResources().getDimension(
						R.dimen.more_app_width),
				(int) view.getResources().getDimension(
						R.dimen.more_app_width));
		view.setCompoundDrawables(null, icon, null, null);
	}

	/**
	 * 跳转至登录页面
	 */
	private void openLoginActivity(int targetName, String fromWhere) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("activityTag", fromWhere);
		intent.putExtra("target_name", targetName);
		startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.activity_right_out,
				R.anim.activity_anim);
	}

	private void showPhotoDialog() {
		// The dialog is created once and reused. Listeners are attached after each show so its
		// three buttons reach onClick.
		if (takePhotoDialog == null) {
			takePhotoDialog = new TakePhotoDialog(context,
					R.style.takePhotoDialog);
		}
		takePhotoDialog.show();
		takePhotoDialog.takePhotoView.setOnClickListener(this);
		takePhotoDialog.takeImgView.setOnClickListener(this);
		takePhotoDialog.cancelView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is a gallery pick, 0 a camera capture and 8 a crop result. Codes 1 and
		// 0 both feed cropImage, which asks for a 160 by 160 square. Code 8 deletes the camera
		// file and processes the returned bitmap.
		switch (requestCode) {
		case 1:
			if (data != null) {
				final Uri uri = data.getData();
				cropImage(uri, 160);
			}
			break;
		case 0:
			// If the field was lost, the known path is rebuilt. When no photo file exists, the
			// method returns at once and skips the super call.
			if (cameraautofile == null) {
				cameraautofile = new File(Environment.getExternalStorageDirectory(),
						"default.jpg");
			}
			if (cameraautofile.exists()) {
				cropImage(Uri.fromFile(cameraautofile), 160);
				break;
			}
			return;
		case 8:
			if (cameraautofile != null && cameraautofile.exists()) {
				FileUtils.deleteFile(cameraautofile.getAbsolutePath());
			}
			if (data != null) {
				handleCameraData(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载用户的个人头像
	 */
	private void loadUserPhoto() {
		// Source order: the cached file for the stored URL, then a network request, otherwise the
		// default. An empty stored URL or no network shows the default.
		if (PageExtra.isLogin()) {
			notlogin.setVisibility(View.GONE);
			String uid = PageExtra.getUid();
			// Reset first so each fallback path below, and the download listeners, show the
			// default rather than an older image.
			avatarBitmap = defaultAvatar;
			avatarUrl = AppSettings.getInstance().getImageUrl(uid);
			if (!TextUtils.isEmpty(avatarUrl)) {
				// 头像文件在本地则直接加载，否则请求网络获取头像
				Bitmap localBitmap = BitmapManager.getInstance().loadBitmap(avatarUrl,
						context);
				if (localBitmap != null) {
					avatarBitmap = localBitmap;
					userPhoto.setImageBitmap(avatarBitmap);
				} else {
					if(NetworkUtil.isNetworkAvailable(context)){
						try {
							// Width and height of 0 ask Volley not to downscale. RGB_565 uses half
							// the memory of ARGB_8888. The listeners then round, cache and show
							// the image.
							BaseApplication
									.getInstance()
									.addToRequestQueue(
											new ImageRequest(
													avatarUrl,
													avatarBitmapListener, 0,
													0,
													Bitmap.Config.RGB_565,
													avatarErrorListener));
						} catch (Exception e1) {
							e1.printStackTrace();
							userPhoto.setImageBitmap(avatarBitmap);
						}
					}else{
						userPhoto.setImageBitmap(avatarBitmap);
					}
					
				}
			} else {
				userPhoto.setImageBitmap(avatarBitmap);
			}
		} else {
			// Logged out: only the not-logged-in overlay is shown here; showLoggedOutState sets
			// the placeholder image.
			notlogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cropped bitmap awaiting upload. AvatarUploadListener makes it avatarBitmap on success.
	 */
	Bitmap cameraBitmap;

	/**
	 * 裁剪返回后处理图片数据，调用上传头像服务
	 * 
	 * @param data
	 */
	private void handleCameraData(Intent data) {
		// The crop screen returns the bitmap in the "data" extra because cropImage asked for
		// return-data. It is cached under the user id, and uploadAvatar reads that same file, so
		// the save must come first.
		Bundle extras = data.getExtras();
		if (null != extras) {
			cameraBitmap = (Bitmap) extras.get("data");
			userPhoto.setImageBitmap(cameraBitmap);
			// 将bitmap保存到本地，以用户ID号命名
			BitmapManager.getInstance().saveBitmap(PageExtra.getUid(),
					cameraBitmap, context);
			// 调用上传图片接口
			uploadAvatar();
		} else {
			userPhoto.setImageBitmap(avatarBitmap);
		}
	}

	private void launchCamera() {
		// Deletes any older capture so the exists check in onActivityResult sees only the new
		// photo. The camera writes to the "output" URI, and request code 0 leads to the crop step.
		if (cameraautofile != null && cameraautofile.exists()) {
			FileUtils.deleteFile(cameraautofile.getAbsolutePath());
		}
		cameraautofile = new File(Environment.getExternalStorageDirectory(),
				"default.jpg");

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(cameraautofile));
		startActivityForResult(intent, 0);
		dismissPhotoDialog();
	}

	/**
	 * Created during construction, so these listeners exist before any avatar request is queued.
	 */
	private Response.Listener<Bitmap> avatarBitmapListener = new AvatarBitmapListener(this);

	private Response.ErrorListener avatarErrorListener = new AvatarErrorListener(this);

	Bitmap avatarBitmap;
	private Bitmap defaultAvatar;
	/**
	 * Empty until loadUserPhoto reads the stored URL for the user. It serves as the cache key and
	 * as the imgurl sent in the update address.
	 */
	String avatarUrl = "";

	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	private void dismissPhotoDialog() {
		if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
			takePhotoDialog.dismiss();
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用系统的裁剪功能
	 * 
	 * @param uri
	 * @param size
	 */
	private void cropImage(Uri uri, int size) {
		// Asks for a 1:1 crop scaled to size by size pixels and returned inline as a bitmap.
		// Request code 8 brings the result to handleCameraData.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 8);
	}

	private void uploadAvatar() {
		// Uploads the file BitmapManager holds for the user id, which is the one handleCameraData
		// just saved. Without a network it only shows a toast.
		if (NetworkUtil.isNetworkAvailable(context)) {
			String upLoadPath2 = BitmapManager.getInstance()
					.getBitmapFile(PageExtra.getUid(), context)
					.toString();
			new AvatarUploader(
					new AvatarUploadCallback(this))
					.upload(upLoadPath2);
		} else {
			ToastUtil.showToast(context, "当前网络不可用 请检查您的网络连接");
		}
	}

	Response.Listener<String> avatarUploadListener = new AvatarUploadListener(this);
	Response.ErrorListener avatarUploadErrorListener = new AvatarUploadErrorListener(this);

	/**
	 * Builds the member-service address for updating the avatar URL, starting from the memberapi
	 * property. pkey is the MD5 of uid, avatarUrl, the formatted time and personal_key joined with
	 * no separator. For example, uid "7", URL "u", time "t" and key "k" hash the text "7utk".
	 */
	public String buildUpdateUserInfoUrl() {
		// 网络地址均从Properties中动态获取
		Properties properties = AppConfigCenter.getInstance().getProperties();
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils
				.isEmpty(properties.getProperty("platformsource"))) {
		}
		String uid = PageExtra.getUid();
		String personKey = properties.getProperty("personal_key");
		String msg = uid + avatarUrl + time + personKey;
		String pkey = Md5Util.md5(msg);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("uid", uid);
		params.put("imgurl", avatarUrl);
		String memberApi = properties.getProperty("memberapi");
		String urlUserInfo = memberApi
				+ "/newApi/member/updteUserInfo.shtm";
		String url = appendQueryParams(urlUserInfo, params);
		return url;
	}

	/**
	 * 由params生成url查询字符串
	 * 
	 * @param url
	 * @param params
	 * @return
	 */

	public String appendQueryParams(String url, Map<String, String> params) {
		// A null url or params returns url unchanged. Each entry is appended with Uri.Builder,
		// which percent-encodes keys and values. Because params is a HashMap, parameter order is
		// not fixed.
		if ((url == null) || (params == null)) {
			return url;
		}
		String url2 = null;
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		Set<Map.Entry<String, String>> keys = params.entrySet();
		for (Map.Entry<String, String> key : keys) {
			builder.appendQueryParameter(key.getKey(), key.getValue());
		}
		url2 = builder.toString();
		return url2;
	}

	/**
	 * Parses the stored total from FaqPrefs. Counts above 99 show "99+": 150 shows "99+", 42 shows
	 * "42", and 0 or less hides the badge. Logged-out users never see it.
	 */
	public void refreshFaqCount() {
		if (!PageExtra.isLogin()) {
			faq_answer_count.setVisibility(View.GONE);
			return;
		}
		int allAnserCount = Integer.parseInt(FaqPrefs
				.getPref(context.getApplicationContext(),
						"faq_all_answer_count"));
		if (allAnserCount > 0) {
			if (allAnserCount > 99) {
				faq_answer_count.setText(String.valueOf("99+"));
			} else {
				faq_answer_count.setText(String.valueOf(allAnserCount));
			}
			faq_answer_count.setVisibility(View.VISIBLE);
		} else {
			faq_answer_count.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log(Tag, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log(Tag, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated. Clearing the field prevents a second
		// unregister.
		if (jpushObserver != null && getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(
					jpushObserver);
			jpushObserver = null;
		}
		Logger.log(Tag, "onDestroy");
	}

}
