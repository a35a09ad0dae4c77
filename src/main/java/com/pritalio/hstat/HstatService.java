/*
 * Background service that registers a connectivity receiver when created, runs any pending
 * database upgrade on a separate thread, and passes every start command to the upload manager.
 * Static helpers force the component enabled and check the system's running-service list for this
 * service class, telling apart this app's process from another one; SDK.startService uses that
 * check.
 */
package com.pritalio.hstat;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.pritalio.hstat.db.LocalStore;
import com.pritalio.hstat.receiver.NetworkChangeReceiver;
import com.pritalio.hstat.util.HstatLog;

import java.util.List;

public class HstatService extends Service {

	public static final String TAG = "HstatService";
	public static final String ServiceName = "com.pritalio.hstat.HstatService";
	
	public static final int SERVICE_INFO_ERROR = -1;
	public static final int SERVICE_INFO_NO_RUNNING = 0;
	public static final int SERVICE_INFO_CURRENT_RUNNING = 1;
	public static final int SERVICE_INFO_OTHER_RUNNING = 2;
	/**
	 * Application context stored in onCreate before the background thread starts, since that
	 * thread reads it.
	 */
	private static Context mContext;
	
	/**
	 * Returning null means the service cannot be bound; it is only started.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
    public void onCreate() {
		super.onCreate();
		HstatLog.trace(TAG, "service onCreate");
		mContext = getApplicationContext();
		mContext.registerReceiver(NetworkChangeReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The upgrade check and the upgrade run on a new thread, not on the thread that calls
		// onCreate.
		new Thread(new Runnable(){

			@Override
			public void run() {
				LocalStore dbStore = LocalStore.instance(mContext);
				if(dbStore.isDbUpgrade()){
					dbStore.dbDbUpgrade();
				}
			}
			
		}).start();
    }
	
	public static void enableService(Context context){
		if(context == null){
			HstatLog.trace(TAG, "enableService | context is null!");
		}else{
			ComponentName comp = new ComponentName(context, HstatService.class);
			PackageManager pkgMgr = context.getPackageManager();
			// DONT_KILL_APP keeps the running app alive while the component state changes to
			// enabled.
			pkgMgr.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HstatLog.trace(TAG, "service onStartCommand");
        // Every start command, including repeats from SDK.init or SDK.startService, reaches
        // UpLoadStaticsManager.start, which creates the manager on the first call and afterwards
        // uploads only once the interval has passed.
        UpLoadStaticsManager.start(mContext);
		return super.onStartCommand(intent, START_STICKY, startId);
    }
	public static int hasRunningService(Context context){
		if(context == null){
			HstatLog.error(TAG, "hasRunningService | context is null!");
			return SERVICE_INFO_ERROR;
		}

		String currentPackagename = context.getPackageName();
		int rtnValue = SERVICE_INFO_NO_RUNNING;
		
		ActivityManager sysActivityManger = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 500 running services are scanned, and the first entry whose class name equals
		// ServiceName decides: a process named like this package gives CURRENT_RUNNING, any other
		// process gives OTHER_RUNNING, and no match leaves NO_RUNNING. An exception in the loop is
		// logged and the value found so far is returned.
		List<ActivityManager.RunningServiceInfo> rs = sysActivityManger.getRunningServices(500);
		try {
			for(int i=0;i<rs.size();i++){
				ActivityManager.RunningServiceInfo rsi = rs.get(i);
				String sname = rsi.service.getClassName();
				String pname = rsi.process;
				if(sname.equals(ServiceName)){
					if(pname.equals(currentPackagename)){
						rtnValue = SERVICE_INFO_CURRENT_RUNNING;
						HstatLog.trace(TAG, "hasRunningService | currentPackage "+pname+" has component "+sname);
					}else {
						rtnValue = SERVICE_INFO_OTHER_RUNNING;
						HstatLog.trace(TAG, "hasRunningService | anotherPackage "+pname+" has component "+sname + ", current version:" + SDK.getSwversion());
					}
					break;
				}
			}
		} catch (Exception e) {
			HstatLog.PrintStackTrace(e);
		}

		return rtnValue;
	}
}
