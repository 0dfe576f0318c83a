package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.saasactivity.entity.ActivityItemEntity;

/**
 * 活动列表的一页 {_meta, items}
 */
public class ActivityListDTO extends MetaData<ActivityItemEntity> {
}
