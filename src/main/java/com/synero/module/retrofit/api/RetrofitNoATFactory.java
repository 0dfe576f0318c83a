/*
 * Passes service lookups straight to the HttpFactory singleton, so callers get its cached proxies.
 */
package com.synero.module.retrofit.api;

import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.retrofit2.IBaseService;

public class RetrofitNoATFactory {

    @SuppressWarnings("unchecked")
    public static <T extends IBaseService> T getRetrofitNormal(Class<T> service) {
        T t = HttpFactory.INSTANCE.getService(service);

        return t;
    }
}
