/*
 * Schedules and runs uploads of stored events. The first start call creates a singleton that reads
 * the saved interval and last upload time and arms a one-shot timer for 90 seconds; later start
 * calls upload at once if the interval has passed, or else re-arm the timer for the remaining
 * time. Each timer firing checks the network and then sends the stored events through
 * UploadStatistics, and complete deletes the sent events on success, saves the time and the
 * server-given interval, and re-arms the timer. Timer changes and the upload flag are only touched
 * under the instance lock.
 */
package com.pritalio.hstat;

import android.content.Context;

import com.pritalio.hstat.api.UploadStatistics;
import com.pritalio.hstat.config.Config;
import com.pritalio.hstat.db.DBUtils;
import com.pritalio.hstat.interfacee.Pipe;
import com.pritalio.hstat.util.HstatDeviceInfo;
import com.pritalio.hstat.util.HstatLog;
import com.pritalio.hstat.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UpLoadStaticsManager implements Pipe
{
    private static final String TAG = "HstatUpLoadStaticsManager";

    private static UpLoadStaticsManager gSingleton = null;

    /**
     * Static context set by the constructor and read by the static handleUploadData on the timer
     * thread.
     */
    private static Context mCtx = null;

    /**
     * Interval in seconds, one day (86400) by default; it is multiplied by 1000 wherever a timer
     * delay is computed.
     */
    private long  mUpgradeIntervalTime = 1*24*3600;
    /**
     * Wall-clock milliseconds of the last successful upload; 0 means none, so the first interval
     * check finds an upload due.
     */
    private long  mLastUpgradeTime     = 0l;
    private Timer mTimer               = null;
    private boolean mUploading         = false;


    private UpLoadStaticsManager(Context ctx)
    {
        HstatLog.trace(TAG, "UpLoadStaticsManager");
        mCtx = ctx;
        readConfig(ctx);
        startTimer(90*1000);
        
    }

    private synchronized void cancelTimer(){
    	if(mTimer != null){
    		HstatLog.trace(TAG, "cancelTimer");
    		mTimer.cancel();
            mTimer = null;
    	}
    }
    
    private synchronized void startTimer(long initTimeOut)
    {
    	// Each call replaces the timer: the old Timer is cancelled and a new one runs a single
    	// task after initTimeOut milliseconds, so at most one timer is pending.
    	cancelTimer();

        HstatLog.trace(TAG, "startTimer "+initTimeOut);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask(){
            @Override
            public void run()
            {
            	HstatLog.trace(TAG, "timer is arrival");
                handleUploadData();
            }
        }, initTimeOut);
    }

    private void readConfig(Context ctx)
    {
        long tmpIntervalTime = Config.getUpgradeIntervalTime(ctx);
        long tmpLastUpdateTime = Config.getLastUpdateTime(ctx);
        // Only positive saved values replace the defaults, so a missing or zero setting keeps one
        // day and 0.
        if(tmpIntervalTime > 0){
            this.mUpgradeIntervalTime = tmpIntervalTime;
        }
        if(tmpLastUpdateTime > 0){
            this.mLastUpgradeTime = tmpLastUpdateTime;
        }
    }

    private boolean needToUpLoad(){
        long curTime = System.currentTimeMillis();

        HstatLog.trace(TAG, "needToUpLoad curTime="+curTime+"， mLastUpgradeTime="+mLastUpgradeTime+"，mUpgradeIntervalTime="+mUpgradeIntervalTime);
        // Example: with the default 86400 s and a last upload one hour ago, 3,600,000 ms elapsed
        // is under 86,400,000 ms, so the timer is set for 82,800,000 ms and false is returned.
        if(curTime - mLastUpgradeTime < mUpgradeIntervalTime*1000l){
            startTimer(mUpgradeIntervalTime*1000l - (curTime - mLastUpgradeTime));
            return false;

        }
        return true;
    }

    private synchronized void uploadData(){
    	HstatLog.trace(TAG, "uploadData");
    	// At most one request is in flight, and no timer stays pending while it is. complete()
    	// schedules the next one.
    	if(mUploading){
    		return;
    	}
    	mUploading = true;
    	cancelTimer();

        UploadStatistics api = new UploadStatistics(mCtx);
        Map<String,String> properties = new HashMap<String,String>();
        properties.put("devId", HstatDeviceInfo.getDeviceId(mCtx));
        properties.put("appId", Utility.getAppId(mCtx).toString());
        properties.put("timeStamp", System.currentTimeMillis()+"");
        api.setProperties(properties);
        api.setListener(this);
        api.start();
    }

    public static void handleUploadData(){
    	try {
    		HstatLog.trace(TAG, "handleUploadData ");
            // Called before start has created the manager, nothing is uploaded or scheduled.
            if(gSingleton == null){
            	HstatLog.trace(TAG, "handleUploadData error for gSingleton is null");
                return;
            }
            if(!Utility.isNetworkAvailable(mCtx))
            {
                // Without a network the upload is put off by a full interval, not by the remaining
                // time.
                gSingleton.handleNetworkInavailable();
                return;
            }
    		gSingleton.uploadData();
		} catch (Exception e) {
			HstatLog.error(TAG, "handleUploadData function get Exception: "+e.toString());
		}
    }
    private void handleNetworkInavailable()
    {
    	HstatLog.trace(TAG, "handleNetworkInavailable is call and current state: "+", lastUpgradeTime: "+mLastUpgradeTime+", intervalTime: "+mUpgradeIntervalTime);
    	startTimer(mUpgradeIntervalTime*1000l);
        return;
    }

    public static void start(Context ctx){
    	try {
    		if(gSingleton == null){
    			// The first call only schedules the 90-second timer; it never uploads directly,
    			// even when the interval has already passed.
    			gSingleton = new UpLoadStaticsManager(ctx);
    		}else{
                if(! gSingleton.needToUpLoad()){
                	HstatLog.trace(TAG, "handleUploadData is call not need to update");
                    return;
                }
                handleUploadData();
    		}
    	} catch (Exception e) {
    		HstatLog.error(TAG, "start function get Exception: "+e.toString());
    	}
    }

	@Override
	public synchronized void complete(Object owner, Object data, int success) {
		HstatLog.trace(TAG, "uploadData complete  result"+success);
		mUploading = false;
		if(success >= 0){
            // Only the events read into this request are deleted, so events stored while it was in
            // flight stay for the next upload.
            DBUtils.deleteEventInfos(mCtx, ((UploadStatistics) owner).getEventInfos());
            mLastUpgradeTime = System.currentTimeMillis();
            Config.saveLastUpdateTime(mCtx, mLastUpgradeTime);
            com.pritalio.hstat.bean.response.UploadStatistics reply = (com.pritalio.hstat.bean.response.UploadStatistics)data;
            // The reply's interval replaces the current one and, like the default, is used as
            // seconds.
            mUpgradeIntervalTime = reply.getIntervalTime();
            Config.saveUpdateIntervalTime(mCtx, mUpgradeIntervalTime);
        }
		// Runs on failure too: a negative result keeps the old interval and last upload time, so
		// the next try comes one interval later.
		startTimer(mUpgradeIntervalTime*1000l);
	}
}
