/*
 * Wraps an ORMLite Dao for ScenicZipInfo rows, fetched once through DataBaseHelper in the
 * constructor. Delete, progress and status updates find rows by the url column, while queries
 * filter by countryId, by url or not at all. Every operation catches SQLException and only prints
 * it, so a failed write passes silently and a failed query returns null instead of a list.
 */
package com.jalvino.smapp.db;

import android.content.Context;

import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class ScenicZipDao {

	private Dao<ScenicZipInfo, Integer> scenicDao;
	private DataBaseHelper helper;
	private Context context;
	
	 public ScenicZipDao(Context context){
		this.context = context;
		try {
			// If getDao throws, scenicDao stays null, and every later call then fails with a
			// NullPointerException, which these catch blocks do not handle.
			helper=DataBaseHelper.getHelper(context);
			scenicDao=helper.getDao(ScenicZipInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	 }
	 
	/**
	 * 新增记录
	 */
	public void add(ScenicZipInfo scenicZip) {
		try {
			scenicDao.create(scenicZip);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除信息
	 */
	public void delete(String url){
		
		try {
			DeleteBuilder<ScenicZipInfo, Integer> deleteBuilder = scenicDao.deleteBuilder();
			// Deletes every row whose url matches, not just one. The column name string must match
			// the name mapped on ScenicZipInfo.
			deleteBuilder.where().eq("url", url);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 查询文件信息
	 * @return 返回信息列表
	 */
	public synchronized List<ScenicZipInfo> query(int countryId){
		// Starts as null, so a SQLException yields null. When no row matches, the query instead
		// returns an empty list.
		List<ScenicZipInfo> scenicList = null;
		try {
			QueryBuilder<ScenicZipInfo, Integer> queryBuilder = scenicDao.queryBuilder();
			queryBuilder.where().eq("countryId", countryId);
			scenicList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return scenicList;
	}
	
	/**
	 * 查询文件信息
	 * @return 返回信息列表
	 */
	public synchronized List<ScenicZipInfo> query(){
		List<ScenicZipInfo> scenicList = null;
		try {
			  scenicList = scenicDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return scenicList;
	}
	
	/**
	 * 查询文件信息
	 * @return 返回信息列表
	 */
	public synchronized List<ScenicZipInfo> query(String url){
		List<ScenicZipInfo> scenicList = null;
		try {
			QueryBuilder<ScenicZipInfo, Integer> queryBuilder = scenicDao.queryBuilder();
			queryBuilder.where().eq("url", url);
			scenicList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return scenicList;
	}
	
	public void updateProgress(String url,long loadedLen){

		try {
			UpdateBuilder<ScenicZipInfo, Integer> updateBuilder = scenicDao.updateBuilder();
			updateBuilder.where().eq("url", url);
			// Sets loadedFileLength on all rows with this url. A url with no row changes nothing
			// and raises no error.
			updateBuilder.updateColumnValue("loadedFileLength",loadedLen);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
   public void updateStatus(String url,int status){
		
		try {
			UpdateBuilder<ScenicZipInfo, Integer> updateBuilder = scenicDao.updateBuilder();
			updateBuilder.where().eq("url", url);
			// Same matching as updateProgress: every row sharing the url gets the new status, and
			// only that column changes.
			updateBuilder.updateColumnValue("downloadStatus",status);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
