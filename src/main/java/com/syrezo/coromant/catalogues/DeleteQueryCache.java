/*
 * Prunes the locally cached query records kept in the PR_QueryCache model, along with the model
 * tables those queries filled. Each public method reads every cache row through BaseModel.objects
 * and picks rows by namespace, relation list ("r") or filter ("f"). It then decides from the row's
 * updatedOn age against a ClientSettings day limit, or from a version mismatch, whether to act.
 * Matching work becomes SQL DELETE strings, collected in per-area lists and run one by one through
 * JsonToDB.deleteCaches. The private helpers only queue strings, so the public caller that filled
 * a list is the one that runs it.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Removes expired or outdated entries from the local query cache and the
 * related model tables.
 */
public class DeleteQueryCache {
	ArrayList<String> deleteChapter = new ArrayList<String>();
	/**
	 * Filled by deleteChannelProcess and deleteCountry and run by deleteCountry; it is cleared
	 * only in the constructor, so a second deleteCountry call on the same instance reruns the
	 * queries queued by the first.
	 */
	ArrayList<String> deleteCountryChannelQuery = new ArrayList<String>();
	ArrayList<String> deleteHotspotQuery = new ArrayList<String>();
	/**
	 * Filled by deleteProcess and deleteMotherHomeView and run by deleteMotherHomeView; like the
	 * country list, it is cleared only in the constructor and keeps queued queries across calls on
	 * one instance.
	 */
	ArrayList<String> deleteMotherHomeQuery = new ArrayList<String>();
	/**
	 * Cleared at the start of each deleteRelation call, so only that call's queries run.
	 */
	ArrayList<String> deleteRelatedModelQuery = new ArrayList<String>();
	ArrayList<String> deleteStoreQuery = new ArrayList<String>();
	public Context context = BaseApp.getContext();

	public DeleteQueryCache() {
		deleteMotherHomeQuery.clear();
		deleteCountryChannelQuery.clear();
		deleteRelatedModelQuery.clear();
		deleteHotspotQuery.clear();
		deleteStoreQuery.clear();
		deleteChapter.clear();
	}

