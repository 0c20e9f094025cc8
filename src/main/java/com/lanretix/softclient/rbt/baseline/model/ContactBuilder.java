/*
 * Turns each phone book or SIM cursor row into an RBTContact with a normalized number. Each
 * contact goes into a list and into a map keyed by that number; sort orders only the list by name,
 * optionally for a given locale.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.model.AbstractContactBuilder;
import com.huawei.softclient.common.model.ContactNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 从电话簿、SIM卡的游标构造彩铃联系人列表，并按号码建立索引
 */
public class ContactBuilder extends AbstractContactBuilder<RBTContact> {
    private List<RBTContact> contactList = new ArrayList<RBTContact>();

    private Map<String, RBTContact> contactMap = new HashMap<String, RBTContact>();

    @Override
    public RBTContact buildContact() {
        RBTContact contact = new RBTContact();
        contact.setName(cursor.getString(PHONES_DISPLAY_NAME_INDEX));
        // 号码与ContactUtils判重时一样去掉空格和开头的"+"
        String number = cursor.getString(PHONES_NUMBER_INDEX).replaceAll(" ", "");
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        contact.setPhoneNumber(number);
        return contact;
    }

    @Override
    public List<RBTContact> getContactList() {
        return contactList;
    }

    @Override
    public Map<String, RBTContact> getContactMap() {
        return contactMap;
    }

    @Override
    public void sort() {
        Collections.sort(contactList, new ContactNameComparator());
    }

    @Override
    public void sort(Locale locale) {
        Collections.sort(contactList, new ContactNameComparator(locale));
    }

    @Override
    public void addContact() {
        RBTContact contact = buildContact();
        contactList.add(contact);
        // A repeated number leaves both entries in the list, but the map keeps only the last one
        // added.
        contactMap.put(contact.getPhoneNumber(), contact);
    }
}
