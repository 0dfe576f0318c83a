package com.synero.module.bbs.model;

import com.synero.module.report.bean.ReportItemBean;

/**
 * One report reason from assets/reason.json (id, name) with its local check state; the same
 * reason as the report module's.
 */
public class bbsReportBean extends ReportItemBean {
}
