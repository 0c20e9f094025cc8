/*
 * Carries one scene entry from a response: a rowId, a catalogtype, a name and nested Content and
 * MsInfo objects, each exposed through a plain getter and setter pair with no checks.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

public class SceneInfo {
    private Long rowId;

    private Content content;

    private MsInfo msinfo;

    private String catalogtype;

    private String name;

    public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public MsInfo getMsinfo() {
		return msinfo;
	}

	public void setMsinfo(MsInfo msinfo) {
		this.msinfo = msinfo;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public String getCatalogtype() {
		return catalogtype;
	}

	public void setCatalogtype(String catalogtype) {
		this.catalogtype = catalogtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints rowId ahead of the Scene[ prefix and covers only rowId, catalogtype and name;
		// content and msinfo are left out, e.g. rowId=3,Scene[catalogtype=1,name=x,].
		StringBuffer result = new StringBuffer();
        result.append("rowId=").append(rowId).append(",");
        result.append("Scene[");
        result.append("catalogtype=").append(catalogtype).append(",");
        result.append("name=").append(name).append(",");
        result.append("]");

        return result.toString();
	}

}
