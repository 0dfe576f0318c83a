/*
 * A NumberPicker showing secret questions that are read once, at construction, from
 * PersonalPasswordPayQuestion's static list. That list must be filled before the picker is
 * created, or the picker stays empty.
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.bean.SecretQaData;

import java.util.ArrayList;

/**
 * 密保问题滚轮，问题取自 PersonalPasswordPayQuestion.dataList
 */
public class QuestionPicker extends NumberPicker {

    private ArrayList<SecretQaData.Secret> items = new ArrayList<>();

    public QuestionPicker(Context context) {
        super(context);
        init();
    }

    public QuestionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Stops the picker's inner text field from taking focus, so the shown question cannot be
        // edited by typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (PersonalPasswordPayQuestion.dataList != null) {
            items = PersonalPasswordPayQuestion.dataList;
        }
        // With no questions, the range and the labels are left unset.
        if (items.size() > 0) {
            String[] questions = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                questions[i] = items.get(i).getQuestion();
            }
            setMinValue(0);
            setMaxValue(questions.length - 1);
            setDisplayedValues(questions);
        }
    }

    public String getQuestionString() {
        // getValue indexes items directly, which holds because the range was set to 0 through size
        // minus one.
        return items.size() > 0 ? items.get(getValue()).getQuestion() : "";
    }

    /** 所选问题在列表中的位置（从 1 起），调用方据此取问题 id */
    public String getQuestionId() {
        // For example, the third question has value 2 and gives "3"; an empty list gives "0".
        return items.size() > 0 ? (getValue() + 1) + "" : "0";
    }
}
