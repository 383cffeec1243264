package com.raldalia.haoligouapp.model;

/**
 * A region, an element of the GetRegionsList array (ParentId = the enclosing region).
 * CityId and CityName are filled only by the pick-up point picker.
 */
public class RegionBean {

    private int RegionId;
    private int ParentId;
    private String Name;
    private int CityId;
    private String CityName;

    public RegionBean() {
    }

    public RegionBean(int regionId, String name, int cityId, String cityName) {
        this.RegionId = regionId;
        this.Name = name;
        this.CityId = cityId;
        this.CityName = cityName;
    }

    public int getRegionId() {
        return RegionId;
    }

    public void setRegionId(int regionId) {
        this.RegionId = regionId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        this.ParentId = parentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getCityId() {
        return CityId;
    }

    public String getCityName() {
        return CityName;
    }
}