	/**
	 * clearHotspotPRQuery deletes the cached AddonHotspot query entries that
	 * are older than hotspotDeleteDay days
	 */
	private void clearHotspotPRQuery() {
		// Local to the call, so repeated calls never rerun an earlier call's queries.
		ArrayList<String> deleteHotspotInfoQuery = new ArrayList<String>();
		try {
			JSONObject dataQuery = null;
			JSONArray getHotspotQuery = null;
			getHotspotQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getHotspotQuery.length(); i++) {
				dataQuery = getHotspotQuery.optJSONObject(i);
				// A row without a namespace keeps the empty string and so never matches the
				// comparison below.
				String namespace = "";
				if (dataQuery.has("namespace")) {
					namespace = dataQuery.getString("namespace");
				}
				if (namespace.compareTo("eccatalogues.AddonHotspot") == 0) {
					String date = dataQuery.getString("updatedOn");
					// Only the size of the day difference counts, whatever sign
					// Utils.dayDifference returns; if hotspotDeleteDay were 7, a gap of 10 days
					// queues a delete and a gap of 6 does not.
					int dateDiff = Math.abs(Utils.dayDifference(date));
					Logger.log("Delete Cache - Hotspot : DateDiff = "
							+ dateDiff);
					if (dateDiff >= ClientSettings.hotspotDeleteDay) {
						// The delete matches the exact updatedOn string, so every AddonHotspot row
						// sharing that timestamp goes with it; a second query for the same
						// timestamp then finds nothing.
						String delPRQuery = "Delete from PR_QueryCache where namespace='eccatalogues.AddonHotspot' AND updatedOn='"
								+ date + "'";
						deleteHotspotInfoQuery.add(delPRQuery);
					}
				}
			}
			if (deleteHotspotInfoQuery.size() > 0) {
				for (int i = 0; i < deleteHotspotInfoQuery.size(); i++) {
					Logger.log("Delete Cache - Hotspot : Query = "
							+ deleteHotspotInfoQuery.get(i));
					// A fresh JsonToDB with empty arguments is made only to reach deleteCaches.
					JsonToDB deleteCaches = new JsonToDB("", "");
					deleteCaches.deleteCaches(deleteHotspotInfoQuery.get(i));
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining deletes, but those already run stay done.
			Logger.log("Error while deleting Hotspot :" + e.getMessage());
		}

	}

	/**
	 * deleteChannelProcess this function run when need to delete channel or
	 * country
	 * 
	 * @param related
	 */
	private void deleteChannelProcess(String related) {
		// The comma list "Market,Language" queues Delete from 'Market', then the cache rows with
		// related_id 'market', then the same pair for Language. Nothing runs here; deleteCountry
		// executes the list.
		String[] splitRelations = related.split(",");
		String delQuery;
		String delPRQuery;
		for (int i = 0; i < splitRelations.length; i++) {
			String relatedModelName = splitRelations[i];
			delQuery = "Delete from '" + relatedModelName + "'";
			deleteCountryChannelQuery.add(delQuery);
			delPRQuery = "Delete from PR_QueryCache where related_id= '"
					+ relatedModelName.toLowerCase() + "'";
			deleteCountryChannelQuery.add(delPRQuery);
		}
	}

	/**
	 * deleteProcess queues the delete queries for the related models of the
	 * mother home view and for the catalogues of the active addon gallery
	 * 
	 * @param related
	 * @param date
	 * @param isUpgrade
	 */
	private void deleteProcess(String related, String date, boolean isUpgrade) {
		String delQuery;
		String delPRQuery;
		String delQueryCatalogue;
		String delQueryDashBoard;
		String delQueryCatalogueDownloadDetail;
		String[] splitRelations = related.split(",");
		// delQuery starts null and is reset after each add, so a table delete is queued only for a
		// name matched in the same iteration.
		delQuery = null;
		for (int i = 0; i < splitRelations.length; i++) {
			String relatedModelName = splitRelations[i];
			if (relatedModelName.compareTo("AddonGallery") == 0) {
				// The gallery row is picked by the market code joined to
				// ClientSettings.ecCataloguePrefix.
				delQuery = "Delete from '" + relatedModelName
						+ "' where name='"
						+ SettingsInitializer.currentMarketCode
						+ ClientSettings.ecCataloguePrefix + "'";

			} else if (relatedModelName
					.compareTo("AddonGalleryCatalogue") == 0) {
				// The link rows are picked by the active addon gallery id from ViewManager.
				delQuery = "Delete from '" + relatedModelName
						+ "' where addongallery_id='"
						+ ViewManager.getAddonGalleryId() + "'";
			} else {

				// GalleryCatalogueReplacementDetails and every other name queue no table delete;
				// only their cache rows are removed below.
				if (relatedModelName
						.compareTo("GalleryCatalogueReplacementDetails") == 0) {
				} else {
				}
			}
			// Run if have any related model
			if (delQuery != null) {
				deleteMotherHomeQuery.add(delQuery);
				delQuery = null;
			}
			
			// Run anyway
			delPRQuery = "Delete from PR_QueryCache where related_id= '"
					+ relatedModelName.toLowerCase() + "' AND updatedOn='"
					+ date + "'";
			deleteMotherHomeQuery.add(delPRQuery);
		}

		int cataloguCount = 0;
		// The id list is read again from the model on every getAllCatalagueIds(0) call in this
		// loop. All of these are queued before any delete runs, so each read still sees the
		// undeleted rows.
		cataloguCount = getAllCatalagueIds(0).size();

		for (int i = 0; i < cataloguCount; i++) {
			delQueryCatalogueDownloadDetail = "Delete from CatalogueDownloadDetail where catalogue_id="
					+ getAllCatalagueIds(0).get(i);
			deleteMotherHomeQuery.add(delQueryCatalogueDownloadDetail);
			delQueryCatalogue = "Delete from Catalogue where id="
					+ getAllCatalagueIds(0).get(i);
			deleteMotherHomeQuery.add(delQueryCatalogue);
			delQueryDashBoard = "Delete from DashBoard where catalogue_id="
					+ getAllCatalagueIds(0).get(i);
			// The DashBoard row is kept for a catalogue that ViewManager.chackDownloaded reports
			// as downloaded; the download details and Catalogue rows are queued either way.
			if (!ViewManager.chackDownloaded(getAllCatalagueIds(0).get(i))) {
				deleteMotherHomeQuery.add(delQueryDashBoard);
			}
		}

	}

	/**
	 * deleteRelation deletes the cached query entries of the catalogue with
	 * the id catId and of its related models
	 * 
	 * @param catId
	 */
	private void deleteRelation(int catId) {
		JSONObject dataRelatedModelQuery = null;
		String currentRelated = "";
		String prQueryCache;
		deleteRelatedModelQuery.clear();
		try {

			JSONArray getRelatedModelQuery = null;
			getRelatedModelQuery = BaseModel
					.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getRelatedModelQuery.length(); i++) {

				dataRelatedModelQuery = getRelatedModelQuery.optJSONObject(i);
				currentRelated = "";
				// Rows without an "f" filter stay empty and are skipped.
				if (dataRelatedModelQuery.has("f")) {
					currentRelated = dataRelatedModelQuery.getString("f");
					Logger.log("Related Names: " + currentRelated);
				}
				// org.json getString throws on a missing key, so a row without a namespace ends
				// the scan in the catch below and nothing is deleted.
				String nameSpace = dataRelatedModelQuery.getString("namespace");
				if (currentRelated != "") {

					// The filter must equal "id=<catId>" exactly; for catId 12 that is "id=12",
					// and a longer filter such as "id=12,x" does not match.
					if (currentRelated.compareTo("id=" + catId) == 0
							&& nameSpace.compareTo("eccatalogues.Catalogue") == 0) {

						String date = dataRelatedModelQuery
								.getString("updatedOn");
						// currentRelated now holds the row's relation list, which is split into
						// the related model names.
						currentRelated = dataRelatedModelQuery.getString("r");

						String[] splitRelated = currentRelated.split(",");
						if (splitRelated.length > 0) {
							for (int j = 0; j < splitRelated.length; j++) {
								// For an "r" value "A,B", cache rows with related_id 'a' and 'b'
								// and the same updatedOn are queued.
								prQueryCache = "Delete from PR_QueryCache where related_id= '"
										+ splitRelated[j].toLowerCase()
										+ "' AND updatedOn='" + date + "'";
								Logger.log("delQuery" + prQueryCache);
								deleteRelatedModelQuery.add(prQueryCache);
							}
						}
						// Removes every cache row with this exact relation list, whatever
						// catalogue it belongs to.
						prQueryCache = "Delete from PR_QueryCache where r= '"
								+ currentRelated + "'";

						Logger.log("delQuery" + prQueryCache);
						deleteRelatedModelQuery.add(prQueryCache);

					}
				}

			}

			JsonToDB deleteCaches;
			// Deletes run only after the scan has finished, in the order they were queued.
			for (int i = 0; i < deleteRelatedModelQuery.size(); i++) {
				Logger.log("delQuery" + deleteRelatedModelQuery.get(i));
				deleteCaches = new JsonToDB("", "");
				Logger.log("Chack : " + deleteRelatedModelQuery.get(i));
				deleteCaches.deleteCaches(deleteRelatedModelQuery.get(i));
			}
		} catch (Exception e) {
			Logger.error("Error while deleteRelatedModels from DeleteQueryCache :"
					+ e.getMessage());
		}

	}

