/*
 * Orders Contact objects by name using a Collator for a given Locale, English when none is passed.
 * Names are therefore sorted by that language's collation rules rather than by raw character
 * codes.
 */
package com.huawei.softclient.common.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 可以根据不同的Locale的值来决定按哪种语种来排序
 */
public class ContactNameComparator implements Comparator<Contact>
{
	private static final String TAG = "ContactNameComparator";
    private Collator comparator;

    private Locale locale = Locale.ENGLISH;

    public ContactNameComparator()
    {
        comparator = Collator.getInstance(locale);
    }

    public ContactNameComparator(Locale locale)
    {
        this.locale = locale;
        // The collator is built once here, so the locale cannot change after construction.
        comparator = Collator.getInstance(locale);
    }

    @Override
    public int compare(Contact object1, Contact object2)
    {     
        	return comparator.compare(object1.getName(), object2.getName());          
    }
}
