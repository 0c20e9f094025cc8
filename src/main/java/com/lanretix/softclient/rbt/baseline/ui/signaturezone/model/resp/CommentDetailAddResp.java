/*
 * Empty subclass of RbtCommonResp, giving this response its own type.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

public class CommentDetailAddResp extends RbtCommonResp{

}
