/*
 * Runs a persistent download queue for catalogue files. Requests arrive as messages on the service
 * looper and are stored as rows in the ApplicationState request table. A worker thread started by
 * startDownThread reads pending rows again and again and hands each one to RPCTaskExecutor as a
 * DownloadTask. Each task fetches its file, marks its row completed and reports catalogue progress
 * through DownloadServiceMessenger.outMessenger. The static flags isRunnuing and isCompleted
 * coordinate the worker with the message handler, lockme is held around the request-table reads
 * and updates in processItems, DownloadTask and catalogue queueing, and inFlight holds row ids
 * whose task has not finished.
 */
package com.ec.rpc.net;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.task.RPCTaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadHandler extends Handler implements Runnable {
	
	/**
	 * Values of Message.arg1 that handleMessage dispatches on; CATALOUGE_DOWNLOAD_STATUS and
	 * ENQUEUE_STATUS instead tag outgoing progress messages.
	 */
	public static final int DOWNLOAD_IMMEDIATELY = 97;
	public static final int ADD_TO_QUEUE = 98;
	public static final int EXECUTE_PENDING_ITEMS = 99;
	public static final int CATALOUGE_DOWNLOAD_STATUS = 999;
	public static final int ENQUEUE_STATUS = 998;

	public static final int ADD_CATALOGUE_TO_QUEUE = 90;

	/**
	 * Values of a request row's Status column; processItems treats any row not at
	 * REQUEST_STATUS_COMPLETED as pending, and REQUEST_STATUS_INBETWEEN (2) is also an arg1 code
	 * in handleMessage.
	 */
	public static final int REQUEST_STATUS_INITIATE = 0;
	public static final int REQUEST_STATUS_STARTED = 1;
	public static final int REQUEST_STATUS_INBETWEEN = 2;
	public static final int REQUEST_STATUS_COMPLETED = 100;

	/**
	 * Bundle keys shared by incoming and outgoing messages; some messages reuse PERCENTAGE and
	 * CATALOUGE_ID for other counts, as noted where that happens.
	 */
	public static final String FILENAME = "fileName";
	public static final String URLPATH = "urlPath";
	public static final String CATALOUGE_ID = "cat_id";
	public static final String PERCENTAGE = "percentage";

	private Context mContenxt;
	/**
	 * isRunnuing is true while a worker thread is inside processItems. When isCompleted is true,
	 * the processItems loop ends and the worker exits. Both are static, so every handler instance
	 * shares them.
	 */
	public static volatile boolean isRunnuing = false;
	public static volatile boolean isCompleted = true;
	public static boolean onDownloadClick = false;
	private static String lockme = "alexM";
	/**
	 * Row ids whose DownloadTask has been submitted but has not finished; each task removes its
	 * own id in its finally block.
	 */
	private static final Set<Long> inFlight = Collections.synchronizedSet(new HashSet<Long>());
	/**
	 * Sent as arg1 of the DOWNLOAD_IMMEDIATELY reply; nothing in this class assigns it, so it
	 * stays 0.
	 */
	private int result = 0;

	public DownloadHandler(Looper lopper,Context contenxt) {
		super(lopper);
		this.mContenxt = contenxt;
	}
	
	/**
	 * Worker loop. While isCompleted is false, each pass loads a batch of pending rows, submits a
	 * task for each row not already in flight, marks it started, then sleeps 300 ms. Any branch
	 * that finds no network or no pending rows sets isCompleted, which ends the loop after that
	 * pass's sleep.
	 */
	public void processItems() {
		
		while(!isCompleted)
		{
			isRunnuing = true;

			ApplicationState as = null;
			List<Object[]> lis = null;

			try {
				
				Long index = 0l;
				int catId = 0;
				int percentage = 0;
				Object obj[];


				// Losing the network marks the queue completed; the else branch below also reports
				// progress -1 for catalogue 0.
				if (ApplicationState.isNetConnected == false) {
					isCompleted = true;
					DownloadHandler.onDownloadClick = false;
				}
				

				
				if(ApplicationState.isNetConnected)
				{
					synchronized(lockme) {

						as = new ApplicationState(mContenxt);
						as.open();

						// Started rows also match this condition, so they are read again on every
						// pass; the inFlight check below keeps them from being submitted twice.
						String condition = "Status"+"!="+REQUEST_STATUS_COMPLETED;
						Cursor c = as.getRequests(condition);

						boolean recordexists = c.moveToFirst();
						Logger.log("processItems: Cursor recordexists:"+c.getCount());
						if (recordexists == true) {
							Logger.log("processItems: recordexists");
							lis = new ArrayList<Object[]>();
							int rowCount = 0;
							// at most eleven pending requests are taken per pass
							while (recordexists) {
								c.getExtras();
								// The column order here is the index order DownloadTask's
								// constructor reads: row id, source URL, target path, catalogue
								// id, percentage.
								obj = new Object[] {
										c.getLong(0),
										c.getString(ApplicationState.REQUESTS_SRCURL_COLUMN),
										c.getString(ApplicationState.REQUESTS_TARGET_COLUMN),
										c.getInt(ApplicationState.REQUESTS_CATID_COLUMN),									
										c.getInt(ApplicationState.REQUESTS_PERCENTAGE_COLUMN),
								};	
								lis.add(obj);
								// rowCount starts at 0 and is checked before it is incremented, so
								// the row added when it equals 10 is the eleventh.
								if (rowCount == 10)
									break;
								rowCount++;
								recordexists = c.moveToNext();
							}
						} else {
							// With nothing pending the loop ends either here or, since lis stays
							// null, in the else branch further down.
							if (!onDownloadClick) {
								isCompleted = true;
								DownloadHandler.onDownloadClick = false;
							}
						}
						c.close();
						as.close();
					}



					if (lis != null) {
						Logger.log("Download task added - " + lis.size());
						for (Iterator<Object[]> iterator = lis.iterator(); iterator.hasNext();) {

							try 
							{
								Object[] ob = iterator.next();

								if(ApplicationState.isNetConnected)
								{
									index = (Long) ob[0];
									// a request still downloading is not added again
									if (!inFlight.add(index))
										continue;
									catId = (Integer) ob[3];
									percentage = (Integer) ob[4];
									// RPCTaskExecutor runs the task on another thread, so the task
									// can start before this update runs; the update's condition
									// names REQUEST_STATUS_INITIATE as the expected current
									// status.
									RPCTaskExecutor.addTask(new DownloadTask(mContenxt,ob));
									Logger.log("Download task added - " + index + " : " + ob[1].toString());
									try 
									{
										synchronized (lockme)
										{
											 as = new ApplicationState(mContenxt);
											 as.open();
											 as.updateRequests(index, new Date(), REQUEST_STATUS_STARTED,"Status"+"="+REQUEST_STATUS_INITIATE);
											 as.close();
										}
									}
									catch(Exception e){
										Logger.error("Error",e);
									}
								}
								else
								{
									// The network dropped mid-batch: this same branch skips the
									// remaining rows, and the loop ends after this pass.
									Log.i("No Network Connectivie: ","Connectivie");
									isCompleted = true;
									DownloadHandler.onDownloadClick = false;
									isRunnuing = false;
								}
								
							}catch (final FileNotFoundException e) {
								Logger.error("File not found",e);
							}
							catch(final ConnectException ex){
								Logger.error("Unable to Connect",ex);
							}
							catch (final Exception e) {
								Logger.error("Unable to Connect",e);
							}
						}

					} else {
						isCompleted = true;
						DownloadHandler.onDownloadClick = false;
						Logger.log("processItems: LIS NULL");
						isRunnuing = false;
					}

				}
				else
				{
					Log.i("No Network Connectivie: ","Connectivie");
					sendStatus(0, -1);
					isCompleted = true;
					DownloadHandler.onDownloadClick = false;
					isRunnuing = false;
				}

			} catch (final Exception e) {
				Logger.error("Error on processItems",e);
			} finally {
				try {
					// The pause runs after every pass, including the last, so the table is queried
					// at most about three times a second.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Logger.error("Error",e);
				}
			}
		}
	}
	

	/**
	 * Reports catalogue progress. It first sends a CATALOUGE_DOWNLOAD_STATUS message to the bound
	 * client. For a non-zero catalogue it also records progress in DbUtil. At 100 percent or with
	 * no network it marks the queue completed, so processItems stops.
	 */
	private void sendStatus(int catId,int percentage) {
		Message backMsg = Message.obtain();
		backMsg.arg1 = CATALOUGE_DOWNLOAD_STATUS;
		 	Bundle bundle = new Bundle();
		 	bundle.putInt(CATALOUGE_ID, catId);	
		 	bundle.putInt(PERCENTAGE, percentage);
		 	backMsg.setData(bundle);

		try {
			DownloadServiceMessenger.outMessenger.send(backMsg);
		} catch (RemoteException e1) {
			// If the client cannot be reached, the failure is recorded as progress -1 for
			// catalogue 0, the same value processItems sends when offline.
			DbUtil.updateDownloadProgress(0, -1);
			Logger.error("Exception sending message : ",e1);
		}
		
		if(catId !=0 )
		{
			listener.downloadStatus(false,percentage);
			DbUtil.updateDownloadProgress(catId, percentage);
		}
		
		if(percentage == 100 || !ApplicationState.isNetConnected)
		{
			listener.downloadStatus(true,100);
			isCompleted = true;
			DownloadHandler.onDownloadClick = false;
		}
		
	}
	
	/**
	 * Reports queueing progress while a catalogue's rows are inserted; the CATALOUGE_ID key
	 * carries the number of source paths and the PERCENTAGE key the index of the path just queued.
	 */
	private void sendEnqueueStatus(int total,int page) {
		Message backMsg = Message.obtain();
		backMsg.arg1 = ENQUEUE_STATUS;
		 	Bundle bundle = new Bundle();		 	
		 	bundle.putInt(CATALOUGE_ID, total);	
		 	bundle.putInt(PERCENTAGE, page);
		 	backMsg.setData(bundle);
		 	
		try {
			DownloadServiceMessenger.outMessenger.send(backMsg);
		} catch (RemoteException e1) {
			
			DbUtil.updateDownloadProgress(0, -1);
			Logger.error("Exception sending message : ",e1);
		}
		
	}

	/**
	 * Reports one finished path with arg1 -1, which differs from the status codes the other
	 * senders use.
	 */
	public void sendStatus(String outputPath) {
		Message backMsg = Message.obtain();

		backMsg.arg1 = -1;
		Bundle bundle = new Bundle();
		bundle.putString(URLPATH, outputPath);
		backMsg.setData(bundle);

		try {
			DownloadServiceMessenger.outMessenger.send(backMsg);
		} catch (RemoteException e1) {
			Log.w(getClass().getName(), "Exception sending message", e1);
		}

	}

	/**
	 * Runs on the service's HandlerThread. Every message first clears isCompleted, and each branch
	 * ends by calling startDownThread, so a worker keeps looping after any of them.
	 */
	@Override
	public void handleMessage(Message msg) {
		Bundle dat = msg.getData();
		isCompleted = false;

		Logger.log("handleMessage Message: arg:" + msg.arg1);

		switch (msg.arg1) {

		case ADD_CATALOGUE_TO_QUEUE:
				Logger.log("ADD_CATALOGUE_TO_QUEUE");
				// Holding lockme keeps processItems and DownloadTask from reading or updating the
				// request table until all of this catalogue's rows are inserted.
				synchronized (lockme) {
					int catId = dat.getInt(CATALOUGE_ID, 0);	
					// Here the PERCENTAGE key carries a count, passed on as
					// enqueueItemsForDownload's totalPages.
					int cellId = dat.getInt(PERCENTAGE, 0);	
					String[] fileName = dat.getStringArray(FILENAME);
					String[] urlPath  = dat.getStringArray(URLPATH);
					enqueueItemsForDownload(catId,cellId, fileName,urlPath);
				}
				startDownThread();
				break;	

		case DOWNLOAD_IMMEDIATELY:
				Logger.log("DOWNLOAD_IMMEDIATELY");
				String urlPath = dat.getString(URLPATH);
				String fileName = dat.getString(FILENAME);
				
				String outputPath = null;
				try {
					// The fetch runs on this handler thread, so the looper handles no other
					// message until the file is saved; a failure leaves outputPath null in the
					// reply.
					outputPath = download(urlPath,fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 Message backMsg = Message.obtain();
				 backMsg.arg1 = result;
				 Bundle bundle = new Bundle();
				 bundle.putString(URLPATH, outputPath);
				 backMsg.setData(bundle);
				 try {
					 DownloadServiceMessenger.outMessenger.send(backMsg);
				 } catch (RemoteException e1) {
					 Logger.error("Exception sending message : "+ e1.getMessage());
				 }
				 
				 startDownThread();
				 break;

		case ADD_TO_QUEUE:
				Logger.log("ADD_TO_QUEUE");
				try 
				{
					String urlPath1 = dat.getString(URLPATH);
					String fileName1 = dat.getString(FILENAME);
					int percentage = dat.getInt(PERCENTAGE, 0);
					int catId = dat.getInt(CATALOUGE_ID, 0);
					// The bundle's PERCENTAGE value goes in the argument named celllId, the same
					// position where addRequestToInsert receives a percentage.
					addQueueToDB(catId, urlPath1, fileName1, percentage) ;
				} catch (Exception e) {
					Logger.error("Error",e);
				}
				
				startDownThread();
				break;
			
		case REQUEST_STATUS_INBETWEEN:
			Logger.log("begin REQUEST_STATUS_INBETWEEN");
			int percentage = dat.getInt(PERCENTAGE, 0);
			int catId = dat.getInt(CATALOUGE_ID, 0);
		 	Logger.log(" begin sendStatus sending catId: " + catId + ",percentage:" + percentage);
		 	
		 	// Progress reported from elsewhere is forwarded to the client and recorded, and
		 	// startDownThread keeps a worker alive to pick up further pending rows.
		 	sendStatus(catId,percentage);
		 	startDownThread();
		 	sendStatus(catId,percentage);
		 	break;
		
		case EXECUTE_PENDING_ITEMS:
			Logger.log("EXECUTE_PENDING_ITEMS");
			startDownThread();
		}
	}
	
	/**
	 * Inserts one row at REQUEST_STATUS_INITIATE without taking lockme; processItems picks it up
	 * on its next pass.
	 */
	private void addQueueToDB(int catalogueId, String urlPath, String filePath,int celllId) 
	{
				Logger.log("Item %s to %s is queued.", urlPath, filePath);
				
				 ApplicationState as = new ApplicationState(mContenxt);
				 as.open();
				 as.addRequests(catalogueId, urlPath, filePath, new Date(),celllId, REQUEST_STATUS_INITIATE, 0);
				 as.close();
	}

	public interface DownloadListener {   
		void downloadStatus(boolean isCompleted,int progress);
	}

	public static final String RESULTPATH = "urlPath";
	private static final int IO_BUFFER_SIZE = 4096;
	
	/**
	 * Default listener that only logs; sendStatus calls it with false and the percentage for a
	 * non-zero catalogue, and with true and 100 on completion.
	 */
	DownloadListener listener = new DownloadListener() {
		@Override
		public void downloadStatus(boolean isCompleted,int progress) {
			Logger.log("DownloadListener downloadStatus isCompleted:"+ isCompleted +":progress:" + progress );
		}
	};
	
	
	
	/**
	 * Builds a catalogue's request rows in two transactions. The first pairs every source URL of
	 * every cell from DbUtil.getCellArray with each name in extfiles. The second queues each entry
	 * of extPaths as an extra file, even when the catalogue has no cell array. Any exception is
	 * logged and stops the rest of the queueing, but a first transaction that already committed
	 * stays in the table.
	 */
	private void enqueueItemsForDownload(int catalogueId,int totalPages,String[] extfiles,String[] extPaths){
		try
		{
				JSONArray cellObjects = DbUtil.getCellArray(catalogueId);
				if (cellObjects != null) 
				{
						ArrayList<String> sourcePaths = new ArrayList<String>();
						for (int i = 0; i < cellObjects.length();i++) {		
							JSONObject celldef = cellObjects.optJSONObject(i);						
							int cellId = Integer.parseInt(celldef.getString("id"));
							JSONArray objects;
							objects = BaseModel.objectsForId("eccatalogues.CellSource", cellId,"cell_id", "id");
							for (int tmpI = 0; tmpI < objects.length(); tmpI++) {
								JSONObject celldef1 = objects.optJSONObject(tmpI);
								sourcePaths.add(celldef1.getString("url"));
							}
						}
						
						int countF = 0;
						// Example: with 3 source paths and two names in extfiles, total is 6 and
						// countF runs 0 to 5, giving stored percentages 0, 16, 33, 50, 66 and 83.
						int total = sourcePaths.size() * 2;
						ApplicationState as = new ApplicationState(mContenxt);
						as.open();
						try {
				  	    as.beginTransaction();
				  	    
						for (int j = 0; j < sourcePaths.size(); j++) 
						{					
							for (String fileName : extfiles) {
								CatalogueDownloadRequest requestF = new CatalogueDownloadRequest( catalogueId,0, sourcePaths.get(j),fileName, "_" + fileName);
								int percentage = (int) (countF * 100 / (total * 1.0));
								addRequestToQueue(as, requestF,percentage);
								countF++;
							}
							// Sent once per source path, after all of that path's files are
							// queued.
							sendEnqueueStatus(sourcePaths.size(),j); 
						}
						
	
						as.endSuccessfulTransaction();
						} finally {
						as.close();
						}
					 }
				
				    ApplicationState as = new ApplicationState(mContenxt);
					as.open();
					try {
			  	    as.beginTransaction();
						// Adding extra files into queue						
						for (String extralfileName : extPaths) {
							// An extra file's base path is the catalogue folder plus the entry's
							// folder part, and its file name is the entry's last part; the "extra"
							// type makes addRequestToQueue store it as the catalogue's search
							// database.
							CatalogueDownloadRequest requestF = new CatalogueDownloadRequest( catalogueId,0, FileManager.getCataloguePath(catalogueId) + FileManager.getFolderPath(extralfileName),FileManager.getFileName(extralfileName),"extra");
							addRequestToQueue(as, requestF,100);
						}
					 as.endSuccessfulTransaction();
					} finally {
					 as.close();
					}
		}
		catch(Exception e)
		{
			Logger.error("Error While Adding to Queue ",e);			
		}

	}
	
	/**
	 * Turns one request into one insert inside the caller's open transaction: the server path
	 * becomes the source URL and the local image path the target, both built from basePath and
	 * fileName.
	 */
	private void addRequestToQueue(ApplicationState as,
			CatalogueDownloadRequest request,int percentage) 
	{
			String filePath = FileManager.getServerPath(request.catalogueId,
					request.basePath + File.separator + request.fileName);
			String iPath = FileManager.getImagePath(request.catalogueId,
					request.basePath + File.separator + request.fileName);
			
			if(request.fileType == "extra")
			{
				iPath = Settings.internalDbPath + File.separator + "search" + request.catalogueId + ".sqlite";
			}
			Logger.log("Download addRequestToQueue - " + filePath + " : " + iPath);
			as.addRequestToInsert(request.catalogueId, filePath, iPath,
					new Date(),percentage, REQUEST_STATUS_INITIATE, 0);
	}
	
	/**
	 * Appends FileManager's stats parameter as a query string and saves the response to filePath,
	 * creating any missing parent folders. An existing file is not fetched again, yet its path is
	 * still returned, so a file already on disk counts as downloaded.
	 */
	private String download(String urlPath,String filePath) throws Exception {

		String imageURLPath = String.format("%s?%s", urlPath,
				FileManager.getImageStatsParam());

		Logger.log("Download %s to %s", imageURLPath, filePath);
		File file = new File(filePath);
		File folder = file.getParentFile();
		
		if (!folder.exists()) {
			folder.mkdirs();
		}			
		if (!file.exists()) {		
			FileManager.downloadAndSaveImages(imageURLPath, filePath);
		}
		return file.getAbsolutePath();
	}

	/**
	 * One queued row's download, run by RPCTaskExecutor and built from the Object[] that
	 * processItems reads from the cursor.
	 */
	private class DownloadTask implements Runnable {
		
		private String urlPath;
		private String localPath;
		long index;
		int catId;
		int percentage;
		private Context mContenxt;
	
		public DownloadTask(String urlPath,String localPath) throws Exception {
			this.urlPath = urlPath;
			this.localPath = localPath;
		}
		
		public DownloadTask(Context contenxt, Object[] ob) throws Exception {

			mContenxt = contenxt;
			this.urlPath = ob[1].toString();
			this.localPath = ob[2].toString();
			this.index = (Long) ob[0];
			this.catId = (Integer)ob[3];
			this.percentage = (Integer)ob[4];
		}

		/**
		 * After the file is saved, marks the row completed and reports the catalogue's new
		 * percentage while holding lockme, so the count includes this row. If download throws, the
		 * row keeps its status; once finally removes its id from inFlight, processItems submits it
		 * again on a later pass.
		 */
		@Override
		public void run() {
			try {
					Logger.log("Download urlPath:" + urlPath);
					String localDownloadedPath = download(urlPath,localPath);					
					Logger.log("localDownloadedPath :::::" + localDownloadedPath);
					
					try {
						synchronized (lockme) 
						{
							ApplicationState as = new ApplicationState(mContenxt);
							as.open();
							as.updateRequests(index, new Date(), REQUEST_STATUS_COMPLETED);
							as.close();
							sendStatus(catId,getDownloadPercentage(catId));
						}				
					}catch (Exception e){
						Logger.error("Error",e);
					}
					Logger.log("Download Completed : " + index + "-" + getDownloadPercentage(catId) + " - " + new Date().toLocaleString());
					
			} catch (Exception e) {
				Logger.error("Error on download " + index, e);
			} finally {
				inFlight.remove(index);
			}
		}
	}
	
	/**
	 * Counts all of the catalogue's rows and its completed rows, then returns the whole-number
	 * share; for example 7 completed of 12 gives 700 / 12 = 58.
	 */
	private int getDownloadPercentage(int catId)
	{
		ApplicationState as = new ApplicationState(mContenxt);
		as.open();
		Cursor c =	as.getRequests("CatId=" + catId);
		int totalRowCount = c.getCount();
		c.close();
		c =	as.getRequests("CatId=" + catId + " AND Status=" + REQUEST_STATUS_COMPLETED);
		int completedRowCount = c.getCount();
		c.close();
		as.close();
		Logger.log("Download Completed : " + completedRowCount + " / " + totalRowCount);
		return (completedRowCount * 100) / totalRowCount;
	}


	/**
	 * Plain holder for one catalogue file before it becomes a request row; a fileType of "extra"
	 * marks a search database file.
	 */
	public class CatalogueDownloadRequest 
	{
		public String basePath;
		public String fileName;
		public int catalogueId;
		public int cellId;
		public String fileType;
	
		public CatalogueDownloadRequest(
				int catalogueId,int cellId ,
				String basePath,
				String fileName,
				String fileTypes) 
		{
			super();
			this.catalogueId = catalogueId;
			this.basePath = basePath;
			this.fileName = fileName;
			this.fileType = fileTypes;
			this.cellId = cellId;
		}
	}

	/**
	 * Worker thread entry. The class-level check lets only one worker process the queue, so a
	 * second startDownThread call while one is running just returns. After each processItems call
	 * the worker exits if isCompleted is set, and otherwise runs again. This picks up a message
	 * that cleared isCompleted while the loop was ending.
	 */
	@Override
	public void run() {
		
		Logger.log("Download Handler Started");
		while (true)
		{
			synchronized (DownloadHandler.class) {
				if (DownloadHandler.isRunnuing)
					return;
				DownloadHandler.isRunnuing = true;
			}
			Logger.log("!isRunnuing");
			processItems();
			synchronized (DownloadHandler.class) {
				DownloadHandler.isRunnuing = false;
				if(isCompleted)
				{
					Logger.log("isCompleted isRunnuingfalse");
					return;
				}
			}
		}
	}
	
	/**
	 * Clears isCompleted before starting the thread, so both a new worker and one already running
	 * keep looping until the queue is empty.
	 */
	public void startDownThread() {
		DownloadHandler.isCompleted  = false;
		Thread t = new Thread(this);
		t.setName("EXECUTE_PENDING_ITEMS");
		t.start();
	}
	
}
