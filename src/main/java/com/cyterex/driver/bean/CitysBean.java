/*
 * A tree of places in which one node type serves every level, each node holding a name and its
 * children.
 */
package com.cyterex.driver.bean;

import java.util.List;

/**
 * Province, city and district tree read from the address assets with fastjson.
 */
public class CitysBean {
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public static class CityBean {
        private String address;
        /**
         * The same type nests in itself, so a node with no lower level keeps this list null unless
         * a value is set.
         */
        private List<CityBean> city;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }
    }
}
