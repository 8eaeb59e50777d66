package com.prirotor.dataSdk.services;

/**
 * Holds one imei string that is read and replaced whole.
 */
public interface ImeiHolder {
    /**
     * obtain the imei value
     * @return imei value
     */
    public String getImei();

    /**
     * set imei value to imei holder
     * @param imei imei value to store
     */
    public void setImei(String imei);
}
