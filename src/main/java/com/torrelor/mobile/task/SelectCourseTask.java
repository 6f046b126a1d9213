/*
 * Sends three GET requests for VIP modules: the list for a user, one module's detail and saving a
 * chosen set of modules. Each call builds a fresh map with the uid and passes it with the caller's
 * callback to HttpAPI from the stored Context; the class holds no other state.
 */
package com.torrelor.mobile.task;

import android.content.Context;

import com.torrelor.mobile.framework.http.HttpAPI;
import com.torrelor.mobile.framework.http.HttpRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class SelectCourseTask {

    /**
     * Read only to look up HttpAPI on each request.
     */
    private Context context;

    public SelectCourseTask(Context context){
        this.context=context;
    }

    /**
     * 获取vip模块列表
     */
    public void vipmoduleList(String uid,HttpRequestCallBack httpRequestCallBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid",uid);
        HttpAPI.getInstance(context).doGetRequest("vipmodule",params,httpRequestCallBack);
    }

    public void vipmoduledetail(String uid,String moduleId,HttpRequestCallBack httpRequestCallBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid",uid);
        // Adds the single moduleId to the uid so the detail request targets one module.
        params.put("moduleId",moduleId);
        HttpAPI.getInstance(context).doGetRequest("vipmoduledetail",params,httpRequestCallBack);
    }

    public void saveModule(String uid,String moduleIds,HttpRequestCallBack httpRequestCallBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid",uid);
        // moduleIds is one string passed through untouched, so how several ids are joined is up to
        // the caller.
        params.put("moduleIds",moduleIds);
        HttpAPI.getInstance(context).doGetRequest("savemodule",params,httpRequestCallBack);
    }
}
