/*
 * Converts between JAXB text and Date: reading tries each pattern in turn, writing uses the first.
 * Both directions use the JVM's default time zone.
 */
package com.cz.gameplat.live.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads dates written as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd"; writes the
 * first form. Blank text reads as null.
 */
public class JaxbDateAdapter extends XmlAdapter<String, Date> {

    /**
     * The order matters: parse(String) accepts trailing text, so "yyyy-MM-dd" must stay last or it
     * would match the longer forms and drop their time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    @Override
    public Date unmarshal(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        ParseException last = null;
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is built per call, since SimpleDateFormat keeps state and the
                // adapter may run on several threads.
                return new SimpleDateFormat(pattern).parse(value);
            } catch (ParseException e) {
                last = e;
            }
        }
        // Reached only when all three patterns fail; last holds the failure from the final
        // pattern.
        throw last;
    }

    @Override
    public String marshal(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERNS[0]).format(date);
    }
}
