/*
 * Shows the user's profile (avatar, nickname, gender, birthday and signature) and lets the user
 * edit it, moving between an edit mode and a view mode that the top-right button toggles through
 * isEditStatus. onCreate loads the stored values with getAccountInfo, puts them into the edit
 * controls with fillTheAccountInfo, and keeps a baseline copy in accountSerInfo. Submitting takes
 * a new copy with saveChangedInfo and compares it with the baseline: changed text goes out as an
 * update request, and an avatar change alone goes out as an upload or delete request. Each
 * request's answer comes back on its own handler, which persists the result and shows the view
 * mode again. A picture picked elsewhere is seen in onResume through QueryAccountInfoManager, and
 * its bytes become the upload body.
 */
package com.lanretix.softclient.rbt.baseline.ui.userinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.common.widget.RoundImageView;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.GlobalConstant;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.UpdateAccountInfoRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.UploadImageRequest;
import com.lanretix.softclient.rbt.baseline.model.UploadImageResp;
import com.lanretix.softclient.rbt.baseline.ui.login.ILoginCallBack;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.view.StringOperateUtil;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息界面
 */
public class UserAccountInfoActivity extends HandleImageBaseActivity implements
		OnCheckedChangeListener, ILoginCallBack {

	/**
	 * Temporary JPEG on external storage; delTempImage removes it on back and after a successful
	 * avatar upload or delete.
	 */
	public static final String tempImagePath = Environment.getExternalStorageDirectory() + "/temp.jpg";
	/**
	 * Sent as the "opertype" request value; only UPDATE_FLAG also adds a "filetype" of png.
	 */
	private static final int DELETE_FLAG = 0;
	private static final int UPDATE_FLAG = 1;
	private static final String TAG = "UserAccountInfoAcitivity";
	/**
	 * CHOOSE_MALE, CHOOSE_FEMALE and CHOOSE_NONE are the only values whichChoose takes.
	 */
	private static final int CHOOSE_MALE = 1;
	private static final int CHOOSE_FEMALE = 2;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static UserAccountInfoActivity instance;
	private static final int CHOOSE_NONE = 0;
	private AccountInfoReceiver accountBroadCast;
	private TextView accountimageTxt;
	private TextView accountimageAddTxt;
	private TextView accountBirthdayYearTxt;
	private ImageButton accountNameDel;
	private ImageButton accountSignatureDel;
	private RelativeLayout photoDelTxt;
	private RelativeLayout captureTxt;
	private RelativeLayout photoTxt;
	private RoundImageView accountHead;
	private RelativeLayout accountHeadLay;
	private RelativeLayout accountNameLay;
	private RelativeLayout accountGenderLay;
	private RelativeLayout accountBirthdayLay;
	private RelativeLayout accountSignatureLay;
	private TextView accountNameTxt;
	private TextView accountGenderTxt;
	private EditText accountNameEdit;
	private EditText accountSignatureTxt;
	private TextView mTopBarTitle;
	/**
	 * Last image URL read from QueryAccountInfoManager; both a blank value and the literal text
	 * "null" mean there is no avatar.
	 */
	private String tempUrl;
	/**
	 * Stored profile array from QueryAccountInfoManager.getUserInfo: index 0 nickname, 1 gender
	 * text, 2 birthday, 3 signature.
	 */
	private String[] accountInfo;
	/**
	 * Copy of the values on screen, taken on submit or back, with the same four indices;
	 * saveToShared persists it after a successful update.
	 */
	private String[] accountEditInfo;
	/**
	 * Baseline the edits are compared against; it is built in fillTheAccountInfo and replaced by a
	 * copy of accountEditInfo after a successful update.
	 */
	private String[] accountSerInfo;
	private String accountName;
	private String accountGender;
	private String accountBirthday;
	private String accountSignature;
	private Resources resources;
	private Button backChangedInfo;
	private Button submitChangedInfo;
	private RadioGroup radioGroup;
	/**
	 * Gender picked on the radio group, kept in step by onCheckedChanged and read whenever gender
	 * text is built.
	 */
	private int whichChoose;
	private Handler updateAccountInfoHandler;
	private Handler updateImageInfoHandler;

	/**
	 * Set while an avatar request is in flight so repeated taps send no second one;
	 * UpdateImageInfoHandler.handleMessage clears it.
	 */
	private boolean mUploadingHeadImg = false;
	/**
	 * Same guard for the profile update request, cleared in
	 * UpdateAccountInfoHandler.handleMessage.
	 */
	private boolean mUpdatingUserInfo = false;
	/**
	 * True when submit found the text unchanged and sent only an avatar request; the image handler
	 * shows its toast only then, and loginSuccessCallBack uses it to choose which request to
	 * resend.
	 */
	protected boolean isOnlyUploadImage = false;
	protected boolean isUp = false;
	/**
	 * Set by the date dialog's cancel listener and read and reset by its dismiss listener.
	 */
	protected boolean isClickCancel = false;
	private boolean isCancel;

	private Calendar calendar = null;
	/**
	 * Starts true because onCreate opens the page with the edit controls filled in.
	 */
	private boolean isEditStatus = true;
	private Drawable drawable;
	private DatePickerDialog dialog = null;
	private Bitmap myBitMap = null;
	/**
	 * Bytes of the picked picture read by getBitMap; they become the body of every avatar request.
	 */
	private byte[] mContent;
	private Uri imageUri;
	private ContentResolver resolver;
	/** 昵称最大字符个数 **/
	private static int NUM_LIMITED_NICK = 32;
	/** 签名最大字符个数 **/
	private static int NUM_LIMITED_SIGN = 125;
	/**
	 * Birthday picked in the date dialog as yyyyMMdd; null until a date is set, and when present
	 * it wins over accountBirthday.
	 */
	protected String tempBirthday;
	protected String tempStr;

	/**
	 * Set by fillTheAccountInfo so that the next focus loss of the nickname box is ignored once
	 * instead of hiding its delete icon.
	 */
	private boolean isRunOncreate = false;
	/**
	 * Raw touch coordinates of the current gesture, used by dispatchTouchEvent and reset to zero
	 * by setDefault.
	 */
	private float firstX = 0;
	private float firstY = 0;
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * True only when the user chose delete while a stored avatar URL existed; it makes submit send
	 * a DELETE_FLAG request.
	 */
	private boolean isClickDelPhoto;
	private String sessionId;
	private String number;
	/**
	 * While true, setDelNameView and setDelSignatureView show nothing; view mode sets it, and
	 * setViewToEdit and onResume clear it.
	 */
	private boolean isDelGone = false;
	private boolean isPhotoChanged = false; // 保存时判断头像是否更改

	private static final String DATE_FORMAT = "yyyyMMdd"; // 格式化日期
	/**
	 * Length of a yyyyMMdd birthday; sendUpdateInfo passes a stored birthday longer than this
	 * unchanged and pads a shorter one with six zeros.
	 */
	private static final int SHORTTIME_LENTH = 8; // 短时长

	/**
	 * Wires every control of the page; initViews calls it last, because every field it touches
	 * must already be found.
	 */
	@Override
	public void bindListener() {
		LogX.getInstance().d(TAG, " bindListener start");

		// Radio changes reach onCheckedChanged below, which only updates whichChoose; the gender
		// text is rewritten later, on focus loss or on save.
		radioGroup.setOnCheckedChangeListener(this);

		accountNameDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the icon too; the keyboard
				// is reopened so typing can go on at once.
				accountNameEdit.setText("");
				Util.openSoftInputFromWindow(UserAccountInfoActivity.this,
						accountNameEdit);
				accountNameDel.setVisibility(View.GONE);
			}
		});
		accountNameLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setToEdit(accountNameEdit);
			}
		});

		// Lets a long nickname scroll inside the read-only text view of view mode.
		accountNameTxt.setMovementMethod(new ScrollingMovementMethod());
		accountNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The delete icon follows the trimmed text, so a name of spaces alone counts as
				// empty; limitedText then cuts the text back if it is over its size budget.
				tempStr = accountNameEdit.getText().toString().trim();
				if (!StringUtils.isBlank(tempStr)) {
					setDelNameView();
				} else {
					accountNameDel.setVisibility(View.GONE);
				}
				limitedText(accountNameEdit, NUM_LIMITED_NICK, s);
			}

		});

		accountNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus with text shows the name's delete icon; losing focus hides it,
				// except for the first loss after fillTheAccountInfo.
				int size = accountNameEdit.getText().length();
				if (hasFocus) {
					if(size > 0) {
						setDelNameView();
					}
				} else {
					if (isRunOncreate) {
						isRunOncreate = false;
					} else {
						accountNameDel.setVisibility(View.GONE);
					}
				}
			}
		});

		accountBirthdayLay.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The platform keeps the dialog built by onCreateDialog and reuses it until
				// removeDialog, so the dialog is rebuilt only after a cancel.
				showDialog(DATE_DIALOG);
			}
		});

		accountSignatureDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSignatureTxt.setText("");
				Util.openSoftInputFromWindow(UserAccountInfoActivity.this,
						accountSignatureTxt);
				accountSignatureDel.setVisibility(View.GONE);
			}
		});

		accountSignatureLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setToEdit(accountSignatureTxt);
			}
		});
		accountSignatureTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				tempStr = accountSignatureTxt.getText().toString().trim();

				// The signature delete icon shows only in edit mode with non-blank text; otherwise
				// the hint comes back.
				if (!StringUtils.isBlank(tempStr) && isEditStatus) {
					setDelSignatureView();
				} else {
					accountSignatureTxt
							.setHint(getString(R.string.account_info_signature_choose));
					accountSignatureDel.setVisibility(View.GONE);
				}
				limitedText(accountSignatureTxt, NUM_LIMITED_SIGN, s);
			}
		});
		
		accountSignatureTxt
		.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int size = accountSignatureTxt.getText().length();
				tempStr = accountSignatureTxt.getText().toString()
						.trim();
				if (StringUtils.isBlank(tempStr) && isEditStatus) {
					accountSignatureTxt
							.setHint(getString(R.string.account_info_signature_choose));
					accountSignatureDel.setVisibility(View.GONE);
				}

				LogX.getInstance().d(TAG, "hasFocus--->" + hasFocus);
				if (hasFocus) {
					if (size > 0) {
						// On focus the cursor goes to the end of the trimmed text; on blur it goes
						// back to 0 so a long signature shows its beginning.
						accountSignatureTxt.setSelection(tempStr.length());
						setDelSignatureView();
					}

				} else {
					accountSignatureTxt.setSelection(0);
				}

			}
		});
		

		backChangedInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backHandle();
			}
		});

		accountGenderTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the gender text swaps it for the radio group.
				controlTipView(false);
			}
		});

		radioGroup.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the radio group loses focus, the choice is copied back into the gender
				// text; CHOOSE_NONE gives an empty text.
				if (!hasFocus) {
					if (whichChoose == CHOOSE_MALE) {
						accountGenderTxt.setText(getString(R.string.account_info_gender_male));
					} else if (whichChoose == CHOOSE_FEMALE) {
						accountGenderTxt.setText(getString(R.string.account_info_gender_female));
					} else {
						accountGenderTxt.setText("");
					}
				}
			}
		});

		accountHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createChooseHeadDialog();
			}
		});
		submitChangedInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode this validates and saves; in view mode it only switches to edit
				// mode.
				if (isEditStatus) {
					// accountName, accountGender and accountSignature are overwritten with the
					// input here, before the snapshot is taken.
					getChangedInfo();
					accountEditInfo = new String[4];
					accountEditInfo = saveChangedInfo();
					// Index 2 may hold a 14-digit stored birthday, which is cut to its first eight
					// digits before the date check.
					String finalSendBirthday = accountEditInfo[2];
					//将长日期转化为短日期 20140316120000——>20140316
					if(!StringUtils.isBlank(finalSendBirthday)) {
						finalSendBirthday = setLongBirthdayToShort(finalSendBirthday);
					}
					
					//判断日期是否合法  20140316
					if (finalSendBirthday == null || finalSendBirthday.length() == 0
							|| isDateEnable(finalSendBirthday)) {
						// With the text the same as the baseline, only the avatar is acted on: a
						// new picture is uploaded, a stored one is deleted, or with no change the
						// page just returns to view mode.
						if (isSameAfterChange()
								|| (accountEditInfo == null && accountSerInfo == null)) {

							if (isPhotoChanged) {
								isOnlyUploadImage = true;
								sendUploadImage(UPDATE_FLAG, sessionId);
							} else if (isClickDelPhoto) {
								isOnlyUploadImage = true;
								sendUploadImage(DELETE_FLAG, sessionId);
							} else {
								setEditToView();
							}
						} else {
							// The session id is read again just before sending, so the request
							// carries the current login.
							setLoginHandler();
							sendUpdateInfo(sessionId);
							hideSoftKey();
						}
					} else {
						ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
								getString(R.string.input_date_format_error), 
								Toast.LENGTH_SHORT);
					}
				} else {
					setViewToEdit();
				}
			}

		});

		LogX.getInstance().d(TAG, " bindListener end");
	}

	protected void setLoginHandler() {
		sessionId = LoginHandleManager.getInstance().getSid(this);
	}

	/**
	 * Builds the four-value snapshot from the controls in the same order as accountSerInfo, so
	 * isSameAfterChange can compare them index by index.
	 */
	protected String[] saveChangedInfo() {
		String[] accountEditInfo2 = new String[4];

		number = SharedPreferencesUtil.getPhoneNumber(this,
				GlobalConstant.AES_KEY);
		String temp = accountNameEdit.getText().toString().trim();
		// The stored phone number is shown as the default nickname, so a nickname equal to it is
		// recorded as empty, matching how saveInfo builds the baseline.
		if (number != null && temp != null && temp.equals(number)) {
			temp = "";
		}
		accountEditInfo2[0] = temp;

		if (whichChoose == CHOOSE_MALE) {
			accountEditInfo2[1] = getString(R.string.account_info_gender_male);
		} else if (whichChoose == CHOOSE_FEMALE) {
			accountEditInfo2[1] = getString(R.string.account_info_gender_female);
		} else {
			accountEditInfo2[1] = "";
		}
		// A date picked in this session wins; otherwise the stored birthday is kept as it is,
		// possibly in its 14-digit form.
		if (StringUtils.isBlank(tempBirthday)) {
			accountEditInfo2[2] = accountBirthday;
		} else {
			accountEditInfo2[2] = tempBirthday;
		}

		accountEditInfo2[3] = accountSignatureTxt
				.getText().toString().trim();
		return accountEditInfo2;
	}

	/**
	 * 
	 * 删除临时文件
	 * 
	 * @return void
	 */
	public void delTempImage() {
		// Deleting a file that is not there is skipped, so this is harmless to call more than
		// once.
		File picture = new File(UserAccountInfoActivity.tempImagePath);
		if (picture.exists()) {
			picture.delete();
		}
	}

	@Override
	protected void initViews() {
		LogX.getInstance().i(TAG, "初始化view");
		mTopBarTitle = (TextView) findViewById(R.id.title_txt);
		mTopBarTitle.setText(R.string.account_info_title);
		// The handlers are made before bindListener, so no request can be sent before its response
		// handler exists.
		updateAccountInfoHandler = new UpdateAccountInfoHandler(this);
		updateImageInfoHandler = new UpdateImageInfoHandler(this);
		accountHead = (RoundImageView) findViewById(R.id.head_image_bitmap);
		accountHeadLay = (RelativeLayout) findViewById(R.id.head_image_lay);
		accountimageTxt = (TextView) findViewById(R.id.head_image_txt);
		accountimageAddTxt = (TextView) findViewById(R.id.head_imageadd_txt);
		accountNameLay = (RelativeLayout) findViewById(R.id.account_name);
		accountNameDel = (ImageButton) findViewById(R.id.account_name_del_icon);
		accountSignatureDel = (ImageButton) findViewById(R.id.account_signature_del_icon);
		accountGenderLay = (RelativeLayout) findViewById(R.id.account_gender);
		accountBirthdayLay = (RelativeLayout) findViewById(R.id.account_birthday);
		accountSignatureLay = (RelativeLayout) findViewById(R.id.account_signature);
		accountNameTxt = (TextView) findViewById(R.id.account_info_name_text);
		accountNameEdit = (EditText) findViewById(R.id.account_info_name_edit);
		accountGenderTxt = (TextView) findViewById(R.id.account_info_gender_edit);
		accountBirthdayYearTxt = (TextView) findViewById(R.id.account_info_birthday_year_edit);
		accountSignatureTxt = (EditText) findViewById(R.id.account_info_signature_edit);
		radioGroup = (RadioGroup) findViewById(R.id.gender_radiogroup);
		submitChangedInfo = (Button) findViewById(R.id.right_img);
		submitChangedInfo.setVisibility(View.VISIBLE);
		backChangedInfo = (Button) findViewById(R.id.back_img);
		bindListener();

	}

	/**
	 * Builds the avatar chooser dialog each time it is shown; its three choices are delete, camera
	 * capture and gallery.
	 */
	protected void createChooseHeadDialog() {
		final Dialog chooseDialog = new Dialog(this, R.style.rbt_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.upload_image_layout, null);
		captureTxt = (RelativeLayout) view.findViewById(R.id.choose_capture_lay);
		photoTxt = (RelativeLayout) view.findViewById(R.id.choose_picture_lay);
		photoDelTxt = (RelativeLayout) view
				.findViewById(R.id.delete_picture_lay);
		photoDelTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting only shows the add-image placeholder and marks the change; nothing is
				// sent until submit.
				drawable = resources.getDrawable(R.drawable.selector_accountinfo_image_bg);
				accountHead.setImageDrawable(drawable);
				isPhotoChanged = false;
				// With no stored URL there is nothing on the server to delete, so isClickDelPhoto
				// stays false.
				if(!StringUtils.isBlank(tempUrl) && !"null".equals(tempUrl)) {
					isClickDelPhoto = true;
				}
				setAddImage();
				chooseDialog.dismiss();
			}
		});
		captureTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source flag is stored in QueryAccountInfoManager before the base class
				// starts the capture with its request code, so the later image handling can tell
				// camera from gallery.
				QueryAccountInfoManager.getInstance().setFromPhoto(false);
				UserAccountInfoActivity.this.startCapture(
						UserAccountInfoActivity.this,
						9001);
				chooseDialog.dismiss();
			}
		});
		photoTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				QueryAccountInfoManager.getInstance().setFromPhoto(true);
				UserAccountInfoActivity.this.startPhoto(
						UserAccountInfoActivity.this,
						9002);
				chooseDialog.dismiss();
			}
		});
		chooseDialog.setCanceledOnTouchOutside(true);
		chooseDialog.setCancelable(true);
		chooseDialog.setContentView(view);
		chooseDialog.show();
	}

	/**
	 * Puts the page into view-mode icon state: both delete icons go and stay hidden until
	 * isDelGone is cleared.
	 */
	private void setEditDelGone() {
		isDelGone = true;
		accountNameDel.setVisibility(View.GONE);
		accountSignatureDel.setVisibility(View.GONE);
	}

	/**
	 * At most one delete icon is visible at a time: showing the name's icon hides the signature's.
	 */
	protected void setDelNameView() {
		if(!isDelGone) {
			accountNameDel.setVisibility(View.VISIBLE);
			accountSignatureDel.setVisibility(View.GONE);
		}
	}

	protected void setDelSignatureView() {
		if(!isDelGone) {
			accountNameDel.setVisibility(View.GONE);
			accountSignatureDel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches from view mode to edit mode, filling the edit controls from the text currently
	 * shown.
	 */
	protected void setViewToEdit() {
		submitChangedInfo.setBackgroundResource(R.drawable.confirm_button_031);
		setHeadImageEdit();
		isDelGone = false;
		String temp;
		String currentGenTxt = accountGenderTxt.getText().toString().trim();
		
		// The radio button is chosen by comparing the shown gender text with the localized
		// strings; any other text leaves CHOOSE_NONE with nothing checked.
		if (currentGenTxt != null
				&& currentGenTxt.equals(getString(R.string.account_info_gender_male))) {
			RadioButton radio = (RadioButton) findViewById(R.id.gender_radio_male);
			whichChoose = CHOOSE_MALE;
			radio.setChecked(true);
		} else if (currentGenTxt != null
				&& currentGenTxt
						.equals(getString(R.string.account_info_gender_female))) {
			RadioButton radio = (RadioButton) findViewById(R.id.gender_radio_female);
			whichChoose = CHOOSE_FEMALE;
			radio.setChecked(true);
		} else {
			whichChoose = CHOOSE_NONE;
		}

		temp = accountNameTxt.getText().toString().trim();
		// An empty nickname is replaced by the stored phone number, the same default used in view
		// mode.
		if (StringUtils.isBlank(temp)) {
			accountNameEdit.setText(number);
		} else {
			accountNameEdit.setText(temp);
		}
		accountNameTxt.setVisibility(View.GONE);
		accountNameEdit.setVisibility(View.VISIBLE);
		accountNameLay.setBackgroundResource(R.drawable.contact_detail_setting_edit);

		temp = accountBirthdayYearTxt.getText().toString().trim();
		if (StringUtils.isBlank(temp)) {
			accountBirthdayYearTxt
					.setHint(getString(R.string.account_info_birthday_choose));
		} else {
			accountBirthdayYearTxt.setText(temp);
		}

		accountNameEdit.setSelection(accountNameEdit.getText().length());
		isEditStatus = true;
		changeTxtStatus(isEditStatus);

		// Edit mode always shows the radio group instead of the gender text.
		controlTipView(false);
	}

	/**
	 * 将后台返回的长日期转换为短日期
	 * @param str 20140326/20140326000000
	 * @return String 日期 格式如：20140326
	 */
	protected String setLongBirthdayToShort(String str) {
		// Keeps the first eight characters, so "20140316" and "20140316000000" both give
		// "20140316"; a string shorter than eight throws StringIndexOutOfBoundsException.
		String temp1 = str.substring(0, 4);
		String temp2 = str.substring(4, 6);
		String temp3 = str.substring(6, 8);
		return temp1 + temp2 + temp3;
	}

	protected void setToEdit(EditText editTxt) {
		editTxt.requestFocus();
		Util.openSoftInputFromWindow(this, editTxt);
	}

	/**
	 * Needs an eight-digit yyyyMMdd string; "20140316" is shown as "2014 - 03 - 16".
	 */
	protected void setBirthdayTxt(String birthday) {
		accountBirthdayYearTxt.setText(birthday.substring(0, 4) + " - "
				+ birthday.substring(4, 6) + " - " + birthday.substring(6, 8));
	}

	private static final int DATE_DIALOG = 0;

	/**
	 * Builds the birthday picker, starting at today when no birthday is stored and at the stored
	 * date otherwise.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG) {
			calendar = Calendar.getInstance();
			if(StringUtils.isBlank(accountBirthday)) {
				dialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// DatePicker months start at 0, so one is added, and single digits
								// get a leading zero: month index 2 with day 5 becomes "03" and
								// "05".
								String tempMonth = String.valueOf(monthOfYear + 1);
								String tempDay = String.valueOf(dayOfMonth);
								if(tempMonth.length() == 1) {
									tempMonth = "0" + tempMonth;
								}
								if(tempDay.length() == 1) {
									tempDay = "0" + tempDay;
								}
								tempBirthday = String.valueOf(year) + tempMonth
										+ tempDay;
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				// The stored date opens the picker; its month is lowered by one for the picker's
				// 0-based months, so "20140316" opens on month index 2, day 16.
				dialog = new DatePickerDialog(this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								
								String tempMonth = String.valueOf(monthOfYear + 1);
								String tempDay = String.valueOf(dayOfMonth);
								tempBirthday = null;
								if(tempMonth.length() == 1) {
									tempMonth = "0" + tempMonth;
								}
								if(tempDay.length() == 1) {
									tempDay = "0" + tempDay;
								}
								tempBirthday = String.valueOf(year) 
										+ tempMonth	+ tempDay;
							}
						}, Integer.parseInt(accountBirthday.substring(0, 4)),
						Integer.parseInt(accountBirthday.substring(4, 6)) - 1,
						Integer.parseInt(accountBirthday.substring(6, 8)));
			} 
		}

		// The platform runs the cancel listener before dismiss, so a cancelled pick drops
		// tempBirthday and removes the cached dialog, and a confirmed pick is shown as text.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isClickCancel) {
					isClickCancel = false;
					tempBirthday = null;
					UserAccountInfoActivity.this.removeDialog(DATE_DIALOG);
				} else {
					if (!StringUtils.isBlank(tempBirthday)) {
						setBirthdayTxt(tempBirthday);
					}
				}

			}
		});

		dialog.setOnCancelListener(new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isClickCancel = true;
			}
		});

		dialog.setTitle(getString(R.string.account_birthday_title));
		return dialog;
	}

	/**
	 * Sends one avatar request at a time; the answer goes to UpdateImageInfoHandler.
	 */
	protected void sendUploadImage(int flag, String sid) {
		LogX.getInstance().d(TAG, "uploadimage send request start");

		if (!mUploadingHeadImg) {
			mUploadingHeadImg = true;
			RequestParams uploadParams = new RBTRequestParams();
			uploadParams.addRequestParam("sid", sid);
			uploadParams.addRequestParam("opertype", flag);
			if (flag == UPDATE_FLAG) {
				uploadParams.addRequestParam("filetype", "png");
				LogX.getInstance().i(TAG, "上传头像");
			} else {
				LogX.getInstance().i(TAG, "删除头像");
			}
			UploadImageRequest uploadRequest = new UploadImageRequest(this,
					updateImageInfoHandler, uploadParams);
			uploadRequest.setRequestMethod(IHttpRequest.RequestMethod.POST);
			// The body is whatever mContent holds from the last getBitMap, for both upload and
			// delete.
			uploadRequest.setBody(mContent);
			uploadRequest.sendHttpRequest();
		}
	}

	/**
	 * Throws away unsaved edits and restores view mode from the accountSerInfo baseline;
	 * backHandle calls it when something changed.
	 */
	private void setEditBackToView() {
		setBackHead();

		accountNameTxt.setVisibility(View.VISIBLE);
		accountNameEdit.setVisibility(View.GONE);
		accountNameLay.setBackgroundResource(0);
		number = SharedPreferencesUtil.getPhoneNumber(this,
				GlobalConstant.AES_KEY);
		// An empty saved nickname is shown as the phone number, as in every view-mode path.
		if (StringUtils.isBlank(accountSerInfo[0])) {
			accountNameTxt.setText(number);
		} else {
			accountNameTxt.setText(accountSerInfo[0]);
		}

		accountGenderTxt.setText(accountSerInfo[1]);
		controlTipView(true);

		setAccountLastBirthday();
		setAccountSignature(accountSerInfo[3]);
		tempBirthday = null;
		submitChangedInfo
				.setBackgroundResource(R.drawable.base_account_info_edit);
		setEditDelGone();
		isEditStatus = false;
		changeTxtStatus(isEditStatus);
	}

	/**
	 * Shows the baseline birthday, which is in short yyyyMMdd form because saveInfo and the submit
	 * snapshot store it that way.
	 */
	private void setAccountLastBirthday() {
		if(!StringUtils.isBlank(accountSerInfo[2])) {
			setBirthdayTxt(accountSerInfo[2]);
		} else {
			accountBirthdayYearTxt.setText("");
			accountBirthdayYearTxt.setHint("");
		}
	}

	/**
	 * Returns to view mode after a save, reloading the stored profile with getAccountInfo so the
	 * page shows what was persisted.
	 */
	protected void setEditToView() {
		setRadioToTxt();
		setEditDelGone();
		setBackHead();
		getAccountInfo();
		accountNameTxt.setVisibility(View.VISIBLE);
		accountNameEdit.setVisibility(View.GONE);
		accountimageTxt.setVisibility(View.GONE);
		accountimageAddTxt.setVisibility(View.GONE);
		number = SharedPreferencesUtil.getPhoneNumber(this,
				GlobalConstant.AES_KEY);
		if (StringUtils.isBlank(accountName)) {
			accountNameTxt.setText(number);
		} else {
			accountNameTxt.setText(accountName);
		}
		accountNameLay.setBackgroundResource(0);

		setAccountSignature(accountSignature);
		
		setAccountLastBirthday();

		tempBirthday = null;
		submitChangedInfo
				.setBackgroundResource(R.drawable.base_account_info_edit);
		isEditStatus = false;
		changeTxtStatus(isEditStatus);
	}

	/**
	 * 显示头像
	 */
	private void setBackHead() {
		// Loads the stored avatar, showing the default head image while loading and on failure;
		// with no URL the default is set directly.
		tempUrl = QueryAccountInfoManager.getImageUrl(this);
		if (!StringUtils.isBlank(tempUrl) && !"null".equals(tempUrl)) {
			LogX.getInstance().d(TAG, "accountHead setBackHead url:" + tempUrl);
			ApplicationImageLoader.getInstance().displayDiscImage(tempUrl,
					accountHead, R.drawable.base_account_info_default_headimage);
		} else {
			setDefaultHead();
		}
		accountimageTxt.setVisibility(View.GONE);
		accountimageAddTxt.setVisibility(View.GONE);
		accountHeadLay
				.setBackgroundResource(R.drawable.base_accountinfo_headimage_bg);
	}

	/**
	 * 设置默认头像
	 */
	private void setDefaultHead() {
		// Default head used in view mode; edit mode with no avatar uses the add-image drawable
		// instead.
		drawable = resources.getDrawable(R.drawable.base_account_info_default_headimage);
		accountHead.setImageDrawable(drawable);
	}

	/**
	 * A blank signature also clears the hint, so view mode shows nothing rather than the edit
	 * prompt.
	 */
	private void setAccountSignature(String signature) {
		if (StringUtils.isBlank(signature)) {
			accountSignatureTxt.setText("");
			accountSignatureTxt.setHint("");
		} else {
			accountSignatureTxt.setText(signature);
		}
	}

	/**
	 * True when all four snapshot values equal the baseline.
	 */
	protected boolean isSameAfterChange() {
		LogX.getInstance().i(
				TAG,
				"accountEditInfo[0]:" + accountEditInfo[0] + "   accountSerInfo[0]:"
						+ accountSerInfo[0] + "  accountEditInfo[1]:"
						+ accountEditInfo[1] + "   accountSerInfo[1]:"
						+ accountSerInfo[1] + "  isSame(accountEditInfo[2]:"
						+ accountSerInfo[2] + "  accountEditInfo[3]:"
						+ accountEditInfo[3]);
		return (accountEditInfo == null || (accountEditInfo != null && accountSerInfo != null
				&& isSame(accountEditInfo[0], accountSerInfo[0])
				&& isSame(accountEditInfo[1], accountSerInfo[1])
				&& isSame(accountEditInfo[2], accountSerInfo[2]) && isSame(
					accountEditInfo[3], accountSerInfo[3])));
	}

	/**
	 * Null never matches, not even null against null, while two empty strings do; saveInfo turns
	 * nulls into empty strings for this reason.
	 */
	private boolean isSame(String string, String string2) {
		return string != null && string2 != null && string.equals(string2);
	}

	/**
	 * 控制按钮返回事件
	 * */
	protected void backHandle() {
		// The temporary image is removed first, whatever happens next.
		delTempImage();
		if (isEditStatus) {
			accountEditInfo = new String[4];
			accountEditInfo = saveChangedInfo();
			LogX.getInstance().i(
					TAG,
					"isSameAfterChange():" + isSameAfterChange()
							+ "  isHandleImageDone():"
							+ QueryAccountInfoManager.getInstance().isHandleImageDone());
			// Leaving needs unchanged text and no picked picture still waiting; otherwise the
			// first back only discards the edits and a second back leaves the page.
			if (isSameAfterChange()
					&& !QueryAccountInfoManager.getInstance().isHandleImageDone()) {
				RBTApplication.getInstance().getUserCookies()
						.setIsFromUserAccountPage(true);
				finish();
			} else {
				setEditBackToView();
			}
		} else {
			RBTApplication.getInstance().getUserCookies()
					.setIsFromUserAccountPage(true);
			finish();
		}

		// Both are reset after either branch, so a discarded birthday pick or picture does not
		// carry over.
		tempBirthday = null;
		QueryAccountInfoManager.getInstance().setHandleImageDone(false);
	}

	protected void hideSoftKey() {
		Util.hideSoftInputFromWindow(this, accountSignatureTxt);
		Util.hideSoftInputFromWindow(this, accountNameEdit);
	}

	/**
	 * Enables or disables every editable control together, then clears focus; this fires the focus
	 * listeners, which update the delete icons and gender text.
	 */
	private void changeTxtStatus(boolean isEditEnable) {
		accountHead.setEnabled(isEditEnable);
		accountNameLay.setEnabled(isEditEnable);
		accountNameEdit.setEnabled(isEditEnable);
		accountGenderLay.setEnabled(isEditEnable);
		accountGenderTxt.setEnabled(isEditEnable);
		radioGroup.setEnabled(isEditEnable);
		accountBirthdayLay.setEnabled(isEditEnable);
		accountBirthdayYearTxt.setEnabled(isEditEnable);
		accountSignatureLay.setEnabled(isEditEnable);
		accountSignatureTxt.setEnabled(isEditEnable);
		
		accountNameEdit.clearFocus();
		accountSignatureTxt.clearFocus();
		accountGenderTxt.clearFocus();
		accountBirthdayYearTxt.clearFocus();
	}

	/**
	 * true shows the gender as text (view mode); false shows the radio group (edit mode).
	 */
	private void controlTipView(boolean isShow) {
		if (isShow) {
			accountGenderTxt.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
		} else {
			accountGenderTxt.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the gender group is handled; a checked id not matching either button counts as no
	 * choice.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.gender_radiogroup:
			if (checkedId == R.id.gender_radio_male) {
				whichChoose = CHOOSE_MALE;
			} else if (checkedId == R.id.gender_radio_female) {
				whichChoose = CHOOSE_FEMALE;
			} else {
				whichChoose = CHOOSE_NONE;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the edit-mode controls from the stored profile and takes the baseline; onCreate and
	 * the broadcast receiver run it after getAccountInfo.
	 */
	private synchronized void fillTheAccountInfo() {
		isRunOncreate = true;
		submitChangedInfo
				.setBackgroundResource(R.drawable.confirm_button_031);

		if (StringUtils.isBlank(accountName)) {
			number = SharedPreferencesUtil.getPhoneNumber(this,
					GlobalConstant.AES_KEY);
			if (number != null) {
				accountNameEdit.setText(number.trim());
			}
		} else {
			accountNameEdit.setText(accountName);
		}

		accountNameEdit.setSelection(accountNameEdit.getText().length());
		accountNameLay
				.setBackgroundResource(R.drawable.contact_detail_setting_edit);

		setHeadImageEdit();

		// The stored gender text is compared with the localized male and female strings, the same
		// way setViewToEdit reads the displayed text.
		String currentGenTxt = accountGender == null ? null : accountGender.trim();
		if (currentGenTxt != null
				&& currentGenTxt.equals(getString(R.string.account_info_gender_male))) {
			RadioButton radio = (RadioButton) findViewById(R.id.gender_radio_male);
			whichChoose = CHOOSE_MALE;
			radio.setChecked(true);
		} else if (currentGenTxt != null
				&& currentGenTxt
						.equals(getString(R.string.account_info_gender_female))) {
			RadioButton radio = (RadioButton) findViewById(R.id.gender_radio_female);
			whichChoose = CHOOSE_FEMALE;
			radio.setChecked(true);
		} else {
			whichChoose = CHOOSE_NONE;
		}

		if (!StringUtils.isBlank(accountBirthday)) {
			setBirthdayTxt(accountBirthday);
		}

		accountSignatureTxt.setText(accountSignature);

		// The baseline is taken only after the nickname box is filled, because saveInfo reads that
		// box.
		accountSerInfo = new String[4];
		accountSerInfo = saveInfo(accountSerInfo);
		
		changeTxtStatus(isEditStatus);
		controlTipView(false);
	}

	/**
	 * Shows the avatar for edit mode: the bundled image in the local demo, the stored URL when it
	 * has content, and the add-image placeholder otherwise.
	 */
	private void setHeadImageEdit() {
		if (isLocalDemo()) {
			Drawable drawable = this.getBaseContext().getResources()
					.getDrawable(R.drawable.localversion_head_image);
			accountHead = (RoundImageView) findViewById(R.id.head_image_bitmap);
			accountHead.setImageDrawable(drawable);
			setEditImage();
		} else {
			tempUrl = QueryAccountInfoManager.getImageUrl(this);
			if (!StringUtils.isBlank(tempUrl) && !"null".equals(tempUrl)) {
				if (QueryAccountInfoManager.getIsUrlContentNull(this)) {
					setNoImageDefault();
				} else {
					LogX.getInstance().d(TAG, "accountHead setHeadImageEdit url:" + tempUrl);
					ApplicationImageLoader.getInstance().displayDiscImage(tempUrl,
							accountHead, R.drawable.base_account_info_default_headimage);
					setEditImage();
				}
			} else {
				setNoImageDefault();
			}
		}
	}

	/**
	 * The placeholder is never set in the local demo, which always has its bundled image.
	 */
	private void setNoImageDefault() {
		if(!isLocalDemo()) {
			drawable = resources.getDrawable(R.drawable.selector_accountinfo_image_bg);
			accountHead.setImageDrawable(drawable);
			setAddImage();
		}
	}

	/**
	 * Add-image look: the "add" label is shown and the head frame background is removed.
	 */
	private void setAddImage() {
		accountimageTxt.setVisibility(View.GONE);
		accountimageAddTxt.setVisibility(View.VISIBLE);
		accountHeadLay.setBackgroundResource(0);
	}

	/**
	 * Edit-image look: the edit label and the head frame background are shown.
	 */
	private void setEditImage() {
		accountimageTxt.setVisibility(View.VISIBLE);
		accountimageAddTxt.setVisibility(View.GONE);
		accountHeadLay
				.setBackgroundResource(R.drawable.base_accountinfo_headimage_bg);
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.rbt_accountinfo_layout;
	}

	/**
	 * Copies the current input into the account fields used for the view-mode display; birthday is
	 * not touched here.
	 */
	private void getChangedInfo() {
		accountName = accountNameEdit.getText().toString().trim();
		if (whichChoose == CHOOSE_MALE) {
			accountGender = getString(R.string.account_info_gender_male);
		} else if (whichChoose == CHOOSE_FEMALE) {
			accountGender = getString(R.string.account_info_gender_female);
		} else {
			accountGender = "";
		}
		accountSignature = accountSignatureTxt.getText().toString().trim();
	}

	/**
	 * Writes the radio choice into the gender text and shows that text instead of the group.
	 */
	private void setRadioToTxt() {
		if (whichChoose == CHOOSE_MALE) {
			accountGenderTxt.setText(getString(R.string.account_info_gender_male));
		} else if (whichChoose == CHOOSE_FEMALE) {
			accountGenderTxt.setText(getString(R.string.account_info_gender_female));
		} else {
			accountGenderTxt.setText("");
		}
		controlTipView(true);
	}

	/**
	 * The local demo accepts every date; otherwise the date must pass Util.isValidDate and fall on
	 * or before today, both parsed at midnight as yyyyMMdd so today itself passes.
	 */
	private boolean isDateEnable(String data) {
		boolean z = true;
		if (!isLocalDemo()) {
			// 判断生日日期是否合法，以及合法生日是否早于或等于当前日期。
			if (Util.isValidDate(data)) {
				Date userInput = strToDate(data);
				Date currentDate = strToDate(getCurrentYMD());
				long between = userInput.getTime() - currentDate.getTime();
				if(userInput != null && currentDate != null &&
						(userInput.before(currentDate) || between == 0)) {
					return z;
				}
			}
			z = false;
		}
		return z;
	}

	/**
	 * 将字符串转为时间格式
	 * @param 字符串时间 String
	 * @return 时间格式Date
	 */
	public static Date strToDate(String strDate) {
		// A new formatter is made per call; a string that does not parse gives null and a printed
		// stack trace.
		SimpleDateFormat formatter1 = new SimpleDateFormat(DATE_FORMAT);
		Date strtodate = null;
		try {
			strtodate = formatter1.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strtodate;
	}

	/**
	 * 获取当前日期
	 * @return String类型当前日期
	 */
	private String getCurrentYMD() {
		// Today's date in the device's default time zone as yyyyMMdd, so it compares day to day
		// with strToDate.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The order matters: resources must be set before initViews leads to
			// fillTheAccountInfo, whose placeholder images use it, and the views must exist before
			// the receiver can refill them.
			super.onCreate(savedInstanceState);
			instance = this;
			setContentView(getActivityLayout());
			resources = this.getBaseContext().getResources();
			sessionId = LoginHandleManager.getInstance().getSid(this);
			initViews();
			accountBroadCast = new AccountInfoReceiver();
			IntentFilter accountFilter = new IntentFilter(
					"account.info.action");
			registerReceiver(accountBroadCast, accountFilter);
			getAccountInfo();
			fillTheAccountInfo();
		}

	/**
	 * 获取本地存储信息
	 **/
	private synchronized void getAccountInfo() {
		// The stored array is read as four values; when it is null, the earlier account fields
		// stay as they were.
		accountInfo = QueryAccountInfoManager.getUserInfo(this);
		tempUrl = QueryAccountInfoManager.getImageUrl(this);
		if (accountInfo != null) {
				accountName = accountInfo[0];
				accountGender = accountInfo[1];
				accountBirthday = accountInfo[2];
				accountSignature = accountInfo[3];
				LogX.getInstance().i(
						TAG,
						"accountInfo size:" + accountInfo.length
								+ " accountName:" + accountName
								+ "   accountGender" + accountGender
								+ "   accountBirthday:" + accountBirthday
								+ "  accountSignature");
			} else {
				LogX.getInstance().i(TAG,"accountInfo=null");
			}
	}

	/**
	 * Fills the given array as the baseline, turning null account fields into empty strings so
	 * isSame can match them.
	 */
	private String[] saveInfo(String[] info) {
		LogX.getInstance().i(
				TAG,
				"saveInfo:" + accountName +" " + accountGender+ " " + accountBirthday +" " + accountSignature);
		number = SharedPreferencesUtil.getPhoneNumber(this,
				GlobalConstant.AES_KEY);
		if(accountName == null) {
			accountName = "";
		}
		if(accountGender == null) {
			accountGender = "";
		}
		if(accountBirthday == null) {
			accountBirthday = "";
		}
		if(accountSignature == null) {
			accountSignature = "";
		}
		
		// 昵称默认号码时
		String temp = accountNameEdit.getText().toString().trim();
		// A nickname box holding just the phone number counts as no nickname; anything else
		// records the stored accountName, not the box text.
		if (!StringUtils.isBlank(temp) && temp.equals(number)) {
			temp = "";
		}else {
			temp = accountName;
		}
		info[0] = temp;
		// setAccountBirthday is called for its side effect too: it shortens accountBirthday to
		// yyyyMMdd.
		temp = setAccountBirthday();
		info[1] = accountGender;
		info[2] = temp;
		info[3] = accountSignature;

		LogX.getInstance().i(
				TAG,
				"saveInfo after:" + info[0] +" " + info[1]+ " " + info[2] +" " + info[3]);
		return info;
	}

	/***
	 * 保存更新信息到SharedPreferences
	 */
	public void saveToShared() {
		// The copy becomes the new baseline; each of the four values is then persisted at its own
		// index through setNull.
		accountSerInfo = saveUpdateInfo(accountEditInfo);
		QueryAccountInfoManager.setUserInfo(this, QueryAccountInfoManager
				.getInstance().setNull(accountEditInfo[0]),
				0);
		QueryAccountInfoManager.setUserInfo(this, QueryAccountInfoManager
				.getInstance().setNull(accountEditInfo[1]),
				1);
		QueryAccountInfoManager.setUserInfo(this, QueryAccountInfoManager
				.getInstance().setNull(accountEditInfo[2]),
				2);
		QueryAccountInfoManager.setUserInfo(this, QueryAccountInfoManager
				.getInstance().setNull(accountEditInfo[3]),
				3);
	}

	/**
	 * Element-by-element copy, so the baseline array is separate from the snapshot array that
	 * later submits replace.
	 */
	private String[] saveUpdateInfo(String[] accountEditInfo2) {
		int len = accountEditInfo2.length;
		String[] outSerInfo = new String[len];
		for (int i = 0; i < len; i++) {
			outSerInfo[i] = accountEditInfo2[i];
		}
		return outSerInfo;
	}

	/**
	 * Picked date first, else the stored birthday, which is cut to yyyyMMdd in place so later
	 * reads see the short form.
	 */
	private String setAccountBirthday() {
		String temp;
		if (tempBirthday != null && !StringUtils.isBlank(tempBirthday)) {
			temp = tempBirthday;
		} else {
			if(!StringUtils.isBlank(accountBirthday)){
				accountBirthday = setLongBirthdayToShort(accountBirthday);
			}
			temp = accountBirthday;
		}
		return temp;
	}

	/**
	 * Sends the profile update, reading the nickname and signature straight from the controls and
	 * the gender from the submit snapshot.
	 */
	protected void sendUpdateInfo(String sid) {
		LogX.getInstance().d(TAG, "queryaccountinfo send request start");
		if (!mUpdatingUserInfo) {
			mUpdatingUserInfo = true;
			// The account fields are reloaded from storage here, so the birthday fallback below
			// uses the stored value.
			getAccountInfo();
			String sendTemp = "";
			RequestParams updateParams = new RBTRequestParams();
			updateParams.addRequestParam("sid", sid);
			number = SharedPreferencesUtil.getPhoneNumber(this,
					GlobalConstant.AES_KEY);
			String temp = accountNameEdit.getText().toString().trim();
			if (!StringUtils.isBlank(temp) && temp.equals(number)) {
				updateParams.addRequestParam("nickname", "");
			} else {
				updateParams.addRequestParam("nickname", temp);
			}
			// Gender code: "1" for the male string, "2" for any other non-blank text, "" when none
			// was chosen.
			if (!StringUtils.isBlank(accountEditInfo[1])) {
				if (accountEditInfo[1].equals(getString(R.string.account_info_gender_male))) {
					sendTemp = "1";
				} else {
					sendTemp = "2";
				}
			}

			updateParams.addRequestParam("sex", sendTemp);
			String birthDayTemp = "";
			// The server form is 14 digits: a picked "20140316" is sent as "20140316000000", and a
			// stored value already longer than eight digits is sent as it is.
			if (!StringUtils.isBlank(tempBirthday)) {
				birthDayTemp = tempBirthday + "000000";
			} else if (!StringUtils.isBlank(accountBirthday)) {
				if (accountBirthday.length() > SHORTTIME_LENTH) {
					birthDayTemp = accountBirthday;
				} else {
					birthDayTemp = accountBirthday + "000000";
				}
			}
			updateParams.addRequestParam("birthday", birthDayTemp);
			// The signature is sent untrimmed, unlike the trimmed copy in the snapshot.
			updateParams.addRequestParam("signature", accountSignatureTxt.getText()
					.toString());
			UpdateAccountInfoRequest updateRequest = new UpdateAccountInfoRequest(
					this, updateAccountInfoHandler, updateParams);
			updateRequest.sendHttpRequest();
			LogX.getInstance().d(TAG,"queryaccountinfo send request end");
		}
	}

	/*******************************************************************************
	 **************************** 网络请求与返回数据处理 *****************************
	 ******************************************************************************/

	private class AccountInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any "account.info.action" broadcast reloads the stored profile and refills the edit
			// controls with it.
			if (intent.getAction().equals("account.info.action")) {
				LogX.getInstance().i(TAG, "receive ACCOUNT_INFO_ACTION");
				getAccountInfo();
				fillTheAccountInfo();
			}
		}

	}

	/**
	 * Answers the profile update request.
	 */
	public class UpdateAccountInfoHandler extends
			CommonResponseHandler<UserAccountInfoActivity> {

		public UpdateAccountInfoHandler(UserAccountInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The in-flight flag is cleared before the base class dispatches to success or error,
			// so a chained request can be sent from handleSuccess.
			mUpdatingUserInfo = false;
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object data) {
			// Persisting comes first so that setEditToView, which reloads from storage, shows the
			// new values; a pending avatar change is sent afterwards.
			saveToShared();
			setEditToView();
			ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
					getString(R.string.update_account_info_success), Toast.LENGTH_SHORT);
			if (isPhotoChanged) {
				sendUploadImage(UPDATE_FLAG, sessionId);
			} else if (isClickDelPhoto) {
				sendUploadImage(DELETE_FLAG, sessionId);
			}
		}

		@Override
		protected boolean handleError(int errorCode) {
			// Both listed codes show the update error toast; every code then goes on to the base
			// handling.
			switch (errorCode) {
			case 200001:
			case 200002:
				ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
						getString(R.string.update_account_info_error),
						Toast.LENGTH_SHORT);
				break;
			}
			return super.handleError(errorCode);
		}
	}

	/**
	 * Answers the avatar upload or delete request.
	 */
	public class UpdateImageInfoHandler extends
			CommonResponseHandler<UserAccountInfoActivity> {

		public UpdateImageInfoHandler(UserAccountInfoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			mUploadingHeadImg = false;
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object data) {
			UploadImageResp resp = (UploadImageResp) data;
			if (isLocalDemo()) {
				QueryAccountInfoManager.setImageUrl(
						UserAccountInfoActivity.this,
						"accinfo/localversion_head_image.png");
			} else {
				// A delete, or a reply without a URL, clears the stored URL; otherwise the new URL
				// is stored for later loads.
				if (!StringUtils.isBlank(resp.getUrl()) && !isClickDelPhoto) {
					LogX.getInstance().d(TAG,"userHead Image url:" + resp.getUrl());
					QueryAccountInfoManager
							.setImageUrl(
									UserAccountInfoActivity.this,
									resp.getUrl());
				} else {
					QueryAccountInfoManager.setImageUrl(
							UserAccountInfoActivity.this, null);
				}
			}
			setEditToView();
			delTempImage();
			// The toast shows only for avatar-only saves, since after a profile update the success
			// toast has already been shown.
			if (isOnlyUploadImage) {
				isOnlyUploadImage = false;
				if (isClickDelPhoto) {
					LogX.getInstance().i(TAG,"头像删除成功");
					ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
							getString(R.string.del_head_image_success),
							Toast.LENGTH_SHORT);
				} else {
					LogX.getInstance().i(TAG,"头像上传成功");
					ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
							getString(R.string.upload_head_image_success),
							Toast.LENGTH_SHORT);
				}
			}
			// Both avatar flags are reset after every success, ending the pending change.
			isClickDelPhoto = false;
			isPhotoChanged = false;
		}

		@Override
		protected boolean handleError(int errorCode) {
				// Any error code gives the same toast and returns false without calling the base
				// handling.
				ToastUtils.showCustomeToast(UserAccountInfoActivity.this, 
						getString(R.string.upload_head_image_error),
						Toast.LENGTH_SHORT);
			return false;
		}
	}

	/**
	 * Handles returning from the camera or gallery: a picture waiting in QueryAccountInfoManager
	 * becomes the pending avatar change.
	 */
	@Override
	protected void onResume() {
		LogX.getInstance().i(TAG, "onResume");
		isDelGone = false;
		if (QueryAccountInfoManager.getInstance().isHandleImageDone()) {
			isClickDelPhoto = false;
			isPhotoChanged = true;
			setEditImage();
			// getBitMap also fills mContent, which the later upload sends as its body.
			accountHead.setImageBitmap(getBitMap());
			setDelNameView();
		} else {
			// With a delete pending, the stored avatar is not reloaded, so the placeholder stays.
			if(!isClickDelPhoto) {
				setHeadImageUrl();
			}
		}
		super.onResume();
	}

	/**
	 * Reloads the stored avatar without changing the labels or the frame; a blank or "null" URL
	 * leaves the view as it is.
	 */
	private void setHeadImageUrl() {
		tempUrl = QueryAccountInfoManager.getImageUrl(this);
		if (!StringUtils.isBlank(tempUrl) && !"null".equals(tempUrl)) {
			if (QueryAccountInfoManager.getIsUrlContentNull(this)) {
				setNoImageDefault();
			} else {
				LogX.getInstance().i(TAG,"accountHead 获取到的图片：" + tempUrl);
				ApplicationImageLoader.getInstance().displayDiscImage(tempUrl,
						accountHead, R.drawable.base_account_info_default_headimage);
			} 
		}
	}

	/**
	 * Reads the picked image's bytes into mContent, decodes them and rounds the corners with
	 * radius 10; if reading fails the exception is printed and mContent keeps its earlier value.
	 */
	private Bitmap getBitMap() {
		resolver = getContentResolver();
		imageUri = QueryAccountInfoManager.getInstance().getImageUri();
		try {
			mContent = readStream(resolver.openInputStream(Uri.parse(imageUri
					.toString())));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		myBitMap = getPicFromBytes(mContent, null);
		Bitmap outBitmap = BitmapManager.INSTANCE.getRoundedCornerBitmap(myBitMap, 10);
		return outBitmap;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns all bytes.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while (true) {

			int len = inStream.read(buffer);
			if (len == -1)
				break;
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;

	}

	/**
	 * Returns null for null bytes; BitmapFactory also returns null for bytes it cannot decode.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, so no broadcast reaches a destroyed
		// page.
		unregisterReceiver(accountBroadCast);
		hideSoftKey();
		instance = null;
	}

	// 根据手势位置改变，隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard after a drag: a press that moves more than 5 pixels on either axis
		// before UP, for example from (100,200) to (100,210), hides it, while a tap that moves
		// under that only resets the state.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			firstX = ev.getRawX();
			firstY = ev.getRawY();
		} else if (action == MotionEvent.ACTION_UP) {
			if (!isCancel) {
				isUp = true;
				lastX = ev.getRawX();
				lastY = ev.getRawY();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			if (!isUp) {
				isCancel = true;
				lastX = ev.getRawX();
				lastY = ev.getRawY();
			}
		}

		if ((Math.abs(firstX - lastX) > 5 || Math.abs(firstY - lastY) > 5)
				&& isUp) {

			setDefault();
			Util.hideSoftInputFromWindow(this, accountNameEdit);
			Util.hideSoftInputFromWindow(this, accountSignatureTxt);
		} else {
			// A cancelled gesture, such as one taken over by a scrolling view, hides the keyboard
			// once it has moved more than 1 pixel.
			if (Math.abs(firstX - lastX) > 1 || Math.abs(firstY - lastY) > 1) {
				if (isCancel) {
					setDefault();
					Util.hideSoftInputFromWindow(this, accountNameEdit);
					Util.hideSoftInputFromWindow(this, accountSignatureTxt);
				}
			}

			if (isUp || isCancel) {
				setDefault();
			}
		}
		// The event always goes on to the normal dispatch, so this watching never consumes
		// touches.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Clears the gesture state so the next press starts from zero.
	 */
	private void setDefault() {
		isUp = false;
		isCancel = false;
		firstX = 0;
		firstY = 0;
		lastX = 0;
		lastY = 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDis = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Only the first down press of back is handled, through backHandle, and consumed; repeats
		// and other keys go to the normal dispatch.
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			backHandle();
			isDis = true;
		} else {
			super.dispatchKeyEvent(event);
			isDis = false;
		}

		return isDis;
	}

	public static UserAccountInfoActivity getInstance() {
		return instance;
	}

	/**
	 * After a new login, the request that was wanted is sent again with the new session id, using
	 * the same avatar-only test as submit.
	 */
	@Override
	public void loginSuccessCallBack(String sid) {
		if (isOnlyUploadImage) {
			if (isClickDelPhoto) {
				sendUploadImage(DELETE_FLAG, sid);
			} else {
				sendUploadImage(UPDATE_FLAG, sid);
			}
		} else {
			sendUpdateInfo(sid);
		}

	}

	@Override
	public void loginFailedCallBack() {

	}

	@Override
	public void loginCancelCallBack() {

	}

	public void onLoadingStarted(String imageUri, View view) {

	}

	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	/**
	 * Image loader callback: shows the loaded bitmap on the head view and redraws it.
	 */
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		accountHead.setImageBitmap(loadedImage);
		accountHead.invalidate();
	}

	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * 控制EditText文本字符个数
	 * @param editText
	 * @param numLimited
	 */
	private void limitedText(EditText editText, int numLimited, Editable s) {
		// The budget is twice the limit minus StringOperateUtil.count2BytesChar of the text; a
		// nickname limit of 32 gives 64 and a signature limit of 125 gives 250.
		int textNumber = numLimited * 2
				- StringOperateUtil.count2BytesChar(s.toString());
		int selectionStart = editText.getSelectionStart();
		int selectionEnd = editText.getSelectionEnd();
		LogX.getInstance().d(TAG,"textNumber--->" + textNumber
				+ ",selectionStart--->selectionEnd--->" + selectionEnd);

		if (textNumber < 0) {
			// When over budget, the character before the selection is removed; setText fires the
			// watcher again, so trimming repeats until the budget is no longer negative.
			selectionStart--;
			try {
				s.delete(selectionStart, selectionEnd);
				editText.setText(s);
				editText.setSelection(editText.getText().length());
			} catch (Exception e) {
				LogX.getInstance().e(TAG, e.getMessage());
			}
			ToastUtils.showCustomeToast(getApplicationContext(),
					R.string.signature_editview_over_maxnumber,
					Toast.LENGTH_LONG);
		}
	}
}
