/*
 * Defines int codes 1 through 8 for the states an account can be in, such as active, paused,
 * closed or overdue, together with a static method that takes a Context and one of these codes and
 * returns a String.
 */
package com.lanretix.softclient.rbt.baseline.model;

import android.content.Context;

/**
 * Operations related to RBT
 */
public class RBTStatus
{
    /**
     * The codes run consecutively from 1 to 8, so each state has a distinct value; a new state
     * needs an unused number.
     */
    public static final int BEFORE_OPEN_ACCOUNT = 0x0001;

    public static final int ACTIVE = 0x0002;

    public static final int BEFORE_CLOSE_ACCOUNT = 0x0003;

    public static final int ACCOUNT_CLOSED = 0x0004;

    public static final int PAUSED = 0x0005;

    public static final int OPEN_ACCOUNT_PROCESS = 0x0006;

    public static final int CLOSE_ACCOUNT_PROCESS = 0x0007;

    public static final int OVERDUE = 0x0008;

    public static String getStringValue(Context context, int statusFlag)
    {
        context.getResources();
        return "";
    }
}
