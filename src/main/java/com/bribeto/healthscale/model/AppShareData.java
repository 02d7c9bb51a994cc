/*
 * Keeps one process-wide holder of the user, unit and history models, reached through shared().
 * Its constructor opens and closes a writable database so the schema exists before the three
 * models are built. The setters replace a model for every caller of shared() at once.
 */
package com.bribeto.healthscale.model;

import com.bribeto.healthscale.utilities.HealthScaleApp;

public class AppShareData {
	
	/**
	 * Built when the class is first initialized, so that first use runs the constructor's database
	 * work.
	 */
	private static AppShareData instanse = new AppShareData();
	
	private AppShareData() {
		HealthScaleDBHelper dbHelper = new HealthScaleDBHelper(HealthScaleApp.getInstance());
		// opening the database once makes sure it is created or upgraded
		dbHelper.getWritableDatabase();
		dbHelper.close();
		userModel = new UserInfoModel();
		unitModel = new ScaleUnitModel();
		historyModel = new HistoryRecordModel();
	}
	
	public static AppShareData shared() {
		return instanse;
	}

	private UserInfoModel userModel;
	private ScaleUnitModel unitModel;
	private HistoryRecordModel historyModel;
	

	public UserInfoModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserInfoModel userModel) {
		this.userModel = userModel;
	}

	public ScaleUnitModel getUnitModel() {
		return unitModel;
	}

	public void setUnitModel(ScaleUnitModel unitModel) {
		this.unitModel = unitModel;
	}

	public HistoryRecordModel getHistoryModel() {
		return historyModel;
	}

	public void setHistoryModel(HistoryRecordModel historyModel) {
		this.historyModel = historyModel;
	}
}
