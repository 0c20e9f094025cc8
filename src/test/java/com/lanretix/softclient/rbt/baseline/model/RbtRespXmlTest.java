/*
 * Feeds hand-written server response bodies through XmlObjectParser and checks the objects it
 * fills. It covers scalar fields, repeated elements collected into lists in document order, nested
 * objects, and fields left null when their element is absent. Each case parses a single string, so
 * no server is involved.
 */
package com.lanretix.softclient.rbt.baseline.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.softclient.common.xml.XmlObjectParser;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.SceneSettingListResp;
import com.lanretix.softclient.rbt.baseline.scene.model.resp.Scenesetting;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 服务器响应报文解析成RBT响应对象
 */
@RunWith(RobolectricTestRunner.class)
public class RbtRespXmlTest {

    private static <T> T parse(String body, Class<T> clazz) throws Exception {
        // Prepends the XML declaration and encodes the whole text as UTF-8 to match it, so Chinese
        // names in the bodies read back unchanged.
        return XmlObjectParser.parseXml(new ByteArrayInputStream(
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8")), clazz);
    }

    @Test
    public void favouriteListReadsEveryContent() throws Exception {
        // There are two content elements: the first carries every field, the second only ccode and
        // name.
        MyFavoriteResp resp = parse("<resp><resultcode>0</resultcode><portal>2</portal>"
                + "<content><ccode>600902</ccode><name>因为爱情</name><singer>王菲</singer><price>200</price>"
                + "<valid>2025-12-31</valid><preurl>http://127.0.0.1/600902.mp3</preurl><spname>SP</spname></content>"
                + "<content><ccode>600903</ccode><name>兄弟</name></content></resp>", MyFavoriteResp.class);
        assertEquals(0, resp.getResultcode());
        assertEquals(2, resp.getPortal());
        // The repeated content elements become a two-item list, in the order they appear.
        assertEquals(2, resp.getContent().size());
        MyFavorite first = resp.getContent().get(0);
        assertEquals("600902", first.getCcode());
        assertEquals("王菲", first.getSinger());
        assertEquals("http://127.0.0.1/600902.mp3", first.getPreurl());
        assertEquals("兄弟", resp.getContent().get(1).getName());
        // Price is absent from the second item, so it stays null.
        assertNull(resp.getContent().get(1).getPrice());
    }

    @Test
    public void resultOnlyResponseCarriesTheErrorCode() throws Exception {
        // A body with nothing but resultcode still parses, and the code comes back as an int.
        EditSetToneResp resp = parse("<resp><resultcode>312018</resultcode></resp>", EditSetToneResp.class);
        assertEquals(312018, resp.getResultcode());
    }

    @Test
    public void sceneSettingReadsNestedToneSignatureAndFriends() throws Exception {
        // updateflag has 14 digits, too many for an int, and is read back as a string.
        SceneSettingListResp resp = parse("<resp><resultcode>0</resultcode><updateflag>20130720080808</updateflag>"
                + "<scenesetting><catalogtype>3</catalogtype><duration>7200</duration>"
                + "<starttime>0800</starttime><endtime>1000</endtime>"
                + "<friend><phonenumber>13800000001</phonenumber></friend>"
                + "<friend><phonenumber>13800000002</phonenumber></friend>"
                + "<content><ccode>600902</ccode><name>因为爱情</name><dtimes>15</dtimes><prepicurl>p.png</prepicurl></content>"
                + "<msinfo><code>m1</code><type>2</type><text>开会中</text></msinfo>"
                + "</scenesetting></resp>", SceneSettingListResp.class);
        assertEquals("20130720080808", resp.getUpdateflag());
        Scenesetting setting = resp.getScenesetting();
        assertEquals("3", setting.getCatalogtype());
        // duration is read as a Long, while catalogtype, dtimes and type are strings.
        assertEquals(Long.valueOf(7200), setting.getDuration());
        // The two friend elements form a list, while content and msinfo are single nested objects.
        assertEquals(2, setting.getFriends().size());
        assertEquals("13800000002", setting.getFriends().get(1).getPhonenumber());
        assertEquals("600902", setting.getContent().getCcode());
        assertEquals("15", setting.getContent().getDtimes());
        assertEquals("p.png", setting.getContent().getPrepicurl());
        assertEquals("2", setting.getMsinfo().getType());
        assertEquals("开会中", setting.getMsinfo().getText());
    }
}
