/*
 * Builds and launches an Android share chooser for plain text, and can narrow the list of target
 * apps by package or activity name. openSystemShareChooser creates an ACTION_SEND intent. If the
 * config has a strategy and a non-empty filter list, it routes through one of the two public
 * filter methods, and both delegate to filterChooserIntentItems. That method asks the package
 * manager which activities handle the intent and tests each one with isMatchChooserItem. Depending
 * on the strategy it keeps either the matches or the non-matches, and builds one package-targeted
 * copy of the intent for each activity it keeps. The first copy becomes the chooser's base intent
 * and the rest are passed as EXTRA_INITIAL_INTENTS.
 */
package com.huawei.softclient.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统Chooser提供应用内分享的工具类
 */
public class SystemChooserHelper {
    /**
     * Decides whether the activities matched by the name filters are the only ones offered
     * (CHOOSE_NECESSARY_ITEMS) or the ones dropped (REMOVE_UNNESSARY_ITEMS).
     */
    public enum ChooserItemFilterStrategy {
        CHOOSE_NECESSARY_ITEMS,
        REMOVE_UNNESSARY_ITEMS;
    }

    /**
     * Returns one targeted intent per resolving activity whose package or activity name contains
     * any filter string. Returns null when both filter lists are null or empty, or when no
     * activity resolves.
     */
    public static List<Intent> filterNecessaryItemsInChooserIntent(Context applicationContext, Intent rawIntent,
                                                                   List<String> packageNamesToFilter,
                                                                   List<String> activityNamesToFilter) {
        return filterChooserIntentItems(applicationContext, rawIntent, packageNamesToFilter,
                activityNamesToFilter, ChooserItemFilterStrategy.CHOOSE_NECESSARY_ITEMS);
    }

    /**
     * Keeps the resolving activities that match no filter string. The null cases are the same as
     * for the necessary-items variant.
     */
    public static List<Intent> filterUnnecessaryItemsInChooserIntent(Context applicationContext, Intent rawIntent,
                                                                     List<String> packageNamesToFilter,
                                                                     List<String> activityNamesToFilter) {
        return filterChooserIntentItems(applicationContext, rawIntent, packageNamesToFilter,
                activityNamesToFilter, ChooserItemFilterStrategy.REMOVE_UNNESSARY_ITEMS);
    }

    /**
     * Returns true only when a chooser was started. Without filters, the unfiltered system chooser
     * lists every handler. With filters that leave no activity, no chooser is built and false is
     * returned.
     */
    public static boolean openSystemShareChooser(Context applicationContext, SystemShareConfig shareConfig) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareConfig.content);
        shareIntent.setType("text/plain");

        Intent chooserIntent = null;

        // hasFilters also needs a non-null strategy, so a config with filter lists but no strategy
        // falls back to the unfiltered chooser.
        if (!hasFilters(shareConfig)) {
            chooserIntent = Intent.createChooser(shareIntent, shareConfig.title);
        } else {
            List<Intent> targetedIntentList = null;
            switch (shareConfig.filterStrategy) {
                case CHOOSE_NECESSARY_ITEMS:
                    targetedIntentList = filterNecessaryItemsInChooserIntent(applicationContext, shareIntent,
                            shareConfig.packageNameFilters, shareConfig.activityNameFilters);
                    break;
                case REMOVE_UNNESSARY_ITEMS:
                    targetedIntentList = filterUnnecessaryItemsInChooserIntent(applicationContext, shareIntent,
                            shareConfig.packageNameFilters, shareConfig.activityNameFilters);
                    break;
                default:
                    break;
            }
            if (targetedIntentList != null && !targetedIntentList.isEmpty()) {
                // remove(0) takes the first targeted intent out of the list so it is not offered
                // twice. It becomes the chooser's base target and the rest go into the extra
                // array. For example, three kept apps give one base intent plus a two-element
                // array.
                chooserIntent = Intent.createChooser(targetedIntentList.remove(0), shareConfig.title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntentList.toArray(new Parcelable[0]));
            }
        }

        boolean opened = false;
        if (chooserIntent != null) {
            // Starting an activity from an application context, rather than an Activity, requires
            // a new task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(chooserIntent);
            opened = true;
        }

        return opened;
    }

    private static List<Intent> filterChooserIntentItems(Context applicationContext, Intent rawIntent,
                                                         List<String> packageNamesToFilter,
                                                         List<String> activityNamesToFilter,
                                                         ChooserItemFilterStrategy filterStrategy) {
        List<Intent> targetedIntentList = null;

        // Same filter test as hasFilters but without the strategy. With both lists empty, the
        // package manager is never queried and null is returned.
        if (((packageNamesToFilter != null) && !packageNamesToFilter.isEmpty())
                || ((activityNamesToFilter != null) && !activityNamesToFilter.isEmpty())) {
            List<ResolveInfo> resolveInfoList =
                    applicationContext.getPackageManager().queryIntentActivities(rawIntent, 0);
            if ((resolveInfoList != null) && !resolveInfoList.isEmpty()) {
                targetedIntentList = new ArrayList<>();

                Intent targetedIntent = null;
                ActivityInfo activityInfo = null;
                boolean isMatched = false;
                for (ResolveInfo rawIntentInfo : resolveInfoList) {
                    activityInfo = rawIntentInfo.activityInfo;
                    isMatched = isMatchChooserItem(activityInfo, packageNamesToFilter, activityNamesToFilter);

                    if ((filterStrategy == ChooserItemFilterStrategy.CHOOSE_NECESSARY_ITEMS && isMatched)
                            || (filterStrategy == ChooserItemFilterStrategy.REMOVE_UNNESSARY_ITEMS && !isMatched)) {
                        // Each copy carries only the action, MIME type and text extra of the raw
                        // intent. setPackage confines it to one app, so a package with two kept
                        // activities yields two identical intents.
                        targetedIntent = new Intent(rawIntent.getAction());
                        targetedIntent.setType(rawIntent.getType());
                        targetedIntent.putExtra(Intent.EXTRA_TEXT,
                                rawIntent.getExtras().getString(Intent.EXTRA_TEXT));
                        targetedIntent.setPackage(activityInfo.packageName);
                        targetedIntentList.add(targetedIntent);
                    }
                }
            }
        }

        return targetedIntentList;
    }

    private static boolean hasFilters(SystemShareConfig shareConfig) {
        return (shareConfig.filterStrategy != null)
                && ((shareConfig.packageNameFilters != null && !shareConfig.packageNameFilters.isEmpty())
                || ((shareConfig.activityNameFilters != null) && !shareConfig.activityNameFilters.isEmpty()));
    }

    /**
     * Matching is case-sensitive substring search, so filter "mail" matches package
     * "com.example.mail.app". Package filters are tried first, and activity names are checked only
     * when no package filter hit. A null list is skipped.
     */
    private static boolean isMatchChooserItem(ActivityInfo activityInfo, List<String> packageNamesToFilter,
                                              List<String> activityNamesToFilter) {
        boolean isMatched = false;
        if (packageNamesToFilter != null) {
            for (String packageName : packageNamesToFilter) {
                if (activityInfo.packageName.contains(packageName)) {
                    isMatched = true;
                }
            }
        }
        if (!isMatched && activityNamesToFilter != null) {
            for (String activityName : activityNamesToFilter) {
                if (activityInfo.name.contains(activityName)) {
                    isMatched = true;
                }
            }
        }
        return isMatched;
    }

}
