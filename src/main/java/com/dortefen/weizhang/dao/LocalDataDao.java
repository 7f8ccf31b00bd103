/*
 * Local store contract for cities, car brand and series pages, the user's cars, illegal-query
 * results and key-value settings. DataAccess backs it with one shared CarLocalDao. AppStartupImpl
 * fills the city and car tables through saveCityList and saveCarsSort, and may wipe data through
 * clearAll and deleteAllQueryList during an upgrade.
 */
package com.dortefen.weizhang.dao;

import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.beans.QueryResultBean;
import com.dortefen.weizhang.beans.UserCarsListBean;

import java.util.List;

public interface LocalDataDao {

	boolean saveCityList(CityFirstPageBean cityList);

	CityFirstPageBean getCityFirstPage(int num);

	boolean saveCarsSort(CarsFirstPageSortBean carsFirstPageSortBean);

	List<CityFirstPageBean.CitysBean> getCitiesByNames(String[] names);

	UserCarsListBean getUserCars();

	boolean hasCar(CarDetailBean car);

	boolean isEmpty();

	void updateCarStatus(long id, int status);

	boolean hasKey(String key);

	/**
	 * There are three saveIllegalQuery overloads: one takes a carStatus with the list, one takes
	 * the list alone, and one takes a QueryResultBean together with its CarDetailBean.
	 */
	void saveIllegalQuery(IllegalQueryListBean illegalQuery, int carStatus);

	void saveIllegalQuery(IllegalQueryListBean illegalQuery);

	void saveIllegalQuery(QueryResultBean result, CarDetailBean car);

	CarDetailBean getCarById(long carId);

	int getIllegalCount(long carId);

	List<OrderIllegalInfo> getOrderIllegals(long carId);

	int deleteAllQueryList();

	int countCars(List<CarDetailBean> cars);

	List<CarsFirstPageSortBean.CarsBean> getCarsPage(int carBrand, int carSeries);

	String getStringValue(String key);

	String queryCarlibPic(String carlibId);

	boolean saveSetting(String key, String value);

	/**
	 * deleteCar exists both by bean, returning nothing, and by id, returning an int.
	 */
	void deleteCar(CarDetailBean car);

	void insertCarDetail(CarDetailBean car);

	CityFirstPageBean.CitysBean getCityByName(String cityName);

	int deleteCar(long carId);

	void clearAll();

	CityFirstPageBean.CitysBean getCityByCode(String city);

	int countCitiesTotal();

	CityFirstPageBean.CitysBean getCityByKey(String key);

	int countIllegalRecords();
}
