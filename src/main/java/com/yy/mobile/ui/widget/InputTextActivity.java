/*
 * Full-screen text editor that a caller starts for a result. Intent extras pick the title, hint,
 * starting text, line settings, length limit and a mode string (onlySign). The Save button hands
 * the trimmed text back through setResult, with a result code that depends on the mode. Signature
 * and description modes limit length with a weighted-count watcher, and all other modes use a
 * plain character filter. Nickname, signature and description results return at once after local
 * checks; artist-name and remark modes send a request through CoreManager and finish only when the
 * matching @CoreEvent callback reports success.
 */
package com.yy.mobile.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameConfig;
import com.garvato.core.artistname.ArtistNameCore;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称等信息界面
 */
public class InputTextActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate. KEY_ARTIST_NAME carries a boolean lock flag, not a name,
     * and KEY_TEXT supplies both the starting text and the artist name that Save compares against.
     */
    public static final String KEY_TITLE = "key_set_title";
    public static final String KEY_SINGLE_LINE = "key_set_single_line";
    public static final String KEY_MAX_TEXT_NUM = "key_set_max_text_num";
    public static final String KEY_TEXT = "key_set_text";
    public static final String KEY_LINES = "key_set_lines";
    public static final String KEY_ONLY_SIGN = "key_set_only_sign";
    /**
     * Extra key under which the edited text is returned in the result Intent.
     */
    public static final String RESULT_INPUT_TEXT = "result_input_text";
    public static final String KEY_TIPS_TEXT = "key_tips_text";
    public static final String KEY_ARTIST_UID = "key_artist_uid";
    public static final String KEY_ARTIST_NAME = "key_artist_name";
    public static final String KEY_ARTIST_NAME_DATE = "key_artist_name_date";


    public static final String KEY_SET_HINT = "key_set_hint";
    public static final String KEY_ANCHOR_UID = "key_anchor_uid";

    /**
     * Result codes passed to setResult in place of RESULT_OK, so the caller tells the edited field
     * by the code. A successful artist-name save is also reported as RESULT_NICKNAME.
     */
    public static final int RESULT_NICKNAME = 0x2;
    public static final int RESULT_SIGNATURE = 0x4;
    public static final int RESULT_REMARK = 0x5;
    public static final int RESULT_DESCRIPTION = 0x6;
    /**
     * Weighted limit used by textWatcher. It is static, so every instance shares it, and each
     * onCreate overwrites it with KEY_MAX_TEXT_NUM (default 20).
     */
    public static int maxTextLength = 20;

    private DialogManager dialogManager;

    private EditText editText;
    private TextView  tipsText;
    //额外的文字
    private String extraText;
    /**
     * onlySign的值说明：
     * 昵称：NICKNAME
     * 签名：SIGNATURE
     * 简介：DESCRIPTION
     * 请勿增删修改
     */
    private String onlySign = "";
    /**
     * Together with artistNameDate == 1 this makes the field read-only and hides Save.
     */
    private boolean artistNameLocked = false;
    private int artistNameDate;
    public long anchorUid;
    /**
     * Filled from intent extras. artistName starts as the initial text and is replaced by the
     * submitted name just before the update request.
     */
    public String artistUid = "";
    public String artistName = "";
    /**
     * Plain character limit used by the LengthFilter and by the remark length check.
     */
    private int defaultMaxLength = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k6);

        String title = "";
        String hint = "";
        int lines = 100;

        Intent intent = getIntent();
        String text = "";
        boolean setSingleLine = false;
        // Absent extras fall back to the defaults given here. getStringExtra gives null for a
        // missing string, so onlySign, title, hint and artistUid can be null.
        if (intent != null) {
            anchorUid = intent.getLongExtra(KEY_ANCHOR_UID, 0);
            artistUid = intent.getStringExtra(KEY_ARTIST_UID);
            title = intent.getStringExtra(KEY_TITLE);
            hint = intent.getStringExtra(KEY_SET_HINT);
            onlySign = intent.getStringExtra(KEY_ONLY_SIGN);
            artistNameLocked = intent.getBooleanExtra(KEY_ARTIST_NAME, false);
            setSingleLine = intent.getBooleanExtra(KEY_SINGLE_LINE, false);
            defaultMaxLength = intent.getIntExtra(KEY_MAX_TEXT_NUM, 20);
            maxTextLength = defaultMaxLength;
            lines = intent.getIntExtra(KEY_LINES, 100);
            // Empty starting text stays "", so artistName also keeps its empty default.
            if (!StringUtils.isEmpty(intent.getStringExtra(KEY_TEXT))) {
                text = intent.getStringExtra(KEY_TEXT);
                artistName = text;
            }
            if (intent.getIntExtra(KEY_ARTIST_NAME_DATE, 0) != 0) {
                artistNameDate = intent.getIntExtra(KEY_ARTIST_NAME_DATE, 0);
            }
        } else {
            // Without an intent only a default title is set, and every other setting keeps its
            // local default.
            title = this.getString(R.string.ag6);
            hint = "";
        }


        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(title);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btnLayout = getLayoutInflater().inflate(R.layout.mz, null);
        TextView btnTxtView = (TextView) btnLayout.findViewById(R.id.go);
        btnTxtView.setText("保存");
        btnTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个性签名和简介可以换行，其他不能换行
                if (!"SIGNATURE".equals(onlySign) && !"DESCRIPTION".equals(onlySign)) {
                    editText.setText(editText.getText().toString().replaceAll("\n", ""));
                }
                ResultNewIntent();
            }
        });
        titleBar.setRightView(btnLayout);
        // The tips view becomes visible only through textWatcher, so it shows the remaining count
        // only in signature and description modes.
        tipsText = (TextView) findViewById(com.lib_zxing.R.id.tips_text);
        editText = (EditText) findViewById(R.id.aml);

        if (!com.yy.mobile.util.StringUtils.isNullOrEmpty(hint)) {
            editText.setHint(hint);
        }

        // Signature and description use the weighted count of getTextLength against maxTextLength.
        // All other modes cap the raw character count at defaultMaxLength through an InputFilter,
        // so the two groups measure length differently.
        if (onlySign != null && (onlySign.equals("SIGNATURE") || onlySign.equals("DESCRIPTION"))) {
            editText.addTextChangedListener(textWatcher);
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultMaxLength)});
        }

        editText.setLines(lines);
        editText.setSingleLine(setSingleLine);
        // The watcher is attached before this setText, so it runs once on the prefilled text: the
        // remaining-count tip appears, and prefilled text over the limit is trimmed.
        editText.setText(text);
        editText.setSelection(editText.length());
        // Resizes the window when the soft keyboard opens, so the editor stays visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (artistNameLocked && artistNameDate == 1) {
            btnTxtView.setVisibility(View.GONE);
            editText.setEnabled(false);
        }
    }

    /**
     * Watcher for signature and description. After every edit it shows how many weighted units
     * remain and, when the limit is passed, cuts characters off the end.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        String remainingHint = "还可以输入";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With maxTextLength 20 and the text "ab中" (weighted 2), the tip shows 18 remaining.
            // Empty text hides the tip.
            if (s.length() != 0) {
                int data_length = (int) (maxTextLength - getTextLength(s.toString()));
                tipsText.setText(remainingHint + data_length + "字");
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
            // Drops one char at a time from the end until the weighted length fits. For example,
            // with a limit of 2, "abc中" (0.5+0.5+0.5+1 = 2.5, rounded to 3) loses 中 and becomes
            // "abc" (1.5, rounded to 2).
            if (getTextLength(s.toString()) > maxTextLength) {
                int editStart = Selection.getSelectionEnd(s);
                String tempStr = s.toString();
                while (true) { // 删除末尾字符，直到不超过限制长度
                    if (getTextLength(tempStr) <= maxTextLength) {
                        break;
                    }
                    tempStr = tempStr.substring(0, tempStr.length() - 1);
                }
                // setText re-enters afterTextChanged with text that now fits, so the nested call
                // only updates the tip. The saved cursor position is then clamped to the shorter
                // text.
                editText.setText(tempStr);
                Editable edt = editText.getText();
                int newLength = edt.length();
                if (editStart <= newLength) {
                    Selection.setSelection(edt, editStart);
                } else {
                    Selection.setSelection(edt, newLength);
                }
            }
        }
    };

    /**
     * 换一种长度算法（一个汉字的字节数为中文模式：2，英文模式：1）
     */
    private long getTextLength(CharSequence s) {
        // Chars 1 to 126 count half a unit, and every other char, including 0 and 127, counts one.
        // The sum is rounded half up, so "abc" gives 1.5 → 2 and "a中" gives 1.5 → 2.
        double len = 0;

        for (int i = 0; i < s.length(); i++) {
            char tmp = s.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }

        return Math.round(len);
    }


    /**
     * 点击设置
     */
    public void ResultNewIntent() {
        Logger2.info(this, "max--ResultNewIntent=" + onlySign);
        // Dispatches on onlySign. Signature, description and nickname finish at once with their
        // own result codes, while artist name and remarks start requests whose callbacks finish
        // the activity. An unrecognised mode does nothing, and a null mode returns the text as a
        // nickname without any check.
        if (onlySign != null) {
            if (onlySign.equals("SIGNATURE")) { //修改个性签名
                String text = editText.getText().toString().trim();
                Logger2.info(this, "jo-- ResultNewIntent " + text);
                // A high-sensitivity hit only shows a toast and keeps the activity open for
                // editing.
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(text)) {
                    Logger2.debug("containHighSensitiveWord", text);
                    toast(R.string.b8);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT_INPUT_TEXT, text);
                    setResult(RESULT_SIGNATURE, data);
                    finish();
                }
            } else if (onlySign.equals("DESCRIPTION")) { //修改简介
                String text = editText.getText().toString().trim();
                Logger2.info(this, "jo-- ResultNewIntent " + text);
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(text)) {
                    Logger2.debug("containHighSensitiveWord", text);
                    toast(R.string.b8);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT_INPUT_TEXT, text);
                    setResult(RESULT_DESCRIPTION, data);
                    finish();
                }

            } else if (onlySign.equals("NICKNAME")) { //修改我的昵称
                String text = editText.getText().toString().trim();
                // A blank nickname is rejected before the sensitive-word check runs.
                if (ValidUtils.isBlank(text)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(text)) {
                    Logger2.debug("containHighSensitiveWord", text);
                    toast(R.string.b8);
                } else {
                    Intent data = new Intent();
                    data.putExtra(RESULT_INPUT_TEXT, text);
                    setResult(RESULT_NICKNAME, data);
                    finish();
                }
            } else if (onlySign.equals("ARTIST")) {  //修改艺名
                // checkNetToast gates the whole artist-name path. The checks then run in this
                // order: blank, unchanged, sensitive words, allowed characters, length.
                if (checkNetToast()) {
                    String text = editText.getText().toString().trim();
                    if (ValidUtils.isBlank(text)) {
                        Toast.makeText(this, "艺名不能为空", Toast.LENGTH_SHORT).show();
                    } else if (text.equals(artistName)) {
                        Toast.makeText(this, "艺名没有修改", Toast.LENGTH_SHORT).show();
                    } else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(text)) {
                        Logger2.debug("isArtistName containHighSensitiveWord", text);
                        toast(R.string.b8);
                    } else if (!validateUserName(text)) {
                        Logger2.debug("isArtistName validateUserName", text);
                        Toast.makeText(this, "艺名不能包含非法字符", Toast.LENGTH_SHORT).show();
                    } else if (checkLength("艺名", 10, text)) {
                        // From here artistName holds the submitted name. onSetUserArtistPropRsp
                        // returns this value, and the next Save compares against it.
                        artistName = text;

                        // The progress dialog stays up until onSetUserArtistPropRsp or onDestroy
                        // dismisses it.
                        if (dialogManager == null) {
                            dialogManager = getDialogManager();
                        }
                        if (!dialogManager.isDialogShowing()) {
                            dialogManager.showProgressDialog(this, "正在保存", false);
                        }
                        updateArtistName(artistName);
                    }
                }
            } else if (onlySign.equals("ADDREMARKS")) {  //设置我的备注
                String text = editText.getText().toString().trim();
                // Remarks are measured in plain chars against defaultMaxLength, the same limit the
                // input filter applies.
                if (text.length() > defaultMaxLength) {
                    Toast.makeText(this, String.format("修改备注不能超过%d个字", defaultMaxLength), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        Toast.makeText(this, getString(R.string.be), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Without a positive anchorUid the save does nothing and shows no message.
                        if (anchorUid <= 0) {
                            return;
                        } else {
                            Logger2.debug(this, "tom --  updateRemark  Uid = " + anchorUid + ", remark=" + text);
                            // The outcome arrives through updateFriendRemarkInfo or
                            // updateFriendRemarkInfoError.
                            CoreManager.getCore(IImFriendCore.class).changeFriendNickName(anchorUid, text);
                        }
                    }
                }
            }
        } else {
            // Null mode runs no validation at all and uses the result code RESULT_NICKNAME.
            String text = editText.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra(RESULT_INPUT_TEXT, text);
            setResult(RESULT_NICKNAME, data);
            finish();
        }

    }

    /**
     * Shows a toast and returns false when str weighs more than length units by getCharacterNum;
     * otherwise returns true.
     */
    private boolean checkLength(String name, int length, String str) {
        if (getCharacterNum(str) > length) {
            Toast.makeText(this, String.format("修改%s不能超过%d个字符，一个中文等于两个字符", name, length), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Accepts only a non-empty string made of ASCII word chars (letters, digits, underscore),
     * hyphen, full-width hyphen and underscore, CJK ideographs from 一 to 龻, and full-width Latin
     * letters. Spaces and other punctuation fail.
     */
    public static boolean validateUserName(String username) {
        String regex = "^[\\w\\-－＿[0-9]一-龻Ａ-Ｚａ-ｚ]+$";
        return matchPattern(regex, username);
    }

    /**
     * 正则匹配
     */
    private static boolean matchPattern(String regex, String input) {
        // matches() requires the whole input to match, so the ^ and $ anchors add nothing. The
        // pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    private void updateArtistName(String artisName) {
        // mFtp is keyed by the profile property id and mStp by field name. If the name or
        // artistUid is empty, both maps stay empty, yet the request is still sent.
        Map<Uint32, String> mFtp = new HashMap<Uint32, String>();
        Map<String, String> mStp = new HashMap<String, String>();

        if (!StringUtils.isEmpty(artisName) && !StringUtils.isEmpty(artistUid)) {
            mStp.put("uid", artistUid);
            mStp.put("artistName", artisName);
            mFtp.put(ArtistNameConfig.ProfileProp.ARTIST_NAME, artisName);
        }

        CoreManager.getCore(ArtistNameCore.class).setUserArtistProp(mFtp, mStp);
    }

    /**
     * Failure callback for the remark change. It shows a toast and leaves the activity open.
     */
    @CoreEvent(coreClientClass = {IImFriendClient.class})
    public void updateFriendRemarkInfoError(long uid, String nickName) {
        Toast.makeText(this, "更新备注失败!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Success callback for the remark change. It returns the nickName passed to the callback, not
     * text read from the field, under RESULT_REMARK.
     */
    @CoreEvent(coreClientClass = {IImFriendClient.class})
    public void updateFriendRemarkInfo(long uid, String nickName) {
        Intent data = new Intent();
        data.putExtra(RESULT_INPUT_TEXT, nickName);
        setResult(RESULT_REMARK, data);
        finish();
    }

    /**
     * Reply to updateArtistName. The progress dialog is closed first in every case. Then, if
     * checkActivityValid passes, code 0 finishes with the submitted name under RESULT_NICKNAME,
     * and any other code shows an error toast.
     */
    @CoreEvent(coreClientClass = {IArtistNameClient.class})
    public void onSetUserArtistPropRsp(long code, Map<String, String> data) {
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            dialogManager.dismissDialog();
            dialogManager.dismissDialog();
        }
        if (checkActivityValid()) {
            if (code == 0) {
                Intent  intent = new Intent();
                intent.putExtra(RESULT_INPUT_TEXT, artistName);
                setResult(RESULT_NICKNAME, intent);
                finish();
            } else {
                showArtistError((int) code);
            }
        }
    }

    /**
     * Maps reply codes 1 to 8 to their own messages. Every other code gets the default message.
     */
    private void showArtistError(int code) {
        switch (code) {
            case 1:
                Toast.makeText(this, getString(com.duowan.mobile.R.string.arist_fail1_tips), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.dp), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, getString(R.string.dq), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, getString(R.string.dr), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this, getString(R.string.ds), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this, getString(R.string.dt), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, getString(R.string.du), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this, getString(R.string.dv), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.dw), Toast.LENGTH_SHORT).show();
                break;


        }
    }

    /**
     * 获得字符串长度
     */
    public static int getCharacterNum(String s) {
        // Null or empty gives 0. Otherwise it returns the length plus one more for each char above
        // 127, so each such char counts twice.
        if (null == s || "".equals(s)) {
            return 0;
        }
        return s.length() + getChineseNum(s);
    }

    /**
     * 计算字符串里中文的数目
     */
    public static int getChineseNum(String s) {
        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
            // Narrowing to byte and widening back leaves only values 0 to 127 unchanged: 'a' (97)
            // stays 97, while 中 does not. This therefore counts chars above 127.
            if ((char) (byte) myChar[i] != myChar[i]) {
                num++;
            }
        }
        return num;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still open when the activity is destroyed before the
        // artist-name reply arrives.
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            dialogManager.dismissDialog();
            dialogManager.dismissDialog();
        }
    }
}
