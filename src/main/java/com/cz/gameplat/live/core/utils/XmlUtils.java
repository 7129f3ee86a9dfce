/*
 * Reads XML into objects in two ways: xmlStr2Object unmarshals any JAXB-annotated class, and
 * ogRespXml2RespBody parses a response with dom4j. ogRespXml2RespBody keeps the root's trimmed
 * text as the result and turns each Data child into an OgBetRecordRep.
 */
package com.cz.gameplat.live.core.utils;

import com.cz.gameplat.live.core.api.og.bean.OgBetRecordRep;
import com.cz.gameplat.live.core.api.og.bean.OgRespBody;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlUtils {

    /**
     * A new JAXBContext is built on every call. The cast to T is unchecked, so a root of another
     * type fails only at the caller's assignment.
     */
    public static <T> T xmlStr2Object(String xmlStr, Class<T> clazz)
        throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(clazz);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        StringReader sr = new StringReader(xmlStr);
        return (T)unmarshaller.unmarshal(sr);
    }

    public static OgRespBody ogRespXml2RespBody(String respXml) throws Exception {
        OgRespBody respBody = new OgRespBody();
        // external entities and DTDs are not resolved
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = reader.read(new StringReader(respXml));
        Element rootElt = doc.getRootElement();
        respBody.setResult(rootElt.getTextTrim());
        DateConverter dateConverter = new DateConverter();
        dateConverter.setPattern("yyyy/MM/dd HH:mm:ss");
        // This registers the converter in the process-wide BeanUtils registry, so every later
        // BeanUtils conversion to Date expects text such as 2020/01/02 03:04:05.
        ConvertUtils.register(dateConverter, Date.class);
        List<OgBetRecordRep> list = new ArrayList<>();
        for (Iterator dataIt = rootElt.elementIterator("Data"); dataIt.hasNext(); ) {
            Element dataElt = (Element)dataIt.next();
            Iterator propIt = dataElt.elementIterator("properties");
            OgBetRecordRep betRecord = new OgBetRecordRep();
            while (propIt.hasNext()) {
                Element propElt = (Element)propIt.next();
                // Each properties element's name attribute, with its first letter lowercased,
                // names the bean property, so name="Amount" targets amount. BeanUtils converts the
                // trimmed text to the property's type, and an element without a name attribute
                // throws NullPointerException.
                BeanUtils.setProperty(betRecord, StringUtils.uncapitalize(propElt.attribute("name").getValue()),
                        propElt.getTextTrim());
            }
            list.add(betRecord);
        }
        respBody.setList(list);
        return respBody;
    }

    public static void main(String[] args) throws Exception {
       File f =new  File("");
    }
}
