/*
 * Application object that tracks every open activity in a static list so they can all be finished
 * together, and that configures the shared image loader at startup. BaseHomeActivity adds itself
 * to the list on create and removes itself on destroy. exitApp and exitAll walk the list to finish
 * each screen, and exitAll then ends the process.
 */
package com.brinoto.manage.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brinoto.manage.bean.ScoreBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class HealthApplication extends Application {

	/** 声明ACTIVITY列表 */
	private static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();
	public final int PAGESIZE = 10;
	private static HealthApplication instance;
	public boolean isRemind = false;

	/**
	 * Returns the object stored in onCreate. If called before that, it creates and keeps a bare
	 * instance the platform hasn't set up.
	 */
	public static HealthApplication getInstance() {
		if (instance == null) {
			instance = new HealthApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 初始化
		initImageLoader(getApplicationContext());
	}

	public static void showGolden(List<ScoreBean> tempInfo) {

	}

	/**
	 * 未捕获到异常退出处理方法
	 */
	public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				MobclickAgent.reportError(HealthApplication.getInstance(), ex);
			} catch (Exception e) {
			}
			exitAll();
		}
	};

	public HealthApplication() {
	}

	/**
	 * ActivityManager缓存Activity
	 */
	public void addListActivity(Activity newActivity) {
		if (null != newActivity) {
			// The list allows duplicates; remove drops only the first matching entry.
			sAllActivitys.add(newActivity);
		}
	}

	/**
	 * 从列表移除Activity
	 */
	public void removeListActivity1(Context context) {
		if (null != context) {
			sAllActivitys.remove(context);
		}
	}

	/**
	 * 判断列表中是否存在该Activity
	 */
	public boolean checkExist(Activity newActivity) {
		return sAllActivitys.contains(newActivity);
	}

	/**
	 * 从列表移除Activity
	 */
	public void removeListActivity(Activity removeActivity) {
		if (null != removeActivity) {
			sAllActivitys.remove(removeActivity);
		}
	}

	/**
	 * 终止所有Activity
	 */
	public void exitApp() {
		// finish() doesn't remove entries itself; removal happens later in onDestroy, so the
		// cached length stays valid through the loop.
		for (int i = 0, len = sAllActivitys.size(); i < len; i++) {
			Activity activity = sAllActivitys.get(i);
			activity.finish();
		}
	}

	/**
	 * 终止所有Activity并退出程序
	 */
	public void exitAll() {
		for (int i = 0, len = sAllActivitys.size(); i < len; i++) {
			Activity activity = sAllActivitys.get(i);
			activity.finish();
		}
		// Finishing the activities alone leaves the process alive; killing it ends the app
		// outright.
		android.os.Process.killProcess(android.os.Process.myPid());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void initImageLoader(Context context) {
		// 获取到缓存的目录地址
		StorageUtils.getOwnCacheDirectory(context, "bmobim/Cache");
		// Four loader threads at priority NORM_PRIORITY - 2 = 3. LIFO ordering loads the most
		// recent requests first, and cache files are named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(4) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				// 将保存的时候的URI名称用MD5 加密
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

}
