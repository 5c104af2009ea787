/*
 * Shows a feedback form for one category: a list of sub-questions, with a header for the category
 * title and tip and a footer holding the date and time pickers, the text and contact boxes, one
 * optional photo and the submit button. The category comes from SuggestClassifyCore or is pushed
 * in through setSuggestClassifyDetailedData, and it fills ClassifyAdapter. Row taps keep a single
 * selected index, both in checkedPosition and in the adapter. Photo paths come back through
 * onActivityResult from the album and preview screens and are drawn by showPhotos. Submit
 * validates the input, builds a '#'-delimited message and sends it with the date, contact and
 * first photo, leaving the button disabled until onSendFeedback, onResume or onDestroyView enables
 * it again.
 */
package com.yy.mobile.ui.setting.suggest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.media.UrlUtils;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.utils.DefaultFaceImageLoader;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.Env;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassifyCore;
import com.garvato.core.setting.FeedbackCategory;
import com.garvato.core.setting.FeedbackSubQuestion;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.TimePickerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Also the date picker's listener, so onDateSet can reject future dates and write the chosen date
 * into dateText.
 */
public class SuggestClassifyDetailedFragment extends BaseFragment implements
        DatePickerDialog.OnDateSetListener {


    /**
     * Passed to the album picker as its selection limit; only the first path is ever shown or
     * sent.
     */
    public static final int MAX_PICTURE_COUNT = 1;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, passed to both the album picker and the preview screen.
     */
    public static final int MAX_PICTURE_SIZE = 5 * 1024 * 1024;
    private static final String BUNDLE_KEY = "SUGGEST_CLASSIFYDETAILED_FRAGMENT_BUNDLE";
    /**
     * Bundle key under which onSaveInstanceState stores checkedPosition and onCreate reads it
     * back.
     */
    private static final String CHECKBOX_POSITION_KEY = "SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION";
    private static final String TAG = SuggestClassifyDetailedFragment
            .class.getSimpleName();

    private PullToRefreshListView listView;
    private View headerView;
    private View headerContainer;
    private View footerView;
    private EditText contentEdit;
    private DialogManager loadingDialog;
    private EditText contactEdit;
    private TextView categoryText;
    private TextView tipsText;
    private TextView submitButton;
    private TextView lengthText;


    private TextView dateText;
    private TextView timeText;
    private DatePickerDialog datePicker;

    private View emptyPhotoView;
    private View addPhotoView;
    private View clearPhotosView;
    private View photoLayout;
    private PressedRecycleImageView photoImage;

    /**
     * Paths of the chosen photos, replaced or extended by onActivityResult and emptied by the
     * clear button; index 0 is the one displayed and submitted.
     */
    private ArrayList<String> photoPaths = new ArrayList();

    /**
     * Current category; null hides the header and leaves the adapter without items.
     */
    private FeedbackCategory feedbackCategory;
    private ClassifyAdapter classifyAdapter;

    private View rootView;
    /**
     * Index into the adapter's items, with header rows already subtracted, or -1 when nothing is
     * selected.
     */
    private int checkedPosition = -1;


    /**
     * Created once by registerKeyEvent and set back to null by unregisterKeyEvent, so a later
     * registration builds a fresh one.
     */
    private SuggestActivity.IKeyEvent keyEventListener;

    public SuggestClassifyDetailedFragment() {
    }

    public static SuggestClassifyDetailedFragment newInstance() {
        return new SuggestClassifyDetailedFragment();
    }

    /**
     * The selection index survives recreation through the bundle, but the category is not in the
     * bundle, so it is read again from SuggestClassifyCore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            checkedPosition = savedInstanceState.getInt(CHECKBOX_POSITION_KEY, -1);
            feedbackCategory = ServiceLocator.getCore(SuggestClassifyCore.class).getCurrentCategory();
        }
    }

    /**
     * Builds the list with the category header and form footer around the sub-question rows, then
     * binds the current category and restores the saved selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = rootView = inflater.inflate(R.layout.f4, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.a39);
        // Pull-to-refresh is turned off, so the widget acts as a plain scrolling list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setLongClickable(false);
        headerView = inflater.inflate(R.layout.mp, null);
        categoryText = (TextView) headerView.findViewById(R.id.aw2);
        headerContainer = headerView.findViewById(R.id.aw1);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        footerView = inflater.inflate(R.layout.mo, null);
        dateText = (TextView) footerView.findViewById(R.id.avw);
        timeText = (TextView) footerView.findViewById(R.id.avy);
        View dateFrame = footerView.findViewById(R.id.avv);
        dateFrame.setVisibility(View.VISIBLE);
        // The underline makes the date and time read as tappable links.
        // Setting the flags this way replaces all other paint flags, which is why anti-aliasing is
        // turned back on next.
        dateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dateText.getPaint().setAntiAlias(true);
        timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        timeText.getPaint().setAntiAlias(true);
        // Both fields start at the current time, as date and hour strings from Timing.formatTime.
        dateText.setText(Timing.formatTime(System.currentTimeMillis(), "year-mon-day"));
        timeText.setText(Timing.formatTime(System.currentTimeMillis(), "hour"));
        datePicker = new DatePickerDialog();
        // The date picker offers years 1970 to the current year. onDateSet also rejects dates after today.
        datePicker.initialize(this, getActivity(), dateText, 1970, Calendar.getInstance().get(Calendar.YEAR));
        // The time picker is given the date text currently shown, along with the field it writes
        // into.
        footerView.findViewById(R.id.avx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerUtils.showTimePicker(getActivity(), timeText, dateText.getText().toString());
            }
        });
        contentEdit = (EditText) footerView.findViewById(R.id.avn);
        lengthText = (TextView) footerView.findViewById(R.id.avt);
        contactEdit = (EditText) footerView.findViewById(R.id.avu);
        submitButton = (TextView) footerView.findViewById(R.id.avz);
        tipsText = (TextView) footerView.findViewById(R.id.aw0);

        emptyPhotoView = footerView.findViewById(R.id.avs);
        addPhotoView = footerView.findViewById(R.id.avo);
        // Tapping the add area opens the album; tapping the thumbnail previews the photo, or opens
        // the album when there is none.
        addPhotoView.setOnClickListener(openPhotoPickerListener);
        clearPhotosView = footerView.findViewById(R.id.avr);
        clearPhotosView.setOnClickListener(clearPhotoListener);
        photoLayout = footerView.findViewById(R.id.avp);
        photoImage = (PressedRecycleImageView) footerView.findViewById(R.id.avq);
        // Placeholder colour shown until a photo is loaded; showPhotos uses the same colour while
        // loading and on failure.
        photoImage.setImageResource(R.color.kg);
        photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoImage.setOnClickListener(previewPhotoListener);
        listView.getRefreshableView().addFooterView(footerView);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        // Read again here, so the value taken in onCreate or set through
        // setSuggestClassifyDetailedData before the view existed is replaced by the core's current
        // category.
        feedbackCategory = ServiceLocator.getCore(SuggestClassifyCore.class).getCurrentCategory();

        if (feedbackCategory == null) {
            headerContainer.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(feedbackCategory.getSuperMessageTips())) {
                setSuggestClassifyTipsMessage(feedbackCategory.getSuperMessageTips());
            }
            if (!TextUtils.isEmpty(feedbackCategory.getSuperClassify())) {
                categoryText.setText(feedbackCategory.getSuperClassify());
            }
            headerContainer.setVisibility(View.VISIBLE);
        }
        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        classifyAdapter = new ClassifyAdapter(getActivity());
        this.listView.setAdapter(classifyAdapter);
        if (feedbackCategory != null) {
            classifyAdapter.setData(feedbackCategory);
        }
        // Set after setData because setData resets the selection to -1; on a fresh start
        // checkedPosition is still -1.
        classifyAdapter.setSelectedPosition(checkedPosition);
        classifyAdapter.notifyDataSetChanged();

        submitButton.setOnClickListener(submitListener);
        contentEdit.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);
        return view;
    }

    /**
     * The key handler casts the host to SuggestActivity, so it is registered only when the
     * activity is one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof SuggestActivity) {
            registerKeyEvent();
        }
    }

    /**
     * Any showing loading dialog is dismissed and the submit button, disabled while a submit is in
     * flight, is enabled again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadingDialog != null)
            if (loadingDialog.isDialogShowing()) {
                loadingDialog.dismissDialog();
                loadingDialog.dismissDialog();
            }
        if (this.submitButton != null) {
            this.submitButton.setEnabled(true);
            this.submitButton.setClickable(true);
        }
    }

    /**
     * Prefixes a string resource to the message and colours characters 0 to 5 of the result; the
     * combined text must be at least five characters long or setSpan throws. An empty message
     * hides the tip.
     */
    public void setSuggestClassifyTipsMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            tipsText.setVisibility(View.VISIBLE);
            String contents = this.getResources().getString(R.string.ad5) + message;
            SpannableStringBuilder builder = new SpannableStringBuilder(contents);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.aq));
            builder.setSpan(greenSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(builder);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the category and resets the form: header, tip, content text and selection. If the
     * views don't exist yet, only the field is stored.
     */
    public void setSuggestClassifyDetailedData(FeedbackCategory feedBack) {
        feedbackCategory = feedBack;
        if (listView == null || classifyAdapter == null || categoryText == null || headerContainer == null)
            return;
        if (feedbackCategory == null) {
            headerContainer.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            if (contentEdit != null)
                contentEdit.setText(null);
        } else {
            if (!TextUtils.isEmpty(feedbackCategory.getSuperClassify())) {
                categoryText.setText(feedbackCategory.getSuperClassify());
            }
            setSuggestClassifyTipsMessage(feedBack.getSuperMessageTips());
            headerContainer.setVisibility(View.VISIBLE);
            if (contentEdit != null)
                contentEdit.setText(null);
        }
        // Any selection belongs to the old category's rows, so it is cleared together in the field
        // and the adapter.
        checkedPosition = -1;
        if (feedbackCategory != null) {
            classifyAdapter.setData(feedbackCategory);
            classifyAdapter.setSelectedPosition(checkedPosition);
            classifyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Toggles the tapped row. The list position counts header views, so their count is subtracted
     * to get the item index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With one header view, the first row arrives as position 1 and maps to index 0.
            // Footer taps give an index at or above getCount and are ignored. A header tap gives
            // -1, which passes this check, but the header view has no ViewHolder tag, so the null
            // check below skips it.
            if (!checkActivityValid() || !checkActivityValid() || position - listView.getRefreshableView().getHeaderViewsCount() >= classifyAdapter.getCount()) {
                return;
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                // Tapping the checked row clears the selection. Checking a new row fires the
                // adapter's checkbox listener, which unchecks the previous box by its id.
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                    checkedPosition = -1;
                    classifyAdapter.setSelectedPosition(checkedPosition);
                } else {
                    viewHolder.checkBox.setChecked(true);
                    checkedPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                    classifyAdapter.setSelectedPosition(checkedPosition);
                }


                // Rebinds every visible row, so the checkboxes follow selectedPosition instead of
                // whatever state the recycled views held.
                classifyAdapter.notifyDataSetChanged();

            }

        }
    };

    private void updateLengthText(String str) {
        lengthText.setText(str);
    }

    /**
     * Keeps its own copy of the category's sub-questions and one selected index, which the submit
     * listener reads to validate and build the message.
     */
    public class ClassifyAdapter extends BaseAdapter {

        private Context context;
        private FeedbackCategory classifyData;
        private List<FeedbackSubQuestion> items = new ArrayList<FeedbackSubQuestion>();
        /**
         * Index of the checked row, or -1 for none; also set from the checkbox listener in
         * getView.
         */
        private int selectedPosition = -1;


        public ClassifyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Always resets the selection. A null category, or one with no sub-questions, empties the
         * list but keeps the previous classifyData.
         */
        public void setData(FeedbackCategory feedbackCategoryTag) {
            selectedPosition = -1;
            if (feedbackCategoryTag == null || feedbackCategoryTag.getmClassify() == null || feedbackCategoryTag.getmClassify().size() <= 0) {
                items.clear();
                return;
            }
            this.classifyData = feedbackCategoryTag;
            items.clear();
            items.addAll(feedbackCategoryTag.getmClassify());
        }

        public FeedbackCategory getData() {
            return classifyData;
        }

        public List<FeedbackSubQuestion> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return (items != null && items.size() > 0) ? items.size() : 0;
        }

        /**
         * Returns null only when the list is empty; otherwise the position must be in range or get
         * throws.
         */
        public FeedbackSubQuestion getItemAt(int position) {
            return (items != null && items.size() > 0) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when one is passed in; rows past the end of items
         * are returned without binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mm, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.avj);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.avi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (items != null && items.size() > 0 && position < items.size()) {

                FeedbackSubQuestion subQuestion = getItemAt(position);
                // An empty title leaves the text the recycled view already had.
                if (!TextUtils.isEmpty(subQuestion.title)) {
                    holder.titleText.setText(subQuestion.title);
                }
                // the check box id is the item position, used to find the previously checked box
                holder.checkBox.setId(position);
                // A new listener is set on every bind because recycled checkboxes move between
                // positions.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (selectedPosition != -1) {
                                // Looks up the previous box across the whole activity by the id
                                // given to it in getView, which equals its item index.
                                CheckBox temp = (CheckBox) getActivity().findViewById(selectedPosition);
                                if (temp != null) {
                                    temp.setChecked(false);
                                }
                            }
                            selectedPosition = buttonView.getId();
                        }
                    }
                });
                // The checked state comes only from selectedPosition, so a recycled row never
                // keeps another row's check.
                if (position == selectedPosition) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            return convertView;
        }
    }

    /**
     * Cached row views, stored as the row's tag so getView and the item click listener can reach
     * the checkbox without a lookup.
     */
    public class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;

    }

    /**
     * Shows the content's character count after each change; typing "hello" shows "5".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLengthText(String.valueOf(contentEdit.getText().toString().length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener openPhotoPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openPhotoPicker();
        }
    };

    /**
     * Request code 2010 is matched in onActivityResult, where the returned paths replace the
     * current ones; the current paths are passed in as well.
     */
    private void openPhotoPicker() {
        AlbumNavigator.openAlbum(null, this, 2010,
                3, 1, photoPaths,
                MAX_PICTURE_COUNT,
                MAX_PICTURE_SIZE);
    }

    /**
     * With no photo this acts like the add button; otherwise it opens the preview at index 0 with
     * request code 3000. Starting it from the fragment sends the result to this fragment's
     * onActivityResult.
     */
    private View.OnClickListener previewPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (photoPaths.isEmpty()) {
                openPhotoPicker();
            } else {
                Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
                intent.putExtra("params_with_back_nav", true);
                intent.putExtra("params_preview_photos", photoPaths);
                intent.putExtra("params_picture_max_size", MAX_PICTURE_SIZE);
                intent.putExtra("params_preview_position", 0);
                getActivity().startActivityFromFragment(SuggestClassifyDetailedFragment.this, intent,
                        3000);
            }
        }
    };

    /**
     * Empties the list; showPhotos then shows the add button again and clears the thumbnail.
     */
    private View.OnClickListener clearPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            photoPaths.clear();
            showPhotos(photoPaths);
            emptyPhotoView.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Code 2010 clears the paths and falls into 2011, so an album result replaces the photos while
     * a 2011 result appends. With paths [a] and a result [b], 2010 gives [b] and 2011 gives [a,
     * b]. Code 3000 replaces the paths with the list the preview returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2010:
                // Clearing only on success keeps the old photos when the picker is cancelled.
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    photoPaths.clear();
                }
                // falls through to add the picked photos
            case 2011:
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    String[] path = data.getStringArrayExtra("portrait_clip_key");
                    if (path != null)
                        photoPaths.addAll(Arrays.asList(path));
                    showPhotos(photoPaths);
                    emptyPhotoView.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
            case 3000:
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    ArrayList<String> previewPhotos = data
                            .getStringArrayListExtra("result_preview_photos");
                    photoPaths.clear();
                    if (previewPhotos != null)
                        photoPaths.addAll(previewPhotos);
                    showPhotos(photoPaths);
                    emptyPhotoView.setVisibility(photoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }
        Logger2.debug(TAG, "mUploadPhotoPaths:%s", photoPaths);
    }

    /**
     * Shows only the first path. Network URLs go through the image loader, using a separate face
     * loader when ImageLoader.isFacePostUrl says so; any other path is loaded as a local file. An
     * empty or null list shows the add button and removes the image.
     */
    private void showPhotos(List<String> photoUrls) {
        if (photoUrls != null && !photoUrls.isEmpty()) {
            String photoUrl = photoUrls.get(0);
            if (UrlUtils.isNetworkUrl(photoUrl)) {
                if (!ImageLoader.isFacePostUrl(photoUrl)) {
                    ImageLoader.instance().loadImage(
                            photoUrl,
                            photoImage,
                            ImageOptions.defaultOptions(),
                            R.color.kg,
                            R.color.kg);
                } else {
                    ImageLoader.instance().loadImageWithLoader(
                            photoUrl,
                            photoImage,
                            ImageOptions.defaultOptions(),
                            R.color.kg,
                            R.color.kg,
                            new DefaultFaceImageLoader(false));
                }
            } else {
                ImageLoader.instance().loadLocalImage(
                        photoUrl,
                        photoImage,
                        ImageOptions.defaultOptions(),
                        R.color.kg);
            }
            addPhotoView.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
        } else {
            addPhotoView.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
            photoImage.setImageDrawable(null);
        }
    }

    /**
     * Validates the form, builds the message and sends it. Every failed check shows a toast and
     * returns with the button still enabled.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkNetToast()) {
                return;
            }
            if (contentEdit == null || !checkActivityValid()) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            boolean otherClass = false;

            // A non-empty category title opens the message as "#title#". A matching fixed title,
            // or no title at all, marks the feedback as "other", which makes the text mandatory.
            if (feedbackCategory != null && feedbackCategory.getSuperClassify() != null && feedbackCategory.getSuperClassify().length() > 0) {
                String tempStr = feedbackCategory.getSuperClassify();
                if ("其他问题".equals(tempStr)) {
                    otherClass = true;
                }
                stringBuilder.append("#")
                        .append(tempStr)
                        .append("#");
            } else {
                otherClass = true;
            }

            // When the category has sub-questions, one of them must be chosen.
            if (classifyAdapter != null && classifyAdapter.getItems().size() > 0 && classifyAdapter.getSelectedPosition() == -1) {
                toast("请从列表中选择一个问题");
                return;
            }

            // The selected sub-question's title is appended with a closing '#', giving for example
            // "#Cat#Sub#", and it decides otherClass, overriding the category's result. An empty
            // title changes neither.
            if (classifyAdapter != null && classifyAdapter.getSelectedPosition() != -1 && classifyAdapter.getItems() != null && classifyAdapter.getItems().size() > 0) {
                String tempStr = classifyAdapter.getItems().get(classifyAdapter.getSelectedPosition()).title;
                if (!TextUtils.isEmpty(tempStr)) {
                    if ("其他问题".equals(tempStr)) {
                        otherClass = true;
                    } else {
                        otherClass = false;
                    }
                    stringBuilder.append(tempStr)
                            .append("#");
                }
            }

            // Trimmed text with line breaks turned into spaces, so the message is one line.
            String tempStr = contentEdit.getText().toString().trim();
            Logger2.info(getActivity(), "suggest_txt =" + (tempStr == null ? "null" : tempStr));
            if (!TextUtils.isEmpty(tempStr) && tempStr != null) {
                tempStr = tempStr.replace('\r', ' ').replace('\n', ' ');
            }

            // Between 5 and 200 characters of text are required only for "other" feedback. Any '#'
            // in the text becomes a space so it cannot add separators, giving for example
            // "#Cat#Sub#some text".
            if (!TextUtils.isEmpty(stringBuilder)) {

                if (otherClass) {
                    if (tempStr == null || tempStr.length() < 5) {
                        toast(getString(R.string.afx, 5));
                        return;
                    } else if (tempStr != null && tempStr.length() > 200) {
                        toast(getString(R.string.afw, 200));
                        return;
                    }
                }

                if (!TextUtils.isEmpty(tempStr) && tempStr != null) {
                    stringBuilder.append(tempStr.replace('#', ' '));
                }

            } else {

                // Reached only when neither title was appended, so otherClass is still true from
                // the missing category title and the length check always runs here.
                if (otherClass) {
                    if (tempStr == null || tempStr.length() < 5) {
                        toast(getString(R.string.afx, 5));
                        return;
                    } else if (tempStr != null && tempStr.length() > 200) {
                        toast(getString(R.string.afw, 200));
                        return;
                    }
                }

                tempStr = tempStr.replace('#', ' ');
                if (classifyAdapter != null && classifyAdapter.getSelectedPosition() == -1 && feedbackCategory != null) {
                    String superClassify = feedbackCategory.getSuperClassify();
                    if (!TextUtils.isEmpty(superClassify)) {
                        stringBuilder.append("#")
                                .append(superClassify)
                                .append("#");
                    }
                }

                stringBuilder.append(tempStr);

            }


            // The contact is optional, but when given it must be 5 to 50 characters after
            // trimming.
            String contact = contactEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(contact) && contact.length() < 5) {
                toast(getString(R.string.acy, 5));
            } else if (!TextUtils.isEmpty(contact) && contact.length() > 50) {
                toast(getString(R.string.acx, 50));
            } else {
                Logger2.info(getActivity(), "suggest_stringBuilder =" + stringBuilder.toString());

                // Stays disabled until onSendFeedback, onResume or onDestroyView enables it again,
                // which blocks a second submit while one is pending.
                if (submitButton != null) {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                }
                if (Env.instance().isDebugMode()) {
                }

                // Joins the two pickers into "<date> <hour>:00:00"; an hour text of "14" ends the
                // string with " 14:00:00".
                StringBuilder builder = new StringBuilder();
                builder.append(dateText.getText().toString()).append(" ");
                builder.append(timeText.getText().toString()).append(":00:00");
                String timeFormat = builder.toString();
                Logger2.debug(TAG, "dev-sendFeedback timeFormat = " + timeFormat);
                if (!ValidUtils.isBlank(timeFormat)) {
                    String imgurl = "";
                    StatisticCore core = ServiceLocator.getCore(StatisticCore.class);
                    IAuthCore authCore = ServiceLocator.getCore(IAuthCore.class);
                    core.sendEventStatistic(authCore.getUserId(), "50206", "0004");
                    // Only the first photo path is sent; with no photo an empty string is passed.
                    if (!photoPaths.isEmpty()) {
                        imgurl = photoPaths.get(0);
                    }
                    ((ISuggestCore) ServiceLocator.getCore(SuggestClassifyCore.class)).sendFeedback(
                            getActivity(),
                            timeFormat,
                            "",
                            stringBuilder.toString(),
                            SuggestActivity.reportUid,
                            contact, imgurl);
                }

            }
        }
    };

    /**
     * Core event delivered through ISuggestClient when sending finishes; it closes the loading
     * dialog and unlocks the button, but only while the activity is still valid.
     */
    @CoreEvent(coreClientClass = ISuggestClient.class)
    public void onSendFeedback() {
        if (checkActivityValid()) {
            if (loadingDialog != null) {
                if (loadingDialog.isDialogShowing()) {
                    loadingDialog.dismissDialog();
                    loadingDialog.dismissDialog();
                }
            }
            if (this.submitButton != null) {
                this.submitButton.setEnabled(true);
                this.submitButton.setClickable(true);
            }
        }
    }

    /**
     * The back handler hides the keyboard and, while this fragment is shown, asks SuggestActivity
     * to hide it and consumes the key. When the fragment is hidden it returns false and leaves the
     * key to the activity.
     */
    private void registerKeyEvent() {
        if (this.keyEventListener == null) {
            this.keyEventListener = new SuggestActivity.IKeyEvent() {
                @Override
                public boolean onBackKey() {
                    if (SuggestClassifyDetailedFragment.this.contentEdit != null) {
                        KeyboardUtils.hideKeyboard(getActivity(), SuggestClassifyDetailedFragment.this.contentEdit);
                    }
                    if (!SuggestClassifyDetailedFragment.this.isHidden()) {
                        Logger2.info(this, "SuggestClassifyDetailedFragment is not hideSuggestClassifyDetailed");
                        ((SuggestActivity) getActivity()).hideSuggestClassifyDetailed();
                        return true;
                    }
                    Logger2.info(this, "SuggestClassifyDetailedFragment is hideSuggestClassifyDetailed");
                    return false;
                }
            };
        }
        if (checkActivityValid()) {
            ((SuggestActivity) this.getActivity()).setIKeyEvent(this.keyEventListener);
        }
    }

    /**
     * Removes the handler only while the activity is valid; the field is cleared only in that
     * case.
     */
    private void unregisterKeyEvent() {
        if (keyEventListener != null && checkActivityValid()) {
            ((SuggestActivity) this.getActivity())
                    .removeIKeyEvent(this.keyEventListener);
            keyEventListener = null;
        }
    }

    /**
     * Only the selected index goes into the bundle; onCreate reads it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CHECKBOX_POSITION_KEY, checkedPosition);
    }


    /**
     * The handler is removed and the button enabled again before the view goes away, so neither
     * outlives the view.
     */
    @Override
    public void onDestroyView() {
        if (getActivity() instanceof SuggestActivity) {
            unregisterKeyEvent();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isDialogShowing()) {
                loadingDialog.dismissDialog();
                loadingDialog.dismissDialog();
            }
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
        super.onDestroyView();
    }

    /**
     * The month arrives 1-based, since it is compared with Calendar.MONTH + 1. Year, then month,
     * then day decide whether the date is after today: if today is day 10 of month 3 in the
     * current year, month 3 day 11 is rejected with a toast while month 3 day 10 is accepted.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Date crruentDate = new Date();
        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTime(crruentDate);
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        // dates in the future are rejected
        if (year > currentYear || (year == currentYear && (month > currentMonth || (month == currentMonth && day > currentDay)))) {
            toast(R.string.aot);
            return;
        }
        String monthStr = "";
        String dayStr = "";
        // Month and day are zero-padded to two digits, so month 3 and day 7 give "year-03-07".
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = "" + month;
        }
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }
        dateText.setText(year + "-" + monthStr + "-" + dayStr);
    }
}
