package com.dt.idobox.AfinalHttp;

/**
 * 盒子的异步任务基类(与系统AsyncTask相同，含 THREAD_POOL_EXECUTOR、Status)
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
