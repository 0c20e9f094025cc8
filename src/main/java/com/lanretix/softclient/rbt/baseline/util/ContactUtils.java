/*
 * Fills an AbstractContactBuilder with contacts read from the SIM card's icc provider and from the
 * device phone-number table. Both passes hand the builder their cursor, remove spaces and a
 * leading plus from each number, and call isSameNumber to decide whether to skip the row before
 * calling addContact. isSameNumber checks the builder's current contact list and, unless isYanShi
 * is true, the static pattern p. buildAllContactList runs the SIM pass before the phone pass.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.huawei.softclient.common.model.AbstractContactBuilder;
import com.huawei.softclient.common.model.Contact;
import com.huawei.softclient.common.util.PhoneInfoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtils {  
	
	/**
	 * Accepts 966 or 00966 followed by exactly nine digits, or nine to ten digits on their own;
	 * the anchors make find behave like a whole-string match. For example, 966512345678 matches
	 * the first branch, 512345678 matches the second, and 12345678 (eight digits) matches neither.
	 */
	static String regCharset="(^(00966|966)[0-9]{9}$)|(^[0-9]{9,10}$)";
	static Pattern p = Pattern.compile(regCharset);

	
    private static final String[] PHONES_PROJECTION = new String[] {  
	    Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID  
    };  
      
    public static void  buildPhoneContactList(Context context,AbstractContactBuilder<?> builer)
    {  
        Cursor phoneCursor = null;  


        ContentResolver resolver = context.getContentResolver();  

        // Rows are sorted by the primary sort key with localized collation, so contacts reach the
        // builder in that order.
        phoneCursor = resolver.query(Phone.CONTENT_URI, 
        		PHONES_PROJECTION, null, null, 
        		Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");  

        if (phoneCursor != null)  
        {  
        	// The builder gets the cursor before the loop starts; addContact is given no row data
        	// and is called while the cursor rests on the row that was just checked.
        	builer.setCursor(phoneCursor);
            while (phoneCursor.moveToNext())  
            {  
                String phoneNumber = phoneCursor.getString(phoneCursor  
                	.getColumnIndex(Phone.NUMBER)); 
                if(phoneNumber==null)
                {
                	continue;
                }
                // For example, "+966 51 234 5678" becomes "+966512345678" here and then
                // "966512345678" after the plus is stripped; that is the form isSameNumber
                // compares and matches.
                phoneNumber = phoneNumber.replaceAll(" ", "");
                if(phoneNumber!=null&&phoneNumber.startsWith("+"))
                {
                	phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                }
                
                if(isSameNumber(phoneNumber,builer))
                {
                	continue;
                }
                builer.addContact();
            }
            phoneCursor.close();  
        } 
    }
    
    public static void  buildSIMContactList(Context context,AbstractContactBuilder<?> builer)
    {
    	// Without a ready SIM the method returns before any query and leaves the builder
    	// untouched.
    	if(!PhoneInfoUtils.isSIMCardReady(context))
    	{
    		return;
    	}
        Cursor phoneCursor = null;  


        ContentResolver resolver = context.getContentResolver();  

        // SIM phonebook entries are queried from the icc provider instead of the contacts
        // provider.
        Uri uri = Uri.parse("content://icc/adn");  
        phoneCursor = resolver.query(uri, 
        		PHONES_PROJECTION, null, null, 
        		Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");  
        if (phoneCursor != null)  
        {  
        	builer.setCursor(phoneCursor);
            while (phoneCursor.moveToNext())  
            {  
                String phoneNumber = phoneCursor.getString(phoneCursor  
                	.getColumnIndex("number"));  
                if(phoneNumber==null)
                {
                	continue;
                }
                phoneNumber = phoneNumber.replaceAll(" ", "");
                if(phoneNumber!=null&&phoneNumber.startsWith("+"))
                {
                	phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                }
                
                if(isSameNumber(phoneNumber,builer))
                {
                	continue;
                }
                
                builer.addContact();                 
            }

            phoneCursor.close();  
        } 
    	
    }
    
    /**
     * 号码已存在于列表中，或(非演示模式下)号码格式不符合时返回true
     */
    private static boolean isSameNumber(String phoneNumber,AbstractContactBuilder<?> builer)
    {
    	// In this mode the pattern is skipped, so any non-null number is kept unless it is already
    	// listed.
    	if(com.huawei.softclient.common.global.Context.isYanShi())
    	{
        	for(int i=0;i<builer.getContactList().size();i++)
        	{
        		Contact rbtContact = (Contact) builer.getContactList().get(i);
	            if(rbtContact.getPhoneNumber().equals(phoneNumber))
	            {
	            	return true;
	            }
        	}
        	return false;
    	}

    	// A number that fails the pattern reaches the final return true and is skipped the same
    	// way as a duplicate, e.g. the eight-digit 12345678.
    	Matcher m = p.matcher(phoneNumber);
    	if(m.find())
    	{
        	for(int i=0;i<builer.getContactList().size();i++)
        	{
        		Contact rbtContact = (Contact) builer.getContactList().get(i);
	            // Uses exact string equality, so the same line written with and without the 966
	            // prefix counts as two different numbers.
	            if(rbtContact.getPhoneNumber().equals(phoneNumber))
	            {
	            	return true;
	            }
        	}
        	return false;    		
    	}
    	
    	return true;
    }
    
    public static void  buildAllContactList(Context context,AbstractContactBuilder<?> builer)
    {
    	// SIM rows are processed first, so the phone pass's duplicate check sees whatever the SIM
    	// pass left in the builder's contact list.
    	buildSIMContactList(context, builer);
    	buildPhoneContactList(context, builer);
    }
}
