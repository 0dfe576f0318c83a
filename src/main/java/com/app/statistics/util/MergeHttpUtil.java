/*
 * Buffers statistics records in memory by kind (start-up, base visit, visit, event) and uploads
 * them together in one merged request. addData appends a record under a class-wide lock. It
 * triggers an upload once compareData counts at least MAX_CAPACITY buffered records, or at once
 * for a start-up record flagged immediate. sendBaseVisitStat turns each non-empty buffer into a
 * string in dataMap, clears the buffers and posts dataMap on the io scheduler. The response
 * callbacks then clear dataMap on the main thread under the same lock.
 */
package com.app.statistics.util;

import com.app.statistics.api.BaseObserver;
import com.app.statistics.api.StatisticsJsonBody;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeHttpUtil {
    /**
     * Total record count across all four buffers that triggers an upload; it is public and
     * non-final, so it can be changed at runtime, and because compareData uses >= the twentieth
     * record added with the default of 20 sends the batch.
     */
    public static int MAX_CAPACITY = 20;//集攒数据最大容量（达到后合并上传）

    private static List<String> baseVisitStatList = new ArrayList<>();
    private static List<String> visitStatList = new ArrayList<>();
    private static List<String> eventStatList = new ArrayList<>();
    private static List<String> startUpStatList = new ArrayList<>();
    /**
     * Payload handed to the request body, keyed by kind; it is filled in sendBaseVisitStat and
     * emptied only when the request reports success or error.
     */
    private static Map<String, String> dataMap = new HashMap<>();
    /**
     * Maps each payload key to its buffer list; an entry exists only after the first record of
     * that kind since the last upload, which is why every reader null-checks each get.
     */
    private static Map<String, List<String>> originMap = new HashMap<String, List<String>>();

    /**
     * @param type       数据类型
     * @param data       数据
     * @param immediate 是否立即发送（仅对启动数据生效）
     */
    public static void addData(int type, String data, boolean immediate) {
        // All buffer and map changes happen inside this lock, including the call to
        // sendBaseVisitStat, which relies on it because that method takes no lock itself.
        synchronized (MergeHttpUtil.class) {
            try {
                if (type == 0) {
                    startUpStatList.add(data);
                    originMap.put("deviceStartUp", startUpStatList);//0-startUp
                    // An immediate start-up record uploads everything buffered, not just start-up
                    // data, and skips the capacity check.
                    if (immediate) {
                        sendBaseVisitStat();
                        return;
                    }
                } else if (1 == type) {
                    baseVisitStatList.add(data);
                    originMap.put("visitBase", baseVisitStatList);//1-visitBase
                } else if (2 == type) {
                    visitStatList.add(data);
                    originMap.put("visit", visitStatList);//2-visit
                } else if (3 == type) {
                    eventStatList.add(data);
                    originMap.put("event", eventStatList);//3-event
                }
                // Any other type value adds nothing but still reaches this check, so it can still
                // trigger an upload of what is already buffered.
                if (compareData()) {
                    sendBaseVisitStat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Snapshots all buffered records into dataMap and fires one asynchronous merged upload;
     * callers must hold the class lock.
     */
    private static void sendBaseVisitStat() {
        try {
            // Removing keys for empty kinds keeps a value left in dataMap by an earlier upload,
            // whose response has not arrived yet, from being sent again.
            if (originMap.get("deviceStartUp") != null && originMap.get("deviceStartUp").size() > 0) {
                dataMap.put("deviceStartUp", CollectionUtils.toString(originMap.get("deviceStartUp")));
            } else {
                dataMap.remove("deviceStartUp");
            }
            if (originMap.get("event") != null && originMap.get("event").size() > 0) {
                dataMap.put("event", CollectionUtils.toString(originMap.get("event")));
            } else {
                dataMap.remove("event");
            }
            if (originMap.get("visit") != null && originMap.get("visit").size() > 0) {
                dataMap.put("visit", CollectionUtils.toString(originMap.get("visit")));
            } else {
                dataMap.remove("visit");
            }
            if (originMap.get("visitBase") != null && originMap.get("visitBase").size() > 0) {
                dataMap.put("visitBase", CollectionUtils.toString(originMap.get("visitBase")));
            } else {
                dataMap.remove("visitBase");
            }

            // Buffers are cleared before the request is sent, so records added while it is in
            // flight start a new batch; dataMap already holds their string form.
            baseVisitStatList.clear();
            startUpStatList.clear();
            visitStatList.clear();
            eventStatList.clear();
            // Clearing originMap makes each kind register its list again on the next add, which
            // the null checks here and in compareData expect.
            originMap.clear();

            // The call runs on the io scheduler and its callbacks on the Android main thread; the
            // surrounding try only catches errors thrown while building the call.
            StatisticsRetrofitUtils.INSTANCE.getSevice().mergeData(new StatisticsJsonBody(dataMap)).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            super.onNext(jsonObject);
                            try {
                                synchronized (MergeHttpUtil.class) {
                                    // dataMap is shared with later uploads, so it is cleared under
                                    // the class lock once this response arrives.
                                    dataMap.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                synchronized (MergeHttpUtil.class) {
                                    // A failed request also clears dataMap, and since the buffers
                                    // were already cleared, that batch is not sent again.
                                    dataMap.clear();
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条数数据是否够达到自己设定的最大集攒上传个数
     */
    private static boolean compareData() {
        int dataSize = 0;
        try {
            if (originMap.get("deviceStartUp") != null && originMap.get("deviceStartUp").size() > 0) {
                dataSize = dataSize + originMap.get("deviceStartUp").size();
            }
            if (originMap.get("event") != null && originMap.get("event").size() > 0) {
                dataSize = dataSize + originMap.get("event").size();
            }
            if (originMap.get("visit") != null && originMap.get("visit").size() > 0) {
                dataSize = dataSize + originMap.get("visit").size();
            }
            if (originMap.get("visitBase") != null && originMap.get("visitBase").size() > 0) {
                dataSize = dataSize + originMap.get("visitBase").size();
            }
            // For example, 5 start-up, 10 event and 5 visit records sum to 20, which meets the
            // default MAX_CAPACITY and triggers an upload.
            return dataSize >= MAX_CAPACITY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if counting threw, in which case no upload is triggered.
        return false;
    }

    /**
     * String转Map
     */
    public static HashMap<String, Object> getJsonMap(String str) {
        // Gson parses the string into a map of the type captured by the TypeToken; numeric values
        // come back as Double under Gson's default Object handling.
        return (HashMap<String, Object>) new Gson().fromJson(str, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
