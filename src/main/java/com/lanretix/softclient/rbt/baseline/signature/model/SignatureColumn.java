/*
 * Plain holder for a main column's name resource, icon resource and position index.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

/**
 * 主栏目<br>
 */
public class SignatureColumn {

    public int nameResId;

    public int iconResId;

    public int columnIndex;
}
