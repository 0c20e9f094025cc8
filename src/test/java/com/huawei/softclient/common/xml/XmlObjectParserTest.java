/*
 * Tests XmlObjectParser.parseXml, which fills a model class from an XML stream. The tests cover
 * fields inherited from a superclass, repeated elements collected into a List, unknown elements
 * being skipped, and an empty element leaving an Integer null. They also cover names mapped by
 * annotation, nested objects, and a null result for a wrong root or a value that cannot be parsed.
 */
package com.huawei.softclient.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanretix.softclient.rbt.baseline.model.GetUpdatesResp;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlObjectParserTest
{
    private static InputStream xml(String s) throws Exception
    {
        // Encodes as UTF-8, matching the declaration, so the Chinese text reads back unchanged.
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }
    
    @Test
    public void readsInheritedFieldsAndRepeatedElementsIntoAList() throws Exception
    {
        // The unknown element and its child are skipped without disturbing the elements after it.
        SearchResp resp = XmlObjectParser.parseXml(xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<resp><resultcode>0</resultcode><ptotal>2</ptotal><unknown><a>x</a></unknown>"
            + "<content><ccode>600</ccode><name>彩铃一</name><dtimes>12</dtimes></content>"
            + "<content><ccode>601</ccode><dtimes></dtimes></content></resp>"), SearchResp.class);
        assertEquals(0, resp.getResultcode());
        assertEquals(2, resp.getPtotal());
        assertEquals(2, resp.getContent().size());
        ToneContent first = resp.getContent().get(0);
        assertEquals("彩铃一", first.getName());
        assertEquals(Integer.valueOf(12), first.getDtimes());
        assertEquals("601", resp.getContent().get(1).getCcode());
        // An empty dtimes leaves the Integer null instead of 0.
        assertNull(resp.getContent().get(1).getDtimes());
    }
    
    @Test
    public void annotatedNamesMapListItemsAndNestedObjects() throws Exception
    {
        GetUpdatesResp resp = XmlObjectParser.parseXml(xml("<getUpdatesResp><operResultCode>1</operResultCode>"
            + "<operdesc>lower case is another element</operdesc>"
            + "<app><contentCode>c1</contentCode><file></file></app><app><price>3</price></app>"
            + "</getUpdatesResp>"), GetUpdatesResp.class);
        assertEquals(1, resp.getOperResultCode());
        // operdesc differs in case from the mapped name, so it is ignored and the getter returns
        // null.
        assertNull(resp.getOperDesc());
        assertEquals(2, resp.getUpdateResp().size());
        assertEquals("c1", resp.getUpdateResp().get(0).getContentCode());
        // An empty file element still creates its nested object.
        assertNotNull(resp.getUpdateResp().get(0).getFileResp());
        assertEquals("3", resp.getUpdateResp().get(1).getPrice());
    }
    
    @Test
    public void otherRootOrBadXmlGivesNull() throws Exception
    {
        // A root element other than resp gives null.
        assertNull(XmlObjectParser.parseXml(xml("<error><resultcode>1</resultcode></error>"), SearchResp.class));
        // A value that cannot be parsed as a number gives null rather than a thrown exception.
        assertNull(XmlObjectParser.parseXml(xml("<resp><resultcode>x</resultcode></resp>"), SearchResp.class));
    }
}
