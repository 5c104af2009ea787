/*
 * Screen where the signed-in user edits their profile. onCreate picks the user id and fires
 * asynchronous requests for user info and the profile. The @CoreEvent callbacks fill the rows as
 * results arrive and chain further requests: artist name, bind state and channel id. Tapping a row
 * opens a child activity. onActivityResult branches on the child's resultCode, updates the row and
 * saves the shared userInfo through the user core. The artist row's visibility depends on the
 * artistName and userType fields, which several callbacks set in any order.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.ClientIdUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.BirthdayFormatter;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.provincecity.ProvinceCityManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.ArtistNameCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.auth.bind.BindStateRequester;
import com.garvato.core.ServiceLocator;
import com.garvato.core.AppConstants;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.ArtistNameRequester;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;

/**
 * 个人编辑主页面
 *
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

	private RecycleImageView avatarView;
	private TextView nicknameView, artistNameView, genderView, birthdayView, hometownView, signatureView;
	private TextView descriptionView, roomIdView, yyIdView;
	private View avatarRow,nicknameRow,artistRow, genderRow, birthdayRow, hometownRow, signatureRow;
	private View descriptionRow;
	private View accountRow, yyIdRow;
	
	/**
	 * Attached to birthdayRow in initViews; its picks come back through onDateSet.
	 */
	private DatePickerDialog birthdayPicker;
	/**
	 * Null until the cached copy or onRequestDetailUserInfo fills it; while null, onDateSet and
	 * onActivityResult discard every edit.
	 */
	private UserInfo userInfo;
	/**
	 * Filled either from the ArtistNameCore cache or by onQueryUserArtistNameInfo; the artist
	 * row's click handler reads its fields.
	 */
	private ArtistNameInfo artistNameInfo;
	private long userId;
	/**
	 * Stays 0 until onRequestProfile runs; the value 1 keeps the artist row visible even when
	 * there is no artist name.
	 */
	private int userType = 0;

	/**
	 * Starts empty, so the artist row stays hidden until a name arrives or userType becomes 1.
	 */
	private String artistName = "";
	/**
	 * Only the nickname and artist-name editors use their own request codes; the other editors
	 * launch with 0 and are told apart by resultCode alone.
	 */
	public static final int REQUEST_NICKNAME = 2;
	public static final int REQUEST_ARTIST_NAME = 4;
	public static final int REQUEST_DESCRIPTION = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf);
		initViews();

		// Falls back to -1 when the caller passes no uid extra.
		userId = getIntent().getLongExtra("uid", -1L);

		// When logged in, the account's own id replaces the extra, so the screen always edits the
		// current account.
		if (isLogined()) {
			userId = CoreManager.getAuthCore().getUserId();
			userInfo = CoreManager.getUserCore().getCachedUserInfo();
		}

		// Only warns the user; the requests below are still sent.
		if(!isNetworkAvailable()) {
			checkNetToast();
		}

		// Both calls are asynchronous; their results arrive later in onRequestDetailUserInfo and
		// onRequestProfile.
		requestUserInfo();
		// 请求Profile，结果在onRequestProfile中处理
		ServiceLocator.getClient(ProfileCore.class).requestProfile(userId);
	}


	/**
	 * Must run before any request is sent, because the callbacks write straight into these views.
	 */
	void initViews(){
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
		titleBar.setTitlte("编辑资料");
		titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		avatarView = (RecycleImageView) findViewById(R.id.lu);
		nicknameView = (TextView) findViewById(R.id.lx);
		artistNameView = (TextView) findViewById(R.id.m0); //艺名
		genderView = (TextView) findViewById(R.id.m2);
		birthdayView = (TextView) findViewById(R.id.m6);
		hometownView = (TextView) findViewById(R.id.m8);
		signatureView = (TextView) findViewById(R.id.mb);
		descriptionView = (TextView) findViewById(R.id.me);
		roomIdView = (TextView) findViewById(R.id.mh); //房间号
		yyIdView = (TextView) findViewById(R.id.mj); //YY号


		avatarRow = findViewById(R.id.lt);
		nicknameRow = findViewById(R.id.lv);
		artistRow = findViewById(R.id.lz); //艺名
		genderRow = findViewById(R.id.m1);
		accountRow = findViewById(R.id.mg); //yy账户
		yyIdRow = findViewById(R.id.mi); //yy号

		birthdayRow = findViewById(R.id.m3);
		birthdayPicker = new DatePickerDialog();
		// The picker is limited to the years 1900 to 2050; future dates inside that range are
		// rejected later in onDateSet.
		birthdayPicker.init(this,this.birthdayRow, 1900, 2050);

		hometownRow = findViewById(R.id.m7);
		signatureRow = findViewById(R.id.m9);
		descriptionRow = findViewById(R.id.mc);

		// birthdayRow gets no listener here, and yyIdRow gets one only in onQueryBindState.
		avatarRow.setOnClickListener(this);
		nicknameRow.setOnClickListener(this);
		artistRow.setOnClickListener(this);
		genderRow.setOnClickListener(this);
		hometownRow.setOnClickListener(this);
		signatureRow.setOnClickListener(this);
		descriptionRow.setOnClickListener(this);
		accountRow.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		//检测网络
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
 			// Every row is blocked while offline, including the web account page.
 			Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			return ;
		}
		Intent intent;
		switch (v.getId()) {
		// The whole userInfo is passed along; case 5 of onActivityResult reads back a replacement
		// from the user_info extra.
		case R.id.lt:
			intent = new Intent();
			intent.putExtra("user_info", userInfo);
			intent.setClass(this, EditHeadActivity.class);
			startActivityForResult(intent, 0);
			break;
		// Nickname editor allows 20 characters on 2 lines; its text returns under resultCode 2 and
		// is matched by REQUEST_NICKNAME.
		case R.id.lv:
			intent = new Intent();
			intent.putExtra("key_set_title", getString(R.string.arm));
			intent.putExtra("key_set_single_line", false);
			intent.putExtra("key_set_max_text_num", 20);
			intent.putExtra("key_set_lines", 2);
			intent.putExtra("key_set_text", nicknameView.getText().toString());
			intent.putExtra("key_set_only_sign", "NICKNAME");
			intent.setClass(this, InputTextActivity.class);
			startActivityForResult(intent, REQUEST_NICKNAME);
			break;
		case R.id.lz: // 艺名编辑页
			// Opens only after user info has loaded; any failure while reading artistNameInfo is
			// logged by the catch instead of crashing the click.
			if (userInfo != null) { 
				try {
					intent = new Intent();
					intent.putExtra("key_set_title", "艺名");
					// 用于后台请求艺名
					intent.putExtra("key_artist_uid", String.valueOf(artistNameInfo.uid));
					// 艺名
					intent.putExtra("key_set_text", artistNameInfo.artistName);
					// The stored Uint32 date is sent as a plain int through intValue.
					intent.putExtra("key_artist_name_date", artistNameInfo.artistNameDate.intValue());
					intent.putExtra("key_set_only_sign", "ARTIST");
					intent.putExtra("key_set_single_line", true);
					intent.putExtra("key_set_max_text_num", 16);
					intent.putExtra("key_tips_text", "温馨提示：每个月仅可修改一次;\n仅支持中文、英文和数字（最多5个汉字）");
					intent.setClass(this, InputTextActivity.class);
					startActivityForResult(intent, REQUEST_ARTIST_NAME);	
				} catch (Throwable e) {
					Logger2.error(this, e);
				}				
			}
			break;
		case R.id.m1:
			intent = new Intent();
			// Sends 0 for male and 1 for anything else, including a null userInfo or gender; this
			// matches case 3 of onActivityResult, which maps 1 to Female.
			intent.putExtra("key_set_current_gender",
					userInfo != null && userInfo.gender == UserInfo.Gender.Male?0:1);
			intent.setClass(this, SelectGenderActivity.class);
			startActivityForResult(intent, 0);
			break;
		// Province/city picker; its choice comes back under resultCode 1.
		case R.id.m7:
			intent = new Intent();
			intent.setClass(this, SelectProvinceCityActivity.class);
			startActivityForResult(intent, 0);
			break;
		// Signature editor allows 20 characters on 2 lines; its text comes back under resultCode
		// 4.
		case R.id.m9:
			intent = new Intent();
			intent.putExtra("key_set_title", getString(R.string.arp));
			intent.putExtra("key_set_single_line", false);
			intent.putExtra("key_set_max_text_num", 20);
			intent.putExtra("key_set_lines", 2);
			intent.putExtra("key_set_text", signatureView.getText().toString());
			intent.putExtra("key_set_only_sign", "SIGNATURE");
			intent.setClass(this, InputTextActivity.class);
			startActivityForResult(intent, 0);
			break;
		// Description editor allows 150 characters on 5 lines; its text comes back under
		// resultCode 6.
		case R.id.mc:
			intent = new Intent();
			intent.putExtra("key_set_title", getString(R.string.aro));
			intent.putExtra("key_set_single_line", false);
			intent.putExtra("key_set_max_text_num", 150);
			intent.putExtra("key_set_lines", 5);
			intent.putExtra("key_set_text", descriptionView.getText().toString());
			intent.putExtra("key_set_only_sign", "DESCRIPTION");
			intent.setClass(this, InputTextActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.mg: // YY账户 跳转到web页
			NavigationUtils.toJSSupportedWebView(this, AppConstants.WEB_URL);
			break;
		default:
			break;
		}
	}

	private void requestUserInfo() {
		CoreManager.getUserCore().requestUserInfo(userId, false);
	}
	
	@CoreEvent(coreClientClass=IUserClient.class)
	public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isLocalData, CoreError coreError){
		// Events reach every listener, so null results and results for other uids are ignored.
		if(info != null){
			if(uid == this.userId){
				Logger2.logDebug(this, "onRequestDetailUserInfo() : " + info + " isLocalData = " + isLocalData );
				userInfo = info;
				// 如果最后一个记录的头像和当前资料头像不一致，更新之(确保登录页可以显示正确头像)
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
				if (lastLoginAccountInfo != null){
					// Syncs the last-login record only when the 100x100 icon URL is present and
					// differs from the stored one.
					if(userInfo.iconUrl_100_100 != null && !userInfo.iconUrl_100_100.equals(lastLoginAccountInfo.iconUrl)){
						// iconIndex 0 means a custom image, so its URL is kept; any other index
						// names a built-in face, resolved from the index with an empty URL.
						if(info.iconIndex==0)
							lastLoginAccountInfo.iconUrl =info.iconUrl_100_100;
						else
							//当用户使用默认的系统头像时，由index决定头像，不使用iconurl
							lastLoginAccountInfo.iconUrl = FaceHelperFactory.resolveFaceUrl("",info.iconIndex);
						// A copy of the updated record is saved.
						CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(lastLoginAccountInfo));
					}
				}
			
				FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100,userInfo.iconIndex,FaceHelperFactory.FaceType.FriendFace,avatarView,ImageOptions.getDefaultOptions(),R.drawable.nq);
				// Empty fields keep the layout's placeholder text and color; a row turns black
				// only when it has a value.
				if (!TextUtils.isEmpty(info.nickName)) {
					nicknameView.setText(info.nickName);
					nicknameView.setTextColor(Color.parseColor("#000000"));
				}
				//艺名
				artistNameInfo = ServiceLocator.getClient(ArtistNameCore.class).getArtistName(userId);
				if(artistNameInfo != null && !StringUtils.isEmpty(artistNameInfo.artistName)){
					this.artistName = artistNameInfo.artistName;
					updateArtistView();
				} else {
					//从服务器中拉取艺名的用户信息，结果会在onQueryUserArtistNameInfo中获取
					ServiceLocator.getClient(ArtistNameCore.class).requestArtistName(null);
				}
				if (info.gender != null) {
					genderView.setText(info.gender == UserInfo.Gender.Male ? "男" : "女");
					genderView.setTextColor(Color.parseColor("#000000"));
				}
				// Birthday is an int in yyyyMMdd form, as written by onDateSet; for example
				// 19900305. Zero or negative means unset.
				if (info.birthday > 0) {
					birthdayView.setText(BirthdayFormatter.formatBirthday(info.birthday));
					birthdayView.setTextColor(Color.parseColor("#000000"));

				}
				// 156 is the area value that case 1 of onActivityResult writes when a hometown is
				// chosen. Province and city names are shown only when both indexes are
				// non-negative; any other area shows the prompt.
				if (info.area == 156) {
					if (info.province >= 0 && info.city >= 0) {
						hometownView.setText(ProvinceCityManager.getInstance(this).getProvinceName(info.province)+
								" "+ProvinceCityManager.getInstance(this).getCityName(info.province, info.city));
						hometownView.setTextColor(Color.parseColor("#000000"));
					}
				} else {
					hometownView.setText("请选择家乡");
				}
				if (!TextUtils.isEmpty(info.signature)) {
					signatureView.setText(info.signature);
					signatureView.setTextColor(Color.parseColor("#000000"));
				}
				if (!TextUtils.isEmpty(info.description)) {
					descriptionView.setText(info.description);
					descriptionView.setTextColor(Color.parseColor("#000000"));
				}
				// Shows the plain id first; onQueryBindState may later replace it with a hint
				// text.
				yyIdView.setText(info.yyId + "");
				yyIdView.setTextColor(Color.BLACK);
				//请求绑定状态(根据回来的信息，显示相应的YY号)，结果在onQueryBindState()中处理
				CoreManager.getRequester(BindStateRequester.class).requestBindState(userId,Integer.parseInt(ClientIdUtils.getClientId()));
			}else{
				Logger2.logDebug(this, "onRequestDetailUserInfo() : uid not matches." );
			}
		}
	}

	/**
	 * 获取艺人名信息
	 * @param result
	 * @param anchorid
	 * @param artistName
	 * @param artistNameDate
	 * @param artistStyleId
	 * @param styleList
	 * @param guild
	 * @param bArtistStyleEditable
	 */
	@CoreEvent(coreClientClass=IArtistNameClient.class)
	public void onQueryUserArtistNameInfo(long result, long anchorid, String artistName, long artistNameDate,
			int artistStyleId, Vector<String> styleList, String guild, Map<String, String> bArtistStyleEditable) {
		Logger2.logInfo("jdoe", "onQueryUserArtistNameInfo anchorid" + anchorid + " artistName=" + artistName
				+ " artistStyle=" + artistStyleId + " guild" + guild);
		try {
			// Accepts only a successful result (0) for the user being edited.
			if (userId == anchorid && result == 0){
				artistNameInfo = new ArtistNameInfo();
				artistNameInfo.uid = anchorid;
				artistNameInfo.artistName = artistName;
				// The long date is converted to the Uint32 that ArtistNameInfo stores.
				artistNameInfo.artistNameDate = (Uint32.toUInt(artistNameDate));
				artistNameInfo.artistStyle = String.valueOf(artistStyleId);
				artistNameInfo.guild = (guild);
				artistNameInfo.styleList = styleList;
				// A flag of "0" marks the style as editable and "1" as not; an empty or other
				// value leaves the field's default.
				String flag = bArtistStyleEditable.get("bArtistStyleEditable");
				if(!com.garvato.core.utils.StringUtils.isEmpty(flag)){
					if(flag.equals("0")){
						//可以编辑
						artistNameInfo.bArtistStyleEditable = true;
					}else if(flag.equals("1")){
						artistNameInfo.bArtistStyleEditable = false;
					}
				}
				// An empty name triggers a further request for this anchor; a non-empty one goes
				// to the view and through updateArtistView.
				if(!com.garvato.core.utils.StringUtils.isEmpty(artistName)){
					artistNameView.setText(artistName);
					artistNameView.setTextColor(Color.BLACK);
					this.artistName = artistName;
					updateArtistView();
				} else {
					//本地还是没有artistName的信息(用户还是没有艺名信息)，则需要从服务器去拉了
					ServiceLocator.getClient(ArtistNameRequester.class).requestArtistName(anchorid);
				}
			}
		} catch (Throwable e) {
			Logger2.error(this, e);
		}
	}

	@CoreEvent(coreClientClass=IAuthClient.class)
	public void onModifyPwdKickOff() {
		// A password change that kicks the session off closes this screen.
		finish();
	}

	@CoreEvent(coreClientClass = IBindStateClient.class)
	public void onQueryBindState(int resCode, boolean isBind, String thirdSubSys) {
		Logger2.logDebug(this, "bind--onQueryBindState result = " + resCode + " bind = " + isBind + " thirdSubSys = " + thirdSubSys);
		// Reacts only when the query succeeded, a third-party subsystem is named, and the account
		// is not bound. In that case the YY id row is greyed out with a hint appended and turned
		// into a link to the bind page.
		if (resCode == 0 && !com.garvato.core.utils.StringUtils.isEmpty(thirdSubSys) && !isBind){
			String tips = getString(R.string.avb);
			
			if (userInfo!=null){
				tips = userInfo.yyId + tips;
			}
			yyIdView.setText(tips);
			yyIdView.setTextColor(Color.parseColor("#999999"));
			yyIdRow.setBackgroundResource(R.drawable.f5);
			yyIdRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationUtils.openBindAccountPage(EditProfileActivity.this, 546);
				}
			});
		}
    }
	
	@CoreEvent(coreClientClass = IProfileClient.class)
	public void onRequestProfile(EntUserInfo ui) {
		//后台返回的 ui.roomId 有可能为 0， 使用原房间号
		long roomId = ui.roomId > 0 ? ui.roomId : ui.roomIdLong;
		if (roomId > 0) {
			roomIdView.setText(roomId+"");
			roomIdView.setTextColor(Color.BLACK);
		} else{
			// When neither field is positive, a placeholder is shown and the channel id is
			// requested; the answer arrives in onGetChannelIdByUidRsp.
			roomIdView.setText("暂无");
			//如果房间号为0的话主动去获取
			CoreManager.getRequester(MobileLiveReplayClient.class).requestChannelIdByUid(userId);
		}
		// Stores the user type before refreshing, so a type-1 user sees the artist row even
		// without a name.
		this.userType = ui.userType;
		this.updateArtistView();
	}
	
	@CoreEvent(coreClientClass = IMobileLiveLinkClient.class)
	public void onGetChannelIdByUidRsp(int result, long channelId, long anchorUid) {
		// A non-positive channel id leaves the placeholder in place.
		if (channelId > 0) {
			roomIdView.setText(channelId+"");
			roomIdView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth) {
		Date currentDate = new Date();
		Calendar currentCalendar = new GregorianCalendar();
		currentCalendar.setTime(currentDate);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		// Calendar months start at 0, so adding 1 makes the comparison below treat monthOfYear as
		// 1-based.
		int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

		// Rejects dates after today. For example, with today in March of some year, April of that
		// same year fails the second test and only a toast is shown.
		if (year > currentYear
				|| (year == currentYear && monthOfYear > currentMonth)
				|| (year == currentYear && monthOfYear == currentMonth && dayOfMonth > currentDay)) {
			Toast.makeText(this.getContext(), R.string.aot, Toast.LENGTH_SHORT).show();
		} else {
			if (userInfo != null) {
				try {
					String month = null;
					String day = null;
					// Zero-pads month and day so the string concatenates to yyyyMMdd; for example
					// 1990, 3, 5 gives "19900305" and then 19900305.
					if (monthOfYear < 10) {
						month = "0" + monthOfYear;
					} else {
						month = monthOfYear + "";
					}

					if (dayOfMonth < 10) {
						day = "0" + dayOfMonth;
					} else {
						day = dayOfMonth + "";
					}

					userInfo.birthday = Integer.parseInt(year + month + day);
					saveUserInfo(userInfo);
					// The view is refreshed only after saving; any parse or save failure is logged
					// and the view keeps its old text.
					birthdayView.setText(BirthdayFormatter.formatDate(Integer.valueOf(year), month, day));
				} catch (Throwable th) {
					Logger2.error(this, th);
				}
			}
		}
	}

	private void saveUserInfo(UserInfo info){
		CoreManager.getUserCore().saveUserInfo(info);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results without data, or arriving before user info has loaded, are dropped.
		if(data == null) {
			return;
		}
		
		if(userInfo==null)
			return;
		// Branches on the resultCode set by the child activity; requestCode matters only inside
		// case 2.
		switch (resultCode) {
		case 1:
			// Area 156 is what onRequestDetailUserInfo checks before it shows a province and city;
			// missing indexes default to 0.
			userInfo.area=156;
			userInfo.province=data.getIntExtra("selected_province_int", 0);
			userInfo.city=data.getIntExtra("selected_city_int", 0);
			saveUserInfo(userInfo);
			String province=data.getStringExtra("selected_province_str");
			String city=data.getStringExtra("selected_city_str");
			hometownView.setText(province + " "+city);
			break;
			
		case 2:
			String input = data.getStringExtra("result_input_text");
			// The artist name is not saved through saveUserInfo. It goes into reserve1, and the
			// local cached user info is patched only when the input is non-empty. A case 2 result
			// with any other requestCode is ignored.
			if (requestCode==REQUEST_ARTIST_NAME) {// 保存艺名
				this.artistName = input;
				updateArtistView();
				userInfo.reserve1 = input;
				if (artistNameInfo != null) {
					artistNameInfo.artistName = input;
				}
				if (!TextUtils.isEmpty(input)) {
					UserInfo ui = CoreManager.getUserCore().getLocalUserInfo(userId);
					if (ui != null) {
						ui.reserve1 = input;
						CoreManager.getUserCore().updateLocalUserInfo(userId, ui);
					}
				}
			} else if (requestCode==REQUEST_NICKNAME) {// 昵称
				nicknameView.setText(input);
				userInfo.nickName = input;
				saveUserInfo(userInfo);
			}
			break;
		case 3:
			int gender = data.getIntExtra("result_select_gender", 0);
			// 1 means female; every other value, including the missing-extra default 0, means
			// male.
			int genderStrId=R.string.ad7;//女
			if (gender!=1) {
				genderStrId=R.string.ahc;//男
			}
			genderView.setText(genderStrId);
			userInfo.gender=(gender==1?UserInfo.Gender.Female:UserInfo.Gender.Male);
			saveUserInfo(userInfo);
			break;
		case 4:
			input = data.getStringExtra("result_input_text");
			signatureView.setText(input);
			signatureView.setTextColor(Color.BLACK);
			userInfo.signature = input;
			saveUserInfo(userInfo);
			break;
		case 5:
			// Replaces the shared userInfo wholesale with the object the avatar editor returns,
			// then redraws the avatar from it.
			userInfo = (UserInfo) data.getSerializableExtra("user_info");
			FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100,userInfo.iconIndex,FaceHelperFactory.FaceType.FriendFace,avatarView,ImageOptions.getDefaultOptions(),R.drawable.nq);
			break;
		case 6:
			input = data.getStringExtra("result_input_text");
			descriptionView.setText(input);
			descriptionView.setTextColor(Color.BLACK);
			userInfo.description = input;
			saveUserInfo(userInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新艺人名信息UI
	 */

	void updateArtistView() {
		// A non-empty name always shows the row. Without one, only userType 1 keeps the row
		// visible. Because this reads both fields, it gives the same answer whichever callback
		// calls it last.
		if (artistNameView != null && !com.garvato.core.utils.StringUtils.isEmpty(this.artistName)) {
			artistNameView.setText(artistName);
			artistNameView.setTextColor(Color.BLACK);
			artistRow.setVisibility(View.VISIBLE);
		} else {
			if (this.userType == 1 /*主播*/) {
				artistRow.setVisibility(View.VISIBLE);
			} else {
				artistRow.setVisibility(View.GONE);
			}
		}
	}

}