	/**
	 * getAllCatalagueIds return all catalogue ids from current market
	 * 
	 * @return catalogueIds
	 */
	private ArrayList<Integer> getAllCatalagueIds() {
		ArrayList<Integer> catalogueIds = new ArrayList<Integer>();
		SettingsInitializer.getLanguageId();
		try {
			catalogueIds.clear();
			JSONArray jsonarrymarket;
			// Catalogue rows for the current market id are fetched through BaseModel.objectsForId.
			jsonarrymarket = BaseModel.objectsForId(
					"eccatalogues.Catalogue",
					SettingsInitializer.getMarketId(), "market_id", "id");

			if (jsonarrymarket.length() != 0) {
				for (int j = 0; j < jsonarrymarket.length(); j++) {

					JSONObject catalogue = jsonarrymarket.optJSONObject(j);
					ViewManager.getGalleryArrayPosById(Integer
							.parseInt(catalogue.getString("id")));
					// The id arrives as a string; a parse failure jumps to the catch, and the ids
					// gathered so far are returned.
					catalogueIds.add(Integer.parseInt(catalogue.getString("id")));
				}

			}

		} catch (Exception e) {
			Logger.log("Error while taking cellids from viewManager");
		}
		return catalogueIds;
	}

	/**
	 * getAllCatalagueIds return all catalogue ids from the active addon
	 * gallery, read from the AddonGalleryCatalogue model
	 * 
	 * @param dammy
	 *            only distinguishes this overload
	 * @return data
	 */
	private ArrayList<Integer> getAllCatalagueIds(int dammy) {
		// The parse sits outside the try, so a non-numeric gallery id throws to the caller. In
		// deleteProcess that lands in deleteMotherHomeView's outer catch, and no queued query
		// runs.
		int galleryId = Integer.parseInt(ViewManager.getAddonGalleryId());

		ArrayList<Integer> data = new ArrayList<Integer>();
		data.clear();
		JSONArray addonGallery;
		try {
			JSONObject galleryCatalogue = null;
			addonGallery = BaseModel.objectsForId("eccatalogues.AddonGalleryCatalogue",
					galleryId, "addongallery_id", "position");
			if (addonGallery.length() != 0) {
				for (int i = 0; i < addonGallery.length(); i++) {
					galleryCatalogue = addonGallery.optJSONObject(i);
					// A bad catalogue_id ends the loop in the catch, returning the ids read before
					// it.
					int dbCatID = Integer.parseInt(galleryCatalogue.getString("catalogue_id"));
					data.add(dbCatID);
				}
			}

		} catch (Exception e) {
			Logger.error("getMarketCode error : " + e.toString());
		}
		return data;
	}

