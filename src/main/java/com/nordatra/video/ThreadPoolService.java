package com.nordatra.video;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolService {

	private static ThreadPoolService ts;
	private ExecutorService cachedThreadPool;

	private ThreadPoolService(){
		// A cached pool creates threads as needed and reuses idle ones.
		cachedThreadPool = Executors.newCachedThreadPool();
	}
	public static synchronized ThreadPoolService instance(){
		if(ts == null){
			ts = new ThreadPoolService();
		}
		return ts;
	}
	public void sumbit(Runnable r){
		cachedThreadPool.execute(r);
	}

	public void batchSumbit(ArrayList rs){
		for(Runnable r:(ArrayList<Runnable>)rs){
			// execute, as in sumbit, so a task's exception is not kept in a discarded Future.
			cachedThreadPool.execute(r);
		}
	}


	public void shutdown(){
		// Later submissions are rejected, and instance() keeps returning this same stopped object.
		cachedThreadPool.shutdownNow();
	}
}
