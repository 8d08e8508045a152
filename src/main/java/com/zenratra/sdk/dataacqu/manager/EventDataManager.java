/*
 * Singleton that starts the analytics SDK, checks and stores tracked events and user-property
 * records in the local database, and schedules their upload. init must run first. It sets the
 * shared static context and cache and loads the per-appid JSON field config into the maps that
 * checkEventProp and checkUserProp read. It also asks the server for the upload strategy, and that
 * callback starts the periodic upload timer. The track methods check input against those maps,
 * merge it with preset fields and save it through DBManager, while the lifecycle methods record
 * launch and userexit events using NTP-corrected seconds.
 */
package com.zenratra.sdk.dataacqu.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.zenratra.sdk.dataacqu.EventDataUtils;
import com.zenratra.sdk.dataacqu.LogUtils;
import com.zenratra.sdk.dataacqu.constant.FieldConstant;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.GetDataUploadStrategyCallBack;
import com.zenratra.sdk.dataacqu.listener.GetFidCallBack;
import com.zenratra.sdk.dataacqu.sqlite.DBManager;
import com.zenratra.sdk.dataacqu.utils.NetworkUtils;
import com.zenratra.sdk.dataacqu.utils.NtpTimeTask;
import com.zenratra.sdk.dataacqu.utils.ServiceNtpClient;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDataManager {
    private static final String TAG = "EventDataManager";
    /**
     * Created by getInstance on its first call and returned by every later call.
     */
    private static EventDataManager instance = null;
    /**
     * NTP-corrected epoch seconds taken at the last onPause. It stays 0 until the first pause, and
     * onResume skips the exit check while it is 0.
     */
    private long backgroundTime;
    /**
     * Seconds the app must stay in the background before onResume records a userexit event. The
     * default 3600 is one hour, and setExitTime replaces it.
     */
    private int time_seconds = 3600;
    /**
     * Maps f_en to f_type for the custom fields of every event passed through checkEventProp.
     * Nothing in this class clears it, so entries from earlier events stay.
     */
    private HashMap<String, String> customFieldPropMap = new HashMap<>();

    /**
     * Keys are the only event names trackEvents accepts. Each value is that event's array of
     * {f_en, f_type} field definitions read from the config.
     */
    private HashMap<String, JSONArray> customPropMap = new HashMap<>();  //自定义事件properties属性
    /**
     * Maps a preset field name to its declared type such as "int" or "double". checkEventProp
     * reads it for every event.
     */
    private HashMap<String, String> presetPropMap = new HashMap<>();  //预设事件properties属性
    /**
     * Maps a user property name to its declared type. checkUserProp reads it for all three user_*
     * track methods.
     */
    private HashMap<String, String> userCustomPropMap = new HashMap<>();  //自定义事件用户属性

    @SuppressLint("StaticFieldLeak")
    public static Application mContext;
    public static CacheUtils cacheUtils;
    public static String versionCode = "";

    private HashMap<String, Object> launchPropMap = new HashMap<>();
    private HashMap<String, Object> userexitPropMap = new HashMap<>();

    /**
     * Threshold that the trackEvents log message cites. Together with gap it is replaced only when
     * the server returns positive values for both.
     */
    public static int mountNum = 30;
    /**
     * Timer delay and period in seconds, default 30.
     */
    public static int gap = 30;

    /**
     * Callback for fid requests made by init and trackEvents, and it only logs the result.
     * setLoginAccount passes null instead.
     */
    private GetFidCallBack mGetFidCallBack = new GetFidCallBack() {
        @Override
        public void onSuccess(String fid) {
            LogUtils.d(TAG + " GetFidCallBack onSuccess is fid:" + fid);
        }

        @Override
        public void onFailed(String errMsg) {
            LogUtils.d(TAG + " GetFidCallBack  onFailed:" + errMsg);
        }
    };

    /**
     * Receives the server upload strategy. Both outcomes start the upload timer, so periodic
     * uploads run even when the config request fails.
     */
    private GetDataUploadStrategyCallBack mGetDataUploadStrategyCallBack = new GetDataUploadStrategyCallBack() {
        @Override
        public void onSuccess(int mount, int gap ) {
            LogUtils.d(TAG + " GetDataUploadStrategyCallBack  is onSuccess, mount:  "+mount + " gap: "+gap);
            // Both values must be positive, or neither is applied. For example, mount 50 with gap
            // 0 keeps 30 and 30.
            if (mount > 0 && gap > 0) {
                mountNum = mount;
                EventDataManager.gap = gap;
            }
            // The daemon timer uses gap*1000 ms as both first delay and period. For example, gap
            // 60 gives a first run after 60000 ms and then one every 60000 ms.
            Timer timer = new Timer(true);
            timer.schedule(timerTask, EventDataManager.gap * 1000, EventDataManager.gap * 1000);
        }

        @Override
        public void onFailed(String errMsg) {
            LogUtils.d(TAG + " GetDataUploadStrategyCallBack  is onFailed: "+errMsg);

            // Uses the current gap, which is 30 unless an earlier success changed it, so runs come
            // every 30000 ms.
            Timer timer = new Timer(true);
            timer.schedule(timerTask, EventDataManager.gap * 1000, EventDataManager.gap * 1000);
        }
    };

    public static EventDataManager getInstance() {
        if (null == instance) {
            instance = new EventDataManager();
        }
        return instance;
    }

    /**
     * SDK初始化
     */
    public void init(Application application, AcquInitCallBack back) {
        LogUtils.d("EventDataManager => init");
        // The context and cache must be set before DBManager, AppInfo and any static-path code
        // that reads them.
        cacheUtils = CacheUtils.get(application);
        mContext = application;
        if (cacheUtils == null) {
            cacheUtils = CacheUtils.get(application);
        }
        DBManager.init(application);
        AppInfo.getInstance().appinfos(application);

        // The app id must already be stored in the cache under EAS_APP_ID before init runs.
        String appid = cacheUtils.getString("EAS_APP_ID");
        //check network and appid, @back is onInitSuccess or onInitFailed.
        //初始化配置信息检测，获取fid,及geo信息
        if (!NetworkUtils.isNetworkAvailable(application)) {
            back.onInitFailed("network exception initialization failed.");
            LogUtils.e(TAG + " init error, Network is unable! ");
        } else if (appid==null){
            back.onInitFailed("appid is null,please configure appid.");
            LogUtils.e(TAG + " init error, appid is null! ");
        }else {
            LogUtils.d(TAG + " init success, start get fid appconfig geo.");
            // Success is reported before the fid, config and geo requests are issued, so it does
            // not mean those requests succeeded.
            back.onInitSuccess();

            //fid
            if (!EventDataUtils.isFid()) {
                getFidToServer("","",mGetFidCallBack);
            }

            //appconfig
            getAppConfigToServer(appid,mGetDataUploadStrategyCallBack);

            //geo
            EventDataUtils.getGeo();

        }

        //读取配置文件
        readJsonConfig(application,appid);

        //on first start, set user_setonce preset fields
        if (EventDataUtils.isFirstStartApp()) {
            Map<String, Object> userSystemFieldsMap = UserManager.getInstance().getUserSystemFieldsMap(mContext);
            userSystemFieldsMap.put(FieldConstant.__DATA_TYPE.getName(), "user_setonce");
            Map<String, Object> userPresetMap = UserManager.getInstance().getUserPresetFieldsMap(mContext, "user_setonce");

            DBManager.saveUserData("user", EventDataUtils.combinJson(userSystemFieldsMap, userPresetMap));
        }


    }


    /**
     * 日志上报
     * @param eventName
     * @param presetPropertyMap
     */
    public void trackEvents(String eventName, Map<String, Object> presetPropertyMap) {
        LogUtils.d(TAG + " => trackEvents: " + eventName);

        // The fid and geo are refreshed only while the network is up. Any still missing are
        // retried on each tracked event.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (!EventDataUtils.isFid()) {
                getFidToServer("","",mGetFidCallBack);
            }
            if (!EventDataUtils.isGeo()) {
                EventDataUtils.getGeo();
            }
        }

        // Only events declared under custom_prop are stored, and others are logged and dropped. If
        // the config failed to load, every event is dropped.
        if (customPropMap.containsKey(eventName)) {

            //check Event Prop
            checkEventProp(eventName,presetPropertyMap);

            // save event data to EventsDatabase.
            //数据缓存至数据库中，
            DBManager.saveEventData(eventName, EventDataUtils.combinJson(PresetFieldsManager.getInstance().getPresetFields(eventName), presetPropertyMap));


            //判断数据数达到发送条件，发送日子至服务端
            if (DBManager.hasEventsDatabaseToMountNum()) {
                DBManager.queryEventsDatabaseAndSendData();
            } else {
                LogUtils.d(TAG + " trackEvents hasEventsDatabaseToMountNum, event data not yet "+mountNum+" data, do not upload data directly.");
            }

        } else {
            LogUtils.e(TAG + " appid.json config,this custom_event is not included: " + eventName + " return!");
        }


    }

    /**
     * Checks the properties, tags the system fields with data type user_set and puts the caller's
     * properties over the preset user fields. The caller wins on equal keys because putAll runs
     * last. It then saves one user record and asks DBManager to send pending user records right
     * away.
     */
    public void trackUserSet(Map<String, Object> presetPropertyMap) {
        LogUtils.d(TAG + " => trackUserSet");

        //check user custom prop
        checkUserProp(presetPropertyMap);

        Map<String, Object> userSystemFieldsMap = UserManager.getInstance().getUserSystemFieldsMap(mContext);
        userSystemFieldsMap.put(FieldConstant.__DATA_TYPE.getName(), "user_set");
        Map<String, Object> userPresetFieldMap = UserManager.getInstance().getUserPresetFieldsMap(mContext, "user_set");
        userPresetFieldMap.putAll(presetPropertyMap);

        String userData = EventDataUtils.combinJson(userSystemFieldsMap, userPresetFieldMap);
        LogUtils.d(TAG + " trackUserSet save data to UserDatabase.");
        DBManager.saveUserData("user", userData);
        DBManager.queryUsersDatabaseAndSendData();
    }

    /**
     * Same flow as trackUserSet, with the data type user_add.
     */
    public void trackUserAdd(Map<String, Object> presetPropertyMap) {
        LogUtils.d(TAG + " => trackUserAdd");
        //check user custom prop
        checkUserProp(presetPropertyMap);

        Map<String, Object> userSystemFieldsMap = UserManager.getInstance().getUserSystemFieldsMap(mContext);
        userSystemFieldsMap.put(FieldConstant.__DATA_TYPE.getName(), "user_add");
        Map<String, Object> userPresetFieldMap = UserManager.getInstance().getUserPresetFieldsMap(mContext, "user_add");
        userPresetFieldMap.putAll(presetPropertyMap);

        String userData = EventDataUtils.combinJson(userSystemFieldsMap, userPresetFieldMap);
        LogUtils.d(TAG + " trackUserAdd save data to UserDatabase.");
        DBManager.saveUserData("user", userData);
        DBManager.queryUsersDatabaseAndSendData();
    }

    /**
     * Same flow as trackUserSet, with the data type user_setonce, the tag init also writes on
     * first start.
     */
    public void trackUserSetOnce(Map<String, Object> presetPropertyMap) {
        LogUtils.d(TAG + " => trackUserSetOnce");
        //check user custom prop
        checkUserProp(presetPropertyMap);

        Map<String, Object> userSystemFieldsMap = UserManager.getInstance().getUserSystemFieldsMap(mContext);
        userSystemFieldsMap.put(FieldConstant.__DATA_TYPE.getName(), "user_setonce");
        Map<String, Object> userPresetFieldMap = UserManager.getInstance().getUserPresetFieldsMap(mContext, "user_setonce");
        userPresetFieldMap.putAll(presetPropertyMap);

        String userData = EventDataUtils.combinJson(userSystemFieldsMap, userPresetFieldMap);
        LogUtils.d(TAG + " trackUserSetOnce save data to UserDatabase.");
        DBManager.saveUserData("user", userData);
        DBManager.queryUsersDatabaseAndSendData();
    }

    /**
     * 登录账号，更换bid，fid
     * @param bid
     * @param networkName
     */
    public void setLoginAccount(String bid, String networkName) {
        LogUtils.d(TAG + " => setLoginAccount bid: " + bid +" ,networkName: "+networkName );
        // A null or empty bid only logs. Otherwise the network name and bid are cached before the
        // fid request, and the cached __fid goes along with a null callback, so the result is not
        // logged here.
        if (bid != null && !TextUtils.isEmpty(bid)) {
            if (cacheUtils ==null) {
                LogUtils.d(TAG + " setLoginAccount cacheUtils is null.");
                return;
            }
            cacheUtils.putString("__network_name", networkName);
            cacheUtils.putString("__bid", bid);

            String fid = cacheUtils.getString("__fid");
            LogUtils.d(TAG + " setLoginAccount getFidToServer __bid: " + bid + " __fid: " + fid);
            getFidToServer(bid, fid, null);

        } else {
            LogUtils.e(TAG + " setLoginAccount bid is null or isEmpty!");
        }
    }

    /**
     * Loads the asset named after the app id; for example, app id "a1" reads "a1.json". The outer
     * object carries sign fields plus a data string holding user_custom_prop, custom_prop and
     * preset_prop.
     */
    private void readJsonConfig(Application application, String appid) {
        String assetsJson = EventDataUtils.getAssetsJson(application, appid + ".json");

        if (!TextUtils.isEmpty(assetsJson)) {
            try {
                JSONObject totalObject = new JSONObject(assetsJson);
                String sign = totalObject.optString("sign");
                String filedCreateTime = totalObject.optString("create_time");
                String filedVersion = totalObject.optString("version");
                String filedDataSign = totalObject.optString("data_sign");
                String filedData = totalObject.optString("data");

                // For app id "a1", version "2" and create_time "t", this is the MD5 of "a1#2#t",
                // which is compared with sign. data_sign is compared with the MD5 of the raw data
                // string.
                String signStr =  appid + "#" + filedVersion + "#" + filedCreateTime;
                //对签名进行校验
                String md5Sign = EncryptUtils.encryptMD5(signStr);
                //对数据进行校验
                String set_filedData_sign = EncryptUtils.encryptMD5(filedData);

                // Signature mismatches are only logged, and parsing goes on with the same data.
                if (!md5Sign.equals(sign)) {
                    LogUtils.e(TAG + " readJsonConfig app.json filed is sign no match.");
                }

                if (!set_filedData_sign.equals(filedDataSign)) {
                    LogUtils.e(TAG + " readJsonConfig app.json filed is data_sign no match,the current JSON file has been modified.");
                }
                // data is JSON text nested as a string, so it is parsed a second time. If it is
                // empty or malformed, the catch below leaves the maps unchanged.
                JSONObject dataJSONObject = new JSONObject(filedData);

                // user_custom_prop ：[{},{},{}]
                JSONArray userCustomPropJSONArray = dataJSONObject.optJSONArray("user_custom_prop");
                // A missing section becomes an empty array or object, so its loop does nothing.
                if (userCustomPropJSONArray == null) userCustomPropJSONArray = new JSONArray();
                for (int i = 0; i < userCustomPropJSONArray.length(); i++) {

                    JSONObject userCustomPropJSONObject = userCustomPropJSONArray.getJSONObject(i);
                    String key_f_en = userCustomPropJSONObject.optString("f_en");
                    String key_f_type = userCustomPropJSONObject.optString("f_type");
                    // put replaces an existing key, so a later duplicate f_en overrides an earlier
                    // one.
                    userCustomPropMap.put(key_f_en, key_f_type);
                }

                // custom_prop ： {  "key": [{},{},{}] }
                JSONObject customPropObject = dataJSONObject.optJSONObject("custom_prop");
                if (customPropObject == null) customPropObject = new JSONObject();
                Iterator<String> keys = customPropObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optJSONArray yields null for a value that is not an array, and that null is
                    // stored as the event's entry.
                    JSONArray jsonArray = customPropObject.optJSONArray(key);
                    customPropMap.put(key,jsonArray); //自定义事件properties属性
                }

                // preset_prop ：[{},{},{}]
                JSONArray presetPropJSONArray = dataJSONObject.optJSONArray("preset_prop");
                if (presetPropJSONArray == null) presetPropJSONArray = new JSONArray();
                for (int i = 0; i < presetPropJSONArray.length(); i++) {

                    JSONObject presetPropJSONObject = presetPropJSONArray.getJSONObject(i);
                    String key_f_en = presetPropJSONObject.optString("f_en");
                    String key_f_type = presetPropJSONObject.optString("f_type");
                    presetPropMap.put(key_f_en, key_f_type);
                }

            } catch (
                    JSONException exception) {
                // An error partway through leaves the maps holding only the entries read before
                // it.
                exception.printStackTrace();
                LogUtils.e(exception.getLocalizedMessage());
            }

        } else {
            LogUtils.e(TAG + " assetsJson is null!");
        }

    }

    /**
     * appid.json 配置文件，校验自定义事件字段的合法性
     */
    private void checkEventProp(String eventName,Map<String, Object> presetPropertyMap) {
        // Runs three passes. The first checks the event's declared custom fields, the second
        // checks preset fields, and the third logs caller keys found in neither map. Callers only
        // pass event names that customPropMap contains.
        if (customPropMap.size() > 0) {
            JSONArray jsonArray = customPropMap.get(eventName);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each field has its own try, so one malformed definition does not stop the checks
                // on the rest.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String key_f_en = jsonObject.optString("f_en");
                    String key_f_type = jsonObject.optString("f_type");
                    // Recorded before the key test, so the third pass knows every field declared
                    // for this event, even ones the caller omitted.
                    customFieldPropMap.put(key_f_en,key_f_type);

                    /**
                     * Get this custom_prop event property is include appid.json configure.
                     */
                    if (presetPropertyMap.containsKey(key_f_en)) {

                        if ("int".equals(key_f_type)) {
                            // String.valueOf turns Integer 5 into "5", Double 5.0 into "5.0" and
                            // null into "null", and isNumeric judges that text.
                            String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                            if (!EventDataUtils.isNumeric(valueStr)) {
                                LogUtils.e(TAG + " custom_prop: "+key_f_en+" value type not int！");
                            }

                        } else if ("double".equals(key_f_type)) {
                            String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                            if (!EventDataUtils.isDouble(valueStr)) {
                                LogUtils.e(TAG + " custom_prop: "+key_f_en+" value type not double！");
                            }

                        } else if ("datetime".equals(key_f_type)) {

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG + " Exception:"+e.getLocalizedMessage());
                }
            }
        }else {
            LogUtils.d(TAG + " check customPropMap size is 0 !");
        }

        // Type-checks only the preset fields the caller actually supplied.
        if (presetPropMap.size() > 0) {
            for (Map.Entry<String, String> entry : presetPropMap.entrySet()) {
                String key_f_en = entry.getKey();
                if (presetPropertyMap.containsKey(key_f_en)) {
                    String value = entry.getValue();

                    if ("int".equals(value)) {
                        String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                        if (!EventDataUtils.isNumeric(valueStr)) {
                            LogUtils.e(TAG + " preset_prop: "+key_f_en+" value type not int！");
                        }

                    } else if ("double".equals(value)) {
                        String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                        if (!EventDataUtils.isDouble(valueStr)) {
                            LogUtils.e(TAG + " preset_prop: "+key_f_en+" value type not double！");
                        }

                    }

                }
            }
        }else {
            LogUtils.d(TAG + " check presetPropMap size is 0 !");
        }

        // Logs only keys absent from both maps. Since customFieldPropMap keeps entries from
        // earlier events, a key declared for another event also passes.
        if (presetPropertyMap.size() >0) {
            for (Map.Entry<String, Object> entry : presetPropertyMap.entrySet()) {
                String key = entry.getKey();
                if (!presetPropMap.containsKey(key) && !customFieldPropMap.containsKey(key)) {
                    LogUtils.e(TAG + " the current field property: "+ key + " ,does not exist in the appid.json config.");
                }
            }
        }

    }

    /**
     * appid.json配置文件，用户属性字段合法性校验
     * @param presetPropertyMap
     */
    private void checkUserProp(Map<String, Object> presetPropertyMap) {
        // The caller's map must be non-null because size() and containsKey are called on it
        // directly. Unknown keys are logged first, then the declared types are checked.
        if (presetPropertyMap.size() >0) {
            for (Map.Entry<String, Object> entry : presetPropertyMap.entrySet()) {
                String key = entry.getKey();
                if (!userCustomPropMap.containsKey(key)) {
                    LogUtils.e(TAG + " the current field property: "+ key + " ,does not exist in the userCustomPropMap appid.json config.");
                }
            }
        }

        if (userCustomPropMap.size() > 0) {
            for (Map.Entry<String, String> entry : userCustomPropMap.entrySet()) {
                String key_f_en = entry.getKey();
                if (presetPropertyMap.containsKey(key_f_en)) {
                    String value = entry.getValue();
                    if ("int".equals(value)) {
                        String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                        if (!EventDataUtils.isNumeric(valueStr)) {
                            LogUtils.e(TAG + " user_custom_prop: "+key_f_en+" value type not int！");
                        }

                    } else if ("double".equals(value)) {
                        String valueStr = String.valueOf(presetPropertyMap.get(key_f_en));
                        if (!EventDataUtils.isDouble(valueStr)) {
                            LogUtils.e(TAG + " user_custom_prop: "+key_f_en+" value type not double！");
                        }

                    }

                }

            }
        }else {
            LogUtils.d(TAG + " check userCustomPropMap size is 0 !");
        }
    }

    /**
     * Obtain FID
     */
    private void getFidToServer(String bid, String fid, GetFidCallBack mGetFidCallBack) {
        // Reads the app id and device id from the cache, so init must have run first.
        String appid = cacheUtils.getString("EAS_APP_ID");
        String did = cacheUtils.getString("_did");
        // Whole seconds plus the NTP offset; for example, 10500 ms with offset 3 gives "13".
        String timestamp = String.valueOf((System.currentTimeMillis() / 1000) + ServiceNtpClient.getTimeOffset());
        EventDataUtils.getFid(timestamp, appid, did, bid, fid, mGetFidCallBack); //get fid
    }

    /**
     * Get app data upload policy
     */
    private void getAppConfigToServer(String appid, GetDataUploadStrategyCallBack callBack) {
        // The app id is appended as the last path segment of the config URL.
        String eventRuleUrl = "https://epcfg.example/sapi/v1/config/" + appid;

        HttpUtils.get(eventRuleUrl, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (null != callBack) {
                    callBack.onFailed(" get app data upload strategy is error: " + e.getMessage());
                }
                LogUtils.e(TAG + " getAppConfigToServer is onFailure: " + e.getMessage() );
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Decodes the raw response bytes as UTF-8 before JSON parsing.
                    String responseData = new String(response.responseContent, "utf-8");
                    JSONObject jsonObject = new JSONObject(responseData);
                    String code = jsonObject.optString("code");
                    // optString turns both numeric 200 and text "200" into "200", so either form
                    // matches.
                    if ("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing data or eventUpload object, or non-numeric mount or gap text,
                        // throws an exception that the catch below turns into onFailed.
                        JSONObject dataUploadStrategy = data.optJSONObject("eventUpload");
                        String mount_str = dataUploadStrategy.optString("mount");
                        String gap_str = dataUploadStrategy.optString("gap");
                        int num = Integer.parseInt(mount_str);
                        // This local gap hides the static field, which only the strategy callback
                        // updates.
                        int gap = Integer.parseInt(gap_str);
                        if (callBack!=null) {
                            callBack.onSuccess(num, gap);
                        }
                    } else {
                        if (callBack!=null) {
                            callBack.onFailed("get app data upload strategy is onResponse errorCode: "+code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG + " getAppConfigToServer is Exception: "+e.getMessage());
                    if (callBack!=null) {
                        callBack.onFailed("getAppConfigToServer is Exception:  " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * One task is shared by both strategy outcomes. Each run sends user records and then events,
     * and a run while offline returns early, leaving the data in the database.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            LogUtils.d(TAG + " gaps time: "+gap+", it's already here query user and event data send to server.");

            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                LogUtils.e(TAG + " timerTask isNetworkAvailable is error ->return! ");
                return;
            }

            DBManager.queryUsersDatabaseAndSendData();
            DBManager.queryEventsDatabaseAndSendData();
        }
    };


    /**
     * Enables or disables SDK logging.
     *
     * @param isLogEnable
     */
    public void setLogSwitch(boolean isLogEnable) {
        LogUtils.d(TAG + " => setLogSwitch: " + isLogEnable);
        LogUtils.setDebug(isLogEnable);
    }

    /**
     * Takes seconds and applies from the next onResume; for example, 60 makes any background stay
     * of a minute or more record userexit.
     */
    public void setExitTime(int time_seconds) {
        LogUtils.d(TAG + " => setExitTime: " + time_seconds);
        this.time_seconds = time_seconds;
    }

    public void onCreate() {
        LogUtils.d(TAG + " => onCreate");
        if (cacheUtils !=null) {
            // The session id is reset to 0 here and in onDestroy.
            cacheUtils.putInt("__session_id",0);
        }
        // The launch event is only saved, and goes out with the next upload triggered elsewhere.
        DBManager.saveEventData("launch",EventDataUtils.combinJson(PresetFieldsManager.getInstance().getPresetFields("launch"),launchPropMap));

    }


    public void onPause() {
        LogUtils.d(TAG + " => onPause ");
        // Uses the same NTP-corrected seconds as onResume, so the difference is consistent. It
        // also clears the cached is_pull_ntptime flag.
        backgroundTime = (System.currentTimeMillis() / 1000) + ServiceNtpClient.getTimeOffset();

        cacheUtils.putBoolean("is_pull_ntptime",false);

    }


    public void onResume() {
        LogUtils.d(TAG + " => onResume");
        // For example, a pause at 1000 and a resume at 4700 gives 3700, which is at least 3600, so
        // userexit is saved.
        if (backgroundTime > 0) {
            long currentSeconds = (System.currentTimeMillis() / 1000) + ServiceNtpClient.getTimeOffset();
            long backgroundSeconds = currentSeconds - backgroundTime;

            if (backgroundSeconds >= this.time_seconds ) {
                //间隔大于指定的值， 发送程序退出事件

                LogUtils.d(TAG + " backgroundTime: "+ backgroundSeconds+"s sdk burying point userexit.");
                // The userexit event is saved only, with no send call here.
                DBManager.saveEventData("userexit", EventDataUtils.combinJson(PresetFieldsManager.getInstance().getPresetFields("userexit"), userexitPropMap));

            }

        }

        // The NTP refresh runs after the exit check, so that check uses the offset from before
        // this resume. Each resume creates a new single-thread executor, whose thread ends
        // after the task.
        NtpTimeTask ntpTask = new NtpTimeTask();
        ExecutorService ntpExecutor = Executors.newSingleThreadExecutor();
        ntpExecutor.submit(ntpTask);
        ntpExecutor.shutdown();
    }

    public void onDestroy() {
        // Saves a userexit event with no background-time condition, unlike onResume, and then
        // resets the session id.
        LogUtils.d(TAG + " => onDestroy");
        //保存数据至DB中

        DBManager.saveEventData("userexit", EventDataUtils.combinJson(PresetFieldsManager.getInstance().getPresetFields("userexit"), userexitPropMap));
        if (cacheUtils !=null) {
            cacheUtils.putInt("__session_id",0);
        }
    }


}
