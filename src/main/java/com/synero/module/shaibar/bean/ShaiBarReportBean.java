package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsReportBean;

/**
 * One report reason of assets/reason.json.
 */
public class ShaiBarReportBean extends bbsReportBean {
}
