/*
 * Holds one gas station record as plain mutable text fields, filled one setter at a time and read
 * back through getters. Nothing is parsed, checked or computed here, so coordinates, prices, the
 * date and the distance leave exactly as the strings that were set, and callers decide each
 * value's format.
 */
package com.galdebex.locationstatistics;

/**
 * One gas station of the price feed, as GasStation_list fills it and GasStationCustomAdapter shows it.
 */
public class GasStationDataModel {

    /**
     * Every field starts as null and stays null until its setter runs, so a reader must allow for
     * values the source never supplied. Prices and distance are kept as given, for example "2.89",
     * with no rounding or unit added.
     */
    private String station_id, station, lat, lng, address, city, country, reg_price, mid_price, pre_price, diesel_price, reg_date, distance;

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getReg_price() {
        return reg_price;
    }

    public void setReg_price(String reg_price) {
        this.reg_price = reg_price;
    }

    public String getMid_price() {
        return mid_price;
    }

    public void setMid_price(String mid_price) {
        this.mid_price = mid_price;
    }

    public String getPre_price() {
        return pre_price;
    }

    public void setPre_price(String pre_price) {
        this.pre_price = pre_price;
    }

    public void setDiesel_price(String diesel_price) {
        this.diesel_price = diesel_price;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
