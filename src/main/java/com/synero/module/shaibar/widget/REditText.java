/*
 * EditText that holds inline tags, each written as a name wrapped in '#' characters and paired
 * with an ID. setObject inserts a tag at the cursor and records it in two index-aligned lists. A
 * text watcher toggles the posting activity's finish control, and after each edit it prunes
 * entries whose tags no longer appear and colors the tags that remain. Selection and delete-key
 * handling keep the cursor out of a tag's interior and make backspace remove a whole tag at once.
 * getObjects and getObjectsIDS read the lists back as names and as a comma-separated ID string.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class REditText extends EditText {

    private Context context;
    private static final int FOREGROUND_COLOR = Color.parseColor("#009eff");
    private static final int BACKGROUND_COLOR = Color.parseColor("#FFDEAD");
    private int mBackgroundColor = BACKGROUND_COLOR;
    private int mForegroundColor = FOREGROUND_COLOR;
    /**
     * Tag texts, including the surrounding '#' characters. Entry i pairs with entry i of
     * mRObjectsIDList, so every removal drops the same index from both lists.
     */
    private ArrayList<String> mRObjectsList = new ArrayList<String>();
    private ArrayList<String> mRObjectsIDList = new ArrayList<String>();

    public REditText(Context context) {
        this(context, null);
        this.context = context;
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Tag colors come from XML attributes and fall back to the class defaults when an
        // attribute is unset.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.REditText);
        mBackgroundColor = array.getColor(
                R.styleable.REditText_object_background_color,
                BACKGROUND_COLOR);
        mForegroundColor = array.getColor(
                R.styleable.REditText_object_foreground_color,
                FOREGROUND_COLOR);
        array.recycle();
        initView();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mRObjectsList == null || mRObjectsList.size() == 0)
            return;

        for (int i = 0; i < mRObjectsList.size(); i++) {
            String str = mRObjectsList.get(i);
            int startCur = getText().toString().indexOf(str);
            int endCur = startCur + str.length();
            // A cursor placed after a tag's first character and up to its end is pushed to the end
            // of the tag. For example, with "#cat#" at index 3 of "hi #cat# x", a cursor at 5
            // moves to 8, while a cursor at 3 stays put. Only the first occurrence of each tag is
            // checked.
            if (startCur != -1 && selStart > startCur && selStart <= endCur) {
                // 移动游标至object之后
                setSelection(endCur);
            }
        }
    }

    private void initView() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any text enables the activity's finish control, and empty text disables it.
                if (s.length() > 0) {
                    changeFinishEnable(context);

                } else {
                    changeFinishUnable(context);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshEditTextUI(s.toString());
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    // Deleting a selection that exactly matches a tag removes the first matching
                    // entry. It then returns false so the default handler still deletes the
                    // selected text.
                    if (selStart != selEnd) {
                        String selContent = getText().toString().substring(
                                selStart, selEnd);
                        for (int i = 0; i < mRObjectsList.size(); i++) {
                            String str = mRObjectsList.get(i);
                            if (selContent.equals(str)) {
                                //if yes, delete the object only
                                mRObjectsList.remove(i);
                                mRObjectsIDList.remove(i);
                                break;
                            }
                        }
                        return false;
                    } else {
                        Editable et = getText();
                        int start = 0;
                        for (int i = 0; i < mRObjectsList.size(); i++) {
                            String str = mRObjectsList.get(i);
                            // Each entry is searched for from the end of the previous entry's
                            // match.
                            int startCur = getText().toString().indexOf(str,
                                    start);
                            if (startCur != -1) {
                                // When the cursor is anywhere from a tag's start to its end (but
                                // not at position 0), the first delete only selects the whole tag
                                // and is consumed. The next delete then takes the selection branch
                                // above.
                                if (selStart != 0 && selStart >= startCur
                                        && selStart <= startCur + str.length()) {
                                    // 光标在Object内部时选中整个Object
                                    setSelection(startCur, startCur
                                            + str.length());
                                    return true;
                                }
                            }
                            start = startCur + str.length();
                        }
                    }
                }
                return false;
            }
        });
    }

    protected void changeFinishEnable(Context context) {
        ShaiBarFaTieActivity.changeFinishEnable(context);
    }

    protected void changeFinishUnable(Context context) {
        ShaiBarFaTieActivity.changeFinishUnable(context);
    }

    private void refreshEditTextUI(String s) {
        if (mRObjectsList.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(s)) {
            // Empty text drops all object names and ids.
            mRObjectsList.clear();
            mRObjectsIDList.clear();
            return;
        }

        // Entries whose text no longer occurs as often in the field are dropped from both lists.
        for (int i = mRObjectsList.size() - 1; i >= 0; i--) {
            // Walking backward keeps the unvisited indexes valid. With duplicates, the later
            // copies go first: two "#a#" entries with one "#a#" in the text drop the second entry
            // and keep the first.
            String str = mRObjectsList.get(i);
            if (Collections.frequency(mRObjectsList, str) > countOccurrences(s, str)) {
                mRObjectsList.remove(i);
                mRObjectsIDList.remove(i);
            }
        }

        Editable e = getText();
        // Only the first occurrence of each remaining tag gets the foreground color span.
        for (int i = 0; i < mRObjectsList.size(); i++) {
            String str = mRObjectsList.get(i);
            int startCur = s.indexOf(str);
            if (startCur != -1) {
                e.setSpan(new ForegroundColorSpan(mForegroundColor), startCur,
                        startCur + str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Counts non-overlapping matches by restarting each search after the previous match. For
     * example, "#a#" in "#a# #a#" gives 2.
     */
    private int countOccurrences(String text, String str) {
        int count = 0;
        int from = text.indexOf(str);
        while (from != -1) {
            count++;
            from = text.indexOf(str, from + str.length());
        }
        return count;
    }

    public void setObject(String name, String objectID) {
        if (name == null) {
            return;
        }

        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty("#")) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("#");
        buffer.append(name);
        buffer.append("#");

        // The tag is recorded before insertion, so the text watcher fired by the insert already
        // sees and colors it.
        mRObjectsList.add(buffer.toString());
        mRObjectsIDList.add(objectID);
        //insert to editText
        int index = getSelectionStart();
        Editable edit = getText();
        // A space follows the tag so typing continues outside it. If the index is below 0 there is
        // no cursor, and nothing is inserted even though the tag has already been recorded.
        if (index >= 0) {
            edit.insert(index, buffer.toString());
            edit.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }
    }

    public List<String> getObjects() {
        // Returns the names with every '#' removed, including any inside a name, so "#cat#" gives
        // "cat". Empty lists give an empty list.
        List<String> tempObjects = new ArrayList<String>();
        if (mRObjectsList != null && mRObjectsList.size() > 0) {
            for (int i = 0; i < mRObjectsList.size(); i++) {
                //filter #
                tempObjects.add(mRObjectsList.get(i).replace("#", ""));
            }
        }
        return tempObjects;
    }

    public String getObjectsIDS() {
        String userIDS = "";
        if (mRObjectsIDList != null && mRObjectsIDList.size() > 0) {
            for (int i = 0; i < mRObjectsIDList.size(); i++) {
                String uid = mRObjectsIDList.get(i);
                if (TextUtils.isEmpty(userIDS)) {
                    userIDS += uid;
                } else {
                    // IDs already in the result are skipped by matching ",id," inside the
                    // comma-wrapped string. For example, [5, 7, 5] yields "5,7" in first-seen
                    // order.
                    if (("," + userIDS + ",").contains("," + uid + ",")) {

                    } else {
                        userIDS += "," + uid;
                    }
                }

            }
        }

        return userIDS;
    }
}
