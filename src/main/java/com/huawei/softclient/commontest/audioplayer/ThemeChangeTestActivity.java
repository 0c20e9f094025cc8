/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.softclient.commontest.audioplayer;

public class ThemeChangeTestActivity {
}
