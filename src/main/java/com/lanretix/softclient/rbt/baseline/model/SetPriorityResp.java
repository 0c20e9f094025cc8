package com.lanretix.softclient.rbt.baseline.model;

/**
 * Priority settings responses
 */
public class SetPriorityResp extends RbtCommonResp {
}
