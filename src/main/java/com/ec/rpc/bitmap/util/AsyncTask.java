package com.ec.rpc.bitmap.util;

/**
 * Background task base of the bitmap loaders; it keeps the platform AsyncTask's API and behaviour.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
