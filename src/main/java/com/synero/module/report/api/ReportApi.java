package com.synero.module.report.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;
import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 举报
 */
public interface ReportApi extends IBaseService {

    /**
     * 提交举报：appid、object_entity_id、object_name、tag_id（举报原因 id），可选 content
     */
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @POST("v4/reports")
    Observable<DataResult> submitReasonNew(@Body FormBody body);
}
