/*
 * Holds the data for one business account as a Serializable bean. It stores phone numbers, a login
 * and display name, type and city, a low and a high price, lists of bank accounts and contacts,
 * and two integer balances. Every field has a plain getter and setter, and none of them checks or
 * converts its value.
 */
package com.velrelin.entity;

import java.io.Serializable;
import java.util.List;

public class BizInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps existing serialized forms readable after compatible changes
     * to the class; changing the number makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = -4577067906201665529L;

    private String biz_assist_tel;
    private String tech_assist_tel;
    /**
     * For the object to serialize, the list held here and every BankAccount in it must also be
     * serializable. The setter stores the caller's reference, so later changes to that list show
     * through this object.
     */
    private List<BankAccount> bank_accounts;
    private String login_name;
    private String name;

    private String biz_type;

    private String biz_city;

    /**
     * Nothing ties this to biz_price_high, so the setters accept a low value that is above the
     * high one.
     */
    private int biz_price_low;

    private int biz_price_high;

    /**
     * The same rules as bank_accounts hold here: Contact elements must be serializable, and the
     * setter keeps the caller's reference.
     */
    private List<Contact> contacts;

    /**
     * As an int, this reads 0 until it is set; the setter puts no bound on its sign or range.
     */
    private int surety_balance;

    private int point_balance;

    private String biz_mobile;

    /**
     * This is stored apart from biz_mobile, and neither setter updates the other.
     */
    private String biz_mobile_show;


    public String getBiz_assist_tel() {
        return biz_assist_tel;
    }

    public void setBiz_assist_tel(String biz_assist_tel) {
        this.biz_assist_tel = biz_assist_tel;
    }

    public String getTech_assist_tel() {
        return tech_assist_tel;
    }

    public void setTech_assist_tel(String tech_assist_tel) {
        this.tech_assist_tel = tech_assist_tel;
    }

    public List<BankAccount> getBank_accounts() {
        return bank_accounts;
    }

    public void setBank_accounts(List<BankAccount> bank_accounts) {
        this.bank_accounts = bank_accounts;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public String getBiz_city() {
        return biz_city;
    }

    public void setBiz_city(String biz_city) {
        this.biz_city = biz_city;
    }

    public int getBiz_price_low() {
        return biz_price_low;
    }

    public void setBiz_price_low(int biz_price_low) {
        this.biz_price_low = biz_price_low;
    }

    public int getBiz_price_high() {
        return biz_price_high;
    }

    public void setBiz_price_high(int biz_price_high) {
        this.biz_price_high = biz_price_high;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public int getSurety_balance() {
        return surety_balance;
    }

    public void setSurety_balance(int surety_balance) {
        this.surety_balance = surety_balance;
    }

    public int getPoint_balance() {
        return point_balance;
    }

    public void setPoint_balance(int point_balance) {
        this.point_balance = point_balance;
    }

    public String getBiz_mobile() {
        return biz_mobile;
    }

    public void setBiz_mobile(String biz_mobile) {
        this.biz_mobile = biz_mobile;
    }

    public String getBiz_mobile_show() {
        return biz_mobile_show;
    }

    public void setBiz_mobile_show(String biz_mobile_show) {
        this.biz_mobile_show = biz_mobile_show;
    }
}