	/**
	 * deleteChapter deletes the cached chapter queries of the catalogue and
	 * the Chapter table when they are older than countryChannelDeleteDay days
	 * 
	 * @param catalogueId
	 */
	public void deleteChapter(int catalogueId) {
		// The list is emptied first, so only this call's queries run.
		deleteChapter.clear();
		try {
			JSONObject dataQuery = null;

			String namespace = "";
			JSONArray getHotspotQuery = null;
			getHotspotQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int j = 0; j < getHotspotQuery.length(); j++) {
				dataQuery = getHotspotQuery.optJSONObject(j);
				namespace = "";
				if (dataQuery.has("namespace")) {
					namespace = dataQuery.getString("namespace");
				}
				// Each expired Chapter row queues the same two queries again, because they depend
				// on catalogueId and not on the row; the repeats delete nothing more.
				if (namespace.compareTo("eccatalogues.Chapter") == 0) {
					String date = dataQuery.getString("updatedOn");
					int dateDiff = Math.abs(Utils.dayDifference(date));
					if (dateDiff >= ClientSettings.countryChannelDeleteDay) {
						// delete field from PR_Query
						String delQueryChapter = "Delete from PR_QueryCache where catalogue='"
								+ catalogueId
								+ "' AND namespace='eccatalogues.Chapter'";

						// delete data for chapter table
						String delChapter = "Delete from Chapter";
						deleteChapter.add(delQueryChapter);
						deleteChapter.add(delChapter);
					}
				}
			}
			if (deleteChapter.size() > 0) {
				for (int i = 0; i < deleteChapter.size(); i++) {
					Logger.log("Delete Cache - Chapter : Query = "
							+ deleteChapter.get(i));
					JsonToDB deleteCaches = new JsonToDB("", "");
					deleteCaches.deleteCaches(deleteChapter.get(i));
				}
			}

		} catch (Exception ex) {
			Logger.error("Error while deleteChapter from DeleteQueryCache :"
					+ ex.getMessage());

		}

	}

	/**
	 * deleteCountry delete market and language tables and their cached
	 * queries; if current version does not match it deletes anyway
	 * 
	 */
	public void deleteCountry() {
		try {
			// The relation must equal this string exactly, in this order; "Language,Market" would
			// not match.
			String currentRelated = "Market,Language";
			JSONArray getChennelQuery;
			String prQueryCache;
			getChennelQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getChennelQuery.length(); i++) {
				JSONObject dataChennelQuery = getChennelQuery
						.optJSONObject(i);
				String relation = "";
				if(dataChennelQuery.has("r")){
					relation = dataChennelQuery.getString("r");
				}
				if (relation.compareTo(currentRelated) == 0) {
					String related = dataChennelQuery.getString("r");
					String date = dataChennelQuery.getString("updatedOn");
					int dateDiff = Math.abs(Utils.dayDifference(date));
					Logger.log("Delete Cache - CountryChannel : DateDiff = "
							+ dateDiff);

					// With a current version of "12", versionCode is "v=12". Settings.version must
					// lower to the same "v=12" text for the versions to count as equal.
					String versionCode = "v=" + ViewManager.getCurrentVersion(currentRelated, "r").toLowerCase();
					String existingVersion = Settings.version.toLowerCase();
					// Either age at or past countryChannelDeleteDay, or a differing version,
					// triggers the delete.
					if (dateDiff >= ClientSettings.countryChannelDeleteDay || !existingVersion.equals(versionCode)) {
						deleteChannelProcess(related);
						// This removes every Market,Language cache row at once; a second matching
						// row queues the same queries again.
						prQueryCache = "Delete from PR_QueryCache where r= '" + currentRelated + "'";
						deleteCountryChannelQuery.add(prQueryCache);
					}
				}
			}
			// Runs the whole list, including anything queued by earlier calls on this instance.
			for (int i = 0; i < deleteCountryChannelQuery.size(); i++) {
				Logger.log("Delete Cache - CountryChannel : Query = "
						+ deleteCountryChannelQuery.get(i));
				JsonToDB deleteCaches = new JsonToDB("", "");
				deleteCaches.deleteCaches(deleteCountryChannelQuery.get(i));
			}
		} catch (Exception e) {
			Logger.error("Error while deleteCountryChannel from DeleteQueryCache :"
					+ e.getMessage());
		}
	}

	/**
	 * deleteHotspot deletes the cached hotspot queries of the catalogue when
	 * entries of another catalogue version exist, otherwise clears the
	 * expired hotspot queries
	 * 
	 * @param catalogueId
	 *            for delete local data for catalogueId
	 */
	public void deleteHotspot(int catalogueId) {
		try {
			// look for hotspot entries whose version differs from the current catalogue version
			int id = Integer.parseInt(Settings.catalogueVersion);

			JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.PR_QueryCache"), "updatedOn");
			Hashtable<String, Integer> params = new Hashtable<String, Integer>();
			params.put("hotspot", catalogueId);
			// Both conditions are passed to JsonToDB.getObjects as a parameter table keyed by
			// column text.
			params.put("v!", id);

			JSONArray jsonarryRemovedAddon = null;
			jsonarryRemovedAddon = model.getObjects(params, "updatedOn");
			// If any such row exists, every AddonHotspot cache row of this catalogue is dropped at
			// once; otherwise only expired AddonHotspot rows of any catalogue go, through
			// clearHotspotPRQuery.
			if (jsonarryRemovedAddon.length() > 0) {
				String delPRQuery = "Delete from PR_QueryCache where namespace='eccatalogues.AddonHotspot' AND hotspot='"
						+ catalogueId + "'";
				JsonToDB deleteCaches = new JsonToDB("", "");
				deleteCaches.deleteCaches(delPRQuery);
			}else{
				clearHotspotPRQuery();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * deleteSyrezoHotspot delete the AddonHotspot and HotspotProductinformation
	 * tables and the cached Cell queries when they are older than
	 * hotspotDeleteDay days
	 */
	public void deleteSyrezoHotspot() {
		ArrayList<String> deleteHotspotInfoQuery = new ArrayList<String>();

		try {
			JSONObject dataQuery = null;
			String related = "";
			JSONArray getHotspotQuery = null;
			getHotspotQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getHotspotQuery.length(); i++) {
				dataQuery = getHotspotQuery.optJSONObject(i);
				String namespace = "";
				if (dataQuery.has("namespace")) {
					namespace = dataQuery.getString("namespace");
				}
		

				if (namespace.compareTo("eccatalogues.Cell") == 0) {
					if (dataQuery.has("r")) {
						related = dataQuery.getString("r");
						// The relation must equal this string exactly, in this order.
						if (related.equals("AddonHotspot,HotspotProductinformation")) {
							String date = dataQuery.getString("updatedOn");
							int dateDiff = Math.abs(Utils.dayDifference(date));
							Logger.log("Delete Cache - Hotspot : DateDiff = "
									+ dateDiff);
							if (dateDiff >= ClientSettings.hotspotDeleteDay) {
								// An expired row wipes both tables entirely and every Cell cache
								// row; each further matching row queues the same three queries
								// again.
								String[] splitRelations = related.split(",");
								String delQuery;
								for (int j = 0; j < splitRelations.length; j++) {
									 delQuery = "Delete from '"
									 + splitRelations[j] + "'";
									 deleteHotspotInfoQuery.add(delQuery);
								}
								 delQuery =
								 "Delete from PR_QueryCache where namespace= 'eccatalogues.Cell' ";
								 deleteHotspotInfoQuery.add(delQuery);


							}
						}
					}
				}

			}
			if (deleteHotspotInfoQuery.size() > 0) {
				for (int i = 0; i < deleteHotspotInfoQuery.size(); i++) {
					Logger.log("Delete Cache - Hotspot : Query = "
							+ deleteHotspotInfoQuery.get(i));
					JsonToDB deleteCaches = new JsonToDB("", "");
					deleteCaches.deleteCaches(deleteHotspotInfoQuery.get(i));
				}
			}

		} catch (Exception e) {
			Logger.log("Error while deleting Hotspot :" + e.getMessage());
		}

	}
	
	
	/**
	 * deleteISVersoinChanged deletes the cached catalogue queries of the
	 * mother home view
	 */
	public void deleteISVersoinChanged() {
		// The exact relation list of the catalogue cache rows; a row matches only if its "r"
		// equals it character for character.
		String currentRelated = "Catalogue,GalleryCatalogueReplacementDetails,CatalogueDownloadDetail,AddonGalleryCatalogue";
		try {
						
			// This runs without any age or version check, on every call.
			String prQueryCache = "Delete from PR_QueryCache where r='"
					+ currentRelated + "'";
			JsonToDB deleteCaches = new JsonToDB("", "");
			deleteCaches.deleteCaches(prQueryCache);


		} catch (Exception e) {
			Logger.error("Error while deleteMotherHomeView from DeleteQueryCache :"
					+ e.getMessage());
		}
	}	
	
	/**
	 * deleteMotherHomeView if mother home view diff more then
	 * dashBordDeleteDay day than delete data
	 */
	public void deleteMotherHomeView(boolean isUpgrade) {

		// if more then dashBordDeleteDay than call db delete function and delete catalogue caches
		String currentRelated = "";
		// For client 3, market 5, language 2 and code "en" with prefix P, this is
		// "client=3,market=5,language=2,addongallerycatalogue__addongallery__name=enP".
		String currentFilter = "client=" + ClientSettings.clientId + ",market=" + SettingsInitializer.getMarketId() + 
		",language=" + SettingsInitializer.getLanguageId() + 
		",addongallerycatalogue__addongallery__name=" + SettingsInitializer.getLanguageCode() + ClientSettings.ecCataloguePrefix;

		// The same filter without the language part, so the example gives
		// "client=3,market=5,addongallerycatalogue__addongallery__name=enP".
		String isUpgradeFilter = 
				  "client=" + ClientSettings.clientId + 
				  ",market=" + SettingsInitializer.getMarketId() 
				+ ",addongallerycatalogue__addongallery__name=" + SettingsInitializer.getLanguageCode() + ClientSettings.ecCataloguePrefix;

		
		// The version is looked up by the filter stored in "f"; an empty result leaves "v=", which
		// triggers the lookup with the language filter.
		String versionCode = "v=" + ViewManager.getCurrentVersion(isUpgradeFilter, "f").toLowerCase();

		/*** Fall back to the filter format that includes the language */
		if(versionCode.equals("v=")){
			versionCode = "v=" + ViewManager.getCurrentVersion(currentFilter, "f").toLowerCase();
		}
		
		String existingVersion = Settings.version.toLowerCase();
		
		String prQueryCache;
		JsonToDB deleteCaches;
		Logger.log("Delete Cache - MotherHomeView : versionCode = " + versionCode + " existingVersion = "+ existingVersion);
		try {
			JSONObject dataMotherHomeQuery = null;
			JSONArray getMotherHomeQuery = null;
			getMotherHomeQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getMotherHomeQuery.length(); i++) {
				dataMotherHomeQuery = getMotherHomeQuery.optJSONObject(i);
				currentRelated = "";
				if(dataMotherHomeQuery.has("f")){
					currentRelated = dataMotherHomeQuery.getString("f");
				}
				
				// Either filter form counts, so cache rows saved under both forms are found.
				if (currentRelated.compareTo(currentFilter) == 0 || currentRelated.compareTo(isUpgradeFilter) == 0) {
					String related = dataMotherHomeQuery.getString("r");
					String date = dataMotherHomeQuery.getString("updatedOn");
					int dateDiff = Math.abs(Utils.dayDifference(date));
					Logger.log("Delete Cache - MotherHomeView : DateDiff = " + dateDiff + " ClientSettings.dashBordDeleteDay = " + ClientSettings.dashBordDeleteDay);
					// Age at or past dashBordDeleteDay, a differing version, or isUpgrade alone
					// triggers the delete.
					if ((dateDiff >= ClientSettings.dashBordDeleteDay) || !existingVersion.equals(versionCode) || isUpgrade) {
						deleteProcess(related, date, isUpgrade);
						// Both filter forms are queued so that neither variant of the cache row
						// survives.
						prQueryCache = "Delete from PR_QueryCache where f='" + isUpgradeFilter + "'";
						deleteMotherHomeQuery.add(prQueryCache);
						prQueryCache = "Delete from PR_QueryCache where f='"
								+ currentFilter + "'";
						deleteMotherHomeQuery.add(prQueryCache);
					}
				}

			}

			for (int i = 0; i < deleteMotherHomeQuery.size(); i++) {
				Logger.log("Delete Cache - MotherHomeView : Query = "
						+ deleteMotherHomeQuery.get(i));
				deleteCaches = new JsonToDB("", "");
				// The inner try lets the other queries run when one fails, unlike the loops in the
				// other methods.
				try {
					deleteCaches.deleteCaches(deleteMotherHomeQuery.get(i));
				} catch (Exception e) {
					Logger.error("Error while deleteMotherHomeView from DeleteQueryCache :", e);
 				}

			}

		} catch (Exception e) {
			Logger.error("Error while deleteMotherHomeView from DeleteQueryCache :"
					+ e.getMessage());
		}
	}

	/**
	 * deleteRelatedModels deletes the cached queries of the catalogue and of
	 * its related models
	 * 
	 * @param catId
	 */
	public void deleteRelatedModels(int catId) {

		String versionCode = "v=" + ViewManager.getCurrentVersion().toLowerCase();
		String existingVersion = Settings.version.toLowerCase();
		if (!versionCode.equals(existingVersion)) {
		}
		// Runs on every call, whatever the version comparison gives.
		deleteRelation(catId);
	}

	/**
	 * deleteStore delete addon , if current version not match than it delete
	 * anyway
	 * 
	 */
	public void deleteStore() {

		String namespace = "";
		String currentNamespace = "eccatalogues.AddonStoreLocator";
		JSONArray getChennelQuery = null;
		String delQuery;
		String delQueryStore;
		// One JsonToDB instance is reused for both deletes.
		JsonToDB deleteCaches = new JsonToDB("", "");
		try {

			getChennelQuery = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getChennelQuery.length(); i++) {
				JSONObject dataStoreQuery = getChennelQuery
						.optJSONObject(i);
				
				namespace = "";
				if(dataStoreQuery.has("namespace")){
					namespace = dataStoreQuery.getString("namespace");
				}
				if (namespace.compareTo(currentNamespace) == 0) {
					dataStoreQuery.getString("r");
					String date = dataStoreQuery.getString("updatedOn");
					int dateDiff = Math.abs(Utils.dayDifference(date));
					Logger.log("Delete Cache - Store : DateDiff = " + dateDiff);

					String versionCode = "v=" + ViewManager.getCurrentVersion(currentNamespace, 
							"namespace").toLowerCase();
					String existingVersion = Settings.version.toLowerCase();
					
					// ClientSettings.deleteStore is the day limit here, compared the same way as
					// in the other methods.
					if (dateDiff >= ClientSettings.deleteStore || !existingVersion.equals(versionCode)) {

						delQuery = "Delete from PR_QueryCache where namespace= 'eccatalogues.AddonStoreLocator' ";
						deleteCaches.deleteCaches(delQuery);
						delQueryStore = "Delete from AddonStoreLocator";
						deleteCaches.deleteCaches(delQueryStore);
						// Both queries clear everything for this namespace, so the scan stops at
						// the first match; later rows are already gone.
						return;
					}
				}
			}

		} catch (Exception e) {
			Logger.log("Error while deleting StoreLocater :" + e.getMessage());
		}

	}

	/**
	 * updateDeletedCatalogue delete the dashboard, download and catalogue
	 * rows of the catalogue id(catalogueId)
	 * 
	 * @param catalogueId
	 */
	public void updateDeletedCatalogue(int catalogueId) {
		// The deletes run unconditionally, with no cache or age check. An exception from
		// deleteCaches reaches the caller and skips the deletes after it.
		JsonToDB deleteCaches = new JsonToDB("", "");
		String delDashboard = "Delete from DashBoard  where catalogue_id="
				+ catalogueId;
		String delMyDownlod = "Delete from mydownloads where catalogue_id="
				+ catalogueId;
		String delCatalogue = "Delete from Catalogue where id=" + catalogueId;
		deleteCaches.deleteCaches(delDashboard);
		deleteCaches.deleteCaches(delMyDownlod);
		deleteCaches.deleteCaches(delCatalogue);
	}

}
