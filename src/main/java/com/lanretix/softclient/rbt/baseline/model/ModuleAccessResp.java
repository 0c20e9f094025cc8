/*
 * Reuses CommentsResp unchanged under its own type name.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class ModuleAccessResp extends CommentsResp {

}
