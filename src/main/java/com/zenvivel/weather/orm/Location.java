package com.zenvivel.weather.orm;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.zenvivel.weather.api.location.ILocation;

/**
 * Sugar ORM entity of one stored city; rows are read back in id order.
 */
public class Location extends SugarRecord implements ILocation, Parcelable {

    public static final Creator CREATOR = new LocationParcelCreator();

    private String cityKey;

    private String localizedName;

    private String district;

    private String city;

    private String province;

    private String country;

    private String gmtOffset;

    public Location() {
    }

    Location(Parcel in) {
        cityKey = in.readString();
        localizedName = in.readString();
        district = in.readString();
        city = in.readString();
        province = in.readString();
        country = in.readString();
        gmtOffset = in.readString();
    }

    /**
     * Copies every field of another location, keeping this row's id.
     */
    public void setFrom(ILocation location) {
        cityKey = location.getCityKey();
        localizedName = location.getLocalizedName();
        district = location.getDistrict();
        city = location.getCity();
        province = location.getProvince();
        country = location.getCountry();
        gmtOffset = location.getGmtOffset();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityKey);
        dest.writeString(localizedName);
        dest.writeString(district);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(gmtOffset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    @Override
    public String toString() {
        return "Location{" + cityKey + ", " + localizedName + ", " + district + ", " + city + ", "
                + province + ", " + country + ", " + gmtOffset + "}";
    }
}
