/*
 * Declares an empty public model class with no fields or methods.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class TestTemplate
{
}
