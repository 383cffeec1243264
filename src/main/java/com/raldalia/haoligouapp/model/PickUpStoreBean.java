/*
 * Holds two lists, one of pickup points and one of regions, whose elements are the two inner
 * classes declared below. The lists are public fields and also have accessors, so callers can
 * reach them either way. Both inner classes are non-static, so code outside this class needs an
 * existing PickUpStoreBean to create one, as in bean.new Pickuplist().
 */
package com.raldalia.haoligouapp.model;

import java.util.List;

public class PickUpStoreBean {

    /**
     * Inside this class the simple name Pickuplist means the inner class below, which shadows the
     * top-level Pickuplist of the same package, so this list cannot hold instances of that other
     * class.
     */
    public List<Pickuplist> pickuplist;
    /**
     * Both lists stay null until a setter or a direct assignment fills them, and the getters
     * return them as they are.
     */
    public List<Regionlist> regionlist;

    public void setPickuplist(List<Pickuplist> pickuplist) {
        this.pickuplist = pickuplist;
    }

    public List<Pickuplist> getPickuplist() {
        return pickuplist;
    }

    public void setRegionlist(List<Regionlist> regionlist) {
        this.regionlist = regionlist;
    }

    public List<Regionlist> getRegionlist() {
        return regionlist;
    }

    /**
     * Pickup point record; after the no-argument constructor its int fields are 0 and its Strings
     * null until setters run.
     */
    public class Pickuplist {

        private int pointid;
        private int StoreId;
        private int regionid;
        private String pointname;
        private String address;
        private int state;

        /**
         * Sets all six fields in one call, in the order pointid, storeId, regionid, pointname,
         * address, state; four of these are int, so the compiler cannot tell a swapped order
         * apart.
         */
        public Pickuplist(int pointid, int storeId, int regionid, String pointname, String address, int state) {
            this.pointid = pointid;
            this.StoreId = storeId;
            this.regionid = regionid;
            this.pointname = pointname;
            this.address = address;
            this.state = state;
        }

        public Pickuplist() {
        }

        public void setPointid(int pointid) {
            this.pointid = pointid;
        }

        public int getPointid() {
            return pointid;
        }

        /**
         * The parameter has the same capitalized name as the field, so the this. prefix is what
         * makes the assignment reach the field.
         */
        public void setStoreId(int StoreId) {
            this.StoreId = StoreId;
        }

        public int getStoreId() {
            return StoreId;
        }

        public void setRegionid(int regionid) {
            this.regionid = regionid;
        }

        public int getRegionid() {
            return regionid;
        }

        public void setPointname(String pointname) {
            this.pointname = pointname;
        }

        public String getPointname() {
            return pointname;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Region record with only the implicit no-argument constructor, so every field is filled
     * through setters; nothing here checks that the ids and names agree with each other.
     */
    public class Regionlist {

        private int layer;
        private int regionid;
        private String name;
        private int provinceid;
        private String provincename;
        private int cityid;
        private String cityname;
        private int areaid;
        private String areaname;
        private String areacode;

        public int getLayer() {
            return layer;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }

        public void setRegionid(int regionid) {
            this.regionid = regionid;
        }

        public int getRegionid() {
            return regionid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setProvinceid(int provinceid) {
            this.provinceid = provinceid;
        }

        public int getProvinceid() {
            return provinceid;
        }

        public void setProvincename(String provincename) {
            this.provincename = provincename;
        }

        public String getProvincename() {
            return provincename;
        }

        public void setCityid(int cityid) {
            this.cityid = cityid;
        }

        public int getCityid() {
            return cityid;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getCityname() {
            return cityname;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }

        public int getAreaid() {
            return areaid;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }

        public String getAreacode() {
            return areacode;
        }
    }
}
