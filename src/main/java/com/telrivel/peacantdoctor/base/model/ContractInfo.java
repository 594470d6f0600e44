package com.telrivel.peacantdoctor.base.model;

/**
 * One phone contact of the device: its display name and its number.
 */
public class ContractInfo {
    public String name;
    public String phone;
}
