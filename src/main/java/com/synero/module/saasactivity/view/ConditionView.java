/*
 * Filter panel with three radio groups for state, area and tag. Each group has a list of TagEntity
 * in step with it, where list index i is button i, and index 0 is always an unlimited entry with a
 * null id. init first fills every group with only that entry and then requests the real options;
 * when they arrive, restView checks the last confirmed choice again by id. Reset only moves the
 * checks back to index 0; sure builds a new SelectedTagsEntity from the checked indices, stores it
 * as the confirmed choice and passes it to the listener.
 */
package com.synero.module.saasactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.DTO.ActivityTagsDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.entity.TagEntity;
import com.synero.module.saasactivity.services.ActivityService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动筛选面板：状态、地区、标签各选一项，“确定”后交给 TagSelectListener
 */
public class ConditionView extends LinearLayout {

    public interface TagSelectListener {
        void success(SelectedTagsEntity selectedTagsEntity);
    }

    private RadioGroup rgState;
    private RadioGroup rgArea;
    private RadioGroup rgTag;
    /**
     * Kept in step with the buttons of rgState, rgArea and rgTag by fillGroup, which rebuilds a
     * list and its group together.
     */
    private List<TagEntity> states = new ArrayList<>();
    private List<TagEntity> areas = new ArrayList<>();
    private List<TagEntity> tags = new ArrayList<>();
    /**
     * The last confirmed choice; at the start all ids are null, which indexOf matches to the
     * unlimited entry.
     */
    private SelectedTagsEntity selected = new SelectedTagsEntity();
    private TagSelectListener tagSelectListener;

    public ConditionView(Context context) {
        super(context);
        init(context);
    }

    public ConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.activity_condition_view, this, true);
        rgState = findViewById(R.id.rg_state);
        rgArea = findViewById(R.id.rg_area);
        rgTag = findViewById(R.id.rg_tag);
        // Reset changes only the checked buttons; nothing is confirmed or passed on until sure is
        // pressed.
        findViewById(R.id.btn_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                check(rgState, 0);
                check(rgArea, 0);
                check(rgTag, 0);
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object on each press, so the one already given to the listener is not
                // changed by later presses.
                SelectedTagsEntity entity = new SelectedTagsEntity();
                entity.setStateTag(checked(rgState, states));
                entity.setAreaTag(checked(rgArea, areas));
                entity.setTagTag(checked(rgTag, tags));
                selected = entity;
                if (tagSelectListener != null) {
                    tagSelectListener.success(entity);
                }
            }
        });
        // Until the request returns, each group shows only its unlimited option, and that option
        // is checked.
        fillGroup(rgState, states, "热门");
        fillGroup(rgArea, areas, "全部地区");
        fillGroup(rgTag, tags, "全部");
        // Skips the network request in the layout editor preview.
        if (!isInEditMode()) {
            loadTags();
        }
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    /**
     * 回到上次确定的选择
     */
    public void restView() {
        // Matching by id instead of by position finds a confirmed option even if its index changed
        // after a reload; an id that is no longer present falls back to index 0.
        check(rgState, indexOf(states, selected.getStateTag()));
        check(rgArea, indexOf(areas, selected.getAreaTag()));
        check(rgTag, indexOf(tags, selected.getTagTag()));
    }

    private void loadTags() {
        HttpFactory.INSTANCE.getService(ActivityService.class).getActivityTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityTagsDTO>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ActivityTagsDTO dto) {
                        fillGroup(rgState, states, "热门", dto.getStates());
                        fillGroup(rgArea, areas, "全部地区", dto.getAreas());
                        fillGroup(rgTag, tags, "全部", dto.getTags());
                        // Must come after the three fillGroup calls, because each fill checks
                        // index 0 and would otherwise hide the confirmed choice.
                        restView();
                    }

                    // On error the groups keep only their unlimited option.
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                    }
                });
    }

    private void fillGroup(RadioGroup group, List<TagEntity> list, String allName) {
        fillGroup(group, list, allName, null);
    }

    /**
     * 第一项为不限（id 为空）
     */
    private void fillGroup(RadioGroup group, List<TagEntity> list, String allName, List<TagEntity> data) {
        // Clears both the list and the group first, so a second call replaces rather than appends;
        // for example, two states from the server give three buttons: allName, then those two.
        list.clear();
        list.add(new TagEntity(null, allName));
        if (data != null) {
            list.addAll(data);
        }
        group.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.activity_condition_tag, group, false);
            // RadioGroup.check and getCheckedRadioButtonId work by id, so each inflated button
            // needs its own id.
            button.setId(View.generateViewId());
            button.setText(list.get(i).getName());
            group.addView(button);
        }
        // Every fill checks the first option; putting back a confirmed choice is left to restView.
        check(group, 0);
    }

    private void check(RadioGroup group, int index) {
        // An index out of range is ignored, so the current check stays.
        if (index >= 0 && index < group.getChildCount()) {
            group.check(group.getChildAt(index).getId());
        }
    }

    private TagEntity checked(RadioGroup group, List<TagEntity> list) {
        // Turns the checked id back into a child index. If nothing is checked the id is -1,
        // findViewById gives null, indexOfChild gives -1, and the unlimited entry at index 0 is
        // returned.
        int index = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
        return index >= 0 && index < list.size() ? list.get(index) : list.get(0);
    }

    private int indexOf(List<TagEntity> list, TagEntity tag) {
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            // Null-safe comparison: a null id matches only a null id, so a fresh or reset choice
            // maps to index 0. tag itself must not be null.
            if (id == null ? tag.getId() == null : id.equals(tag.getId())) {
                return i;
            }
        }
        // No match gives 0, the unlimited option.
        return 0;
    }
}
