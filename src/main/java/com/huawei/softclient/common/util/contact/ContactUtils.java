/*
 * Fills an AbstractContactBuilder with contacts from the SIM card and from the phone's contact
 * store. It skips numbers that fail an optional regex filter and numbers equal to one already
 * collected. Each query cursor is handed to the builder with setCursor, and addContact then builds
 * from the current row, so the cursor must stay on that row while addContact runs. The builder's
 * own list is the state that both passes read for duplicate checks.
 */
package com.huawei.softclient.common.util.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.softclient.common.model.Contact;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ContactUtils
{
    
    
    /**
     * The index constants in AbstractContactBuilder assume this column order: name 0, number 1,
     * photo ID 2, contact ID 3.
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME,
        Phone.NUMBER,Phone.PHOTO_ID,Phone.CONTACT_ID};
    
        /**
         * @param context Context
         * @param builer AbstractContactBuilder
         */
    public static void buildAllContactList(Context context, AbstractContactBuilder<?> builer, String regCharset)
    {
        // SIM runs first, so when a number exists in both sources the SIM row is kept; swapping
        // these calls changes which entry survives.
        buildSIMContactList(context, builer , regCharset);
        buildPhoneContactList(context, builer, regCharset);
    }
    
    /**
     * @param context Context
     * @param builer AbstractContactBuilder
     */
    public static void buildPhoneContactList(Context context, AbstractContactBuilder<?> builer, String regCharset)
    {
        ContentResolver resolver = context.getContentResolver();
        
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                Phone.SORT_KEY_PRIMARY  + " COLLATE LOCALIZED ASC");
        if (phoneCursor != null)
        {
            builer.setCursor(phoneCursor);
            String phoneNumber;
            while (phoneCursor.moveToNext())
            {
                // Normalized only for the filter and duplicate test: spaces removed, then one
                // leading plus dropped, e.g. "+12 345 678" becomes "12345678"; addContact still
                // builds from the raw row.
                phoneNumber = phoneCursor.getString(
                        phoneCursor.getColumnIndex(Phone.NUMBER));
                if (phoneNumber != null)
                {
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                }
                if (phoneNumber != null && phoneNumber.startsWith("+"))
                {
                    phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                }
                if (phoneNumber != null && !isSameNumber(phoneNumber, builer, regCharset))
                {
                    builer.addContact();
                }
            }
            phoneCursor.close();
        }
    }
    
    /**
     * @param context Context
     * @param builer AbstractContactBuilder
     */
    public static void buildSIMContactList(Context context, AbstractContactBuilder<?> builer, String regCharset)
    {
        // When the SIM is not ready the list is left untouched.
        if (PhoneInfoUtils.isSIMCardReady(context) == true)
        {
            ContentResolver resolver = context.getContentResolver();
            // SIM phonebook rows are read by the column name "number" rather than Phone.NUMBER.
            Uri uri = Uri.parse("content://icc/adn");
            Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                    Phone.SORT_KEY_PRIMARY  + " COLLATE LOCALIZED ASC");
            if (phoneCursor != null)
            {
                builer.setCursor(phoneCursor);
                String phoneNumber;
                while (phoneCursor.moveToNext())
                {
                    phoneNumber = phoneCursor.getString(
                            phoneCursor.getColumnIndex("number"));
                    if (phoneNumber != null)
                    {
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                    }
                    if (phoneNumber != null && phoneNumber.startsWith("+"))
                    {
                        phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                    }
                    if (phoneNumber != null && !isSameNumber(phoneNumber, builer, regCharset))
                    {
                        builer.addContact();
                    }
                }
                phoneCursor.close();
            }
        }
    }
    
    /**
     * Returns true when the row should be skipped: a non-blank regCharset finds no match, or a
     * collected Contact has an exactly equal number. With "^1", "13800" is checked for duplicates
     * while "8613800" is rejected at once. Each call scans the whole list.
     */
    private static boolean isSameNumber(String phoneNumber, AbstractContactBuilder<?> builer, String regCharset)
    {
        // Null becomes the empty pattern so compile does not throw.
        Pattern p = Pattern.compile(regCharset == null ? "" : regCharset);
        Matcher m = p.matcher(phoneNumber);
        
        if (StringUtils.isBlank(regCharset) || m.find())
        {
            for(int i = 0; i < builer.getContactList().size(); i++)
            {
                // Every element of the builder's list must be a Contact or this cast throws;
                // duplicates are found only if buildContact stores numbers in the same normalized
                // form.
                Contact rbtContact = (Contact)builer.getContactList().get(i);
                if (rbtContact.getPhoneNumber().equals(phoneNumber))
                {
                    return true;
                }
            }
        }else{
            return true;
        }
        return false;
    }
    
}
