package com.synero.module.update.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 版本更新
 */
public interface UpdateApi extends IBaseService {

    /**
     * 获取版本更新配置
     */
    @Headers({"Domain-Name:Api"})
    @GET("v4/app/update")
    Observable<DataResult<UpdateResult>> getAppUpdateConf();
}
