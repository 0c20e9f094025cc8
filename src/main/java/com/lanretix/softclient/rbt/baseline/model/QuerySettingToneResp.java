/*
 * Wraps a resp element whose settone list holds ToneSetting entries, adding only that list to the
 * RbtCommonResp result fields.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * QuerySettingToneResp Response wrapper object
 */
@RootElement(name = "resp")
public class QuerySettingToneResp extends RbtCommonResp
{
	private List<ToneSetting> settone;

	public List<ToneSetting> getSettone()
	{
		return settone;
	}

	public void setSettone(List<ToneSetting> settone)
	{
		this.settone = settone;
	}

}
