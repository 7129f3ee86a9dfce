/*
 * Holds a flat set of configuration values behind JavaBean getters and setters: two Integer
 * comprehensive limits, maintenance start and end strings, a blacklist string with a float money
 * cap, float Min/Max limit pairs repeated under the ft and bk prefixes, single float W-prefixed
 * values in the same two blocks, and two int chuan bounds. No method validates, converts or
 * relates fields, so ranges, formats and min-at-most-max rules rest with callers. Implementing
 * Serializable lets a whole instance, with every field, go through Java serialization as one
 * value.
 */
package com.cz.gameplat.sports.bean;

/**
 * Every field is a primitive, String or Integer, all of which are serializable themselves, so
 * serializing an instance needs no custom writeObject or readObject.
 */
public class SportsBetConfigs implements java.io.Serializable
{
    /**
     * Boxed Integer, unlike the float limits: an unset value reads null rather than 0, so a caller
     * can tell never-set from zero, but unboxing a null into int throws NullPointerException.
     */
    private Integer comprehensiveMinLimit;
    private Integer comprehensiveMaxLimit;
    /**
     * Kept as raw strings; nothing here parses them or checks that the start comes before the end,
     * so their format is whatever writers store.
     */
    private String maintainStartDateTime;
    private String maintainEndDateTime;
    /**
     * One String for the whole list, with no splitting or lookup in this class; the separator and
     * entry format are set by whoever writes it.
     */
    private String blackList;
    /**
     * float keeps about seven significant decimal digits, so a cap of 123456789 is stored as
     * 123456792, the nearest float; past 16777216 not every whole amount can be held exactly.
     */
    private float blackMaxLimitMoney;
    /**
     * Start of the ft Min/Max pairs: each pair is independent, nothing enforces min <= max, and a
     * never-set float reads 0.0f, which cannot be told apart from an explicit 0.
     */
    private float ftRMinLimit;
    private float ftRMaxLimit;
    private float ftSMinLimit;
    private float ftSMaxLimit;
    private float ftHPMinLimit;
    private float ftHPMaxLimit;
    private float ftPMinLimit;
    private float ftPMaxLimit;
    private float ftTMinLimit;
    private float ftTMaxLimit;
    private float ftHTMinLimit;
    private float ftHTMaxLimit;
    private float ftCMinLimit;
    private float ftCMaxLimit;
    /**
     * The M-prefixed pairs repeat the S, HP, P, T, HT and C pairs above, have no MR pair, and add
     * MF, which has no plain counterpart.
     */
    private float ftMSMinLimit;
    private float ftMSMaxLimit;
    private float ftMHPMinLimit;
    private float ftMHPMaxLimit;
    private float ftMPMinLimit;
    private float ftMPMaxLimit;
    private float ftMTMinLimit;
    private float ftMTMaxLimit;
    private float ftMHTMinLimit;
    private float ftMHTMaxLimit;
    private float ftMCMinLimit;
    private float ftMCMaxLimit;
    private float ftMFMinLimit;
    private float ftMFMaxLimit;
    /**
     * The bk block repeats the ft block name for name, fourteen Min/Max pairs each, so a lookup by
     * prefix finds the same set of pairs under either.
     */
    private float bkRMinLimit;
    private float bkRMaxLimit;
    private float bkSMinLimit;
    private float bkSMaxLimit;
    private float bkHPMinLimit;
    private float bkHPMaxLimit;
    private float bkPMinLimit;
    private float bkPMaxLimit;
    private float bkTMinLimit;
    private float bkTMaxLimit;
    private float bkHTMinLimit;
    private float bkHTMaxLimit;
    private float bkCMinLimit;
    private float bkCMaxLimit;
    private float bkMSMinLimit;
    private float bkMSMaxLimit;
    private float bkMHPMinLimit;
    private float bkMHPMaxLimit;
    private float bkMPMinLimit;
    private float bkMPMaxLimit;
    private float bkMTMinLimit;
    private float bkMTMaxLimit;
    private float bkMHTMinLimit;
    private float bkMHTMaxLimit;
    private float bkMCMinLimit;
    private float bkMCMaxLimit;
    private float bkMFMinLimit;
    private float bkMFMaxLimit;

    /**
     * Single float values, not Min/Max pairs: the WH group has OneTwo, MaxMin, RQ and BD, the W
     * group has OneTwo and MaxMin, and the WM group has RQ, DS, BD, ZRQ, BQC, ZH and GJ.
     */
    private float ftWHOneTwo;
    private float ftWHMaxMin;
    private float ftWHRQ;
    private float ftWHBD;
    private float ftWOneTwo;
    private float ftWMaxMin;
    private float ftWMRQ;
    private float ftWMDS;
    private float ftWMBD;
    private float ftWMZRQ;
    private float ftWMBQC;
    private float ftWMZH;
    private float ftWMGJ;
    /**
     * The bk W set copies the ft one exactly, thirteen values per prefix, and each likewise
     * defaults to 0.0f.
     */
    private float bkWHOneTwo;
    private float bkWHMaxMin;
    private float bkWHRQ;
    private float bkWHBD;
    private float bkWOneTwo;
    private float bkWMaxMin;
    private float bkWMRQ;
    private float bkWMDS;
    private float bkWMBD;
    private float bkWMZRQ;
    private float bkWMBQC;
    private float bkWMZH;
    private float bkWMGJ;

    /**
     * Plain ints defaulting to 0; nothing ties chuanMinNumber to chuanMaxNumber, so a minimum
     * above the maximum is stored as given.
     */
    private int chuanMinNumber;
    private int chuanMaxNumber;

    /**
     * Returns the boxed field itself, possibly null; an expression such as
     * getComprehensiveMinLimit() > 0 unboxes it and throws NullPointerException when it is null.
     */
    public Integer getComprehensiveMinLimit()
    {
        return comprehensiveMinLimit;
    }

    /**
     * Accepts null, which returns the limit to its never-set state; no range or sign check is
     * made.
     */
    public void setComprehensiveMinLimit(Integer comprehensiveMinLimit)
    {
        this.comprehensiveMinLimit = comprehensiveMinLimit;
    }

    public Integer getComprehensiveMaxLimit()
    {
        return comprehensiveMaxLimit;
    }

    public void setComprehensiveMaxLimit(Integer comprehensiveMaxLimit)
    {
        this.comprehensiveMaxLimit = comprehensiveMaxLimit;
    }

    /**
     * Returns the text exactly as set, with no trimming, parsing or time-zone handling.
     */
    public String getMaintainStartDateTime()
    {
        return maintainStartDateTime;
    }

    public void setMaintainStartDateTime(String maintainStartDateTime)
    {
        this.maintainStartDateTime = maintainStartDateTime;
    }

    public String getMaintainEndDateTime()
    {
        return maintainEndDateTime;
    }

    public void setMaintainEndDateTime(String maintainEndDateTime)
    {
        this.maintainEndDateTime = maintainEndDateTime;
    }

    public String getBlackList()
    {
        return blackList;
    }

    /**
     * Replaces the whole list string at once; there is no add or remove for single entries, so
     * callers rebuild the string to change one.
     */
    public void setBlackList(String blackList)
    {
        this.blackList = blackList;
    }

    /**
     * Widening this float to double keeps its rounding: 0.1f reads back as 0.10000000149011612 in
     * a double comparison, so exact equality against a double literal 0.1 is false.
     */
    public float getBlackMaxLimitMoney()
    {
        return blackMaxLimitMoney;
    }

    /**
     * Stores any float, including negatives and NaN; with NaN every <, > and == comparison is
     * false.
     */
    public void setBlackMaxLimitMoney(float blackMaxLimitMoney)
    {
        this.blackMaxLimitMoney = blackMaxLimitMoney;
    }

    /**
     * JavaBean introspection turns getFtRMinLimit into property ftRMinLimit, since the second
     * letter of FtRMinLimit is lowercase, so reflective mappers match getter names to field names.
     */
    public float getFtRMinLimit()
    {
        return ftRMinLimit;
    }

    /**
     * Like every setter in this class, it overwrites the field as given, with no check against the
     * matching max.
     */
    public void setFtRMinLimit(float ftRMinLimit)
    {
        this.ftRMinLimit = ftRMinLimit;
    }

    /**
     * The max is a separate field, so reading it alone gives no guarantee that it is at least
     * getFtRMinLimit().
     */
    public float getFtRMaxLimit()
    {
        return ftRMaxLimit;
    }

    public void setFtRMaxLimit(float ftRMaxLimit)
    {
        this.ftRMaxLimit = ftRMaxLimit;
    }

    public float getFtSMinLimit()
    {
        return ftSMinLimit;
    }

    public void setFtSMinLimit(float ftSMinLimit)
    {
        this.ftSMinLimit = ftSMinLimit;
    }

    public float getFtSMaxLimit()
    {
        return ftSMaxLimit;
    }

    public void setFtSMaxLimit(float ftSMaxLimit)
    {
        this.ftSMaxLimit = ftSMaxLimit;
    }

    public float getFtHPMinLimit()
    {
        return ftHPMinLimit;
    }

    public void setFtHPMinLimit(float ftHPMinLimit)
    {
        this.ftHPMinLimit = ftHPMinLimit;
    }

    public float getFtHPMaxLimit()
    {
        return ftHPMaxLimit;
    }

    public void setFtHPMaxLimit(float ftHPMaxLimit)
    {
        this.ftHPMaxLimit = ftHPMaxLimit;
    }

    public float getFtPMinLimit()
    {
        return ftPMinLimit;
    }

    public void setFtPMinLimit(float ftPMinLimit)
    {
        this.ftPMinLimit = ftPMinLimit;
    }

    public float getFtPMaxLimit()
    {
        return ftPMaxLimit;
    }

    public void setFtPMaxLimit(float ftPMaxLimit)
    {
        this.ftPMaxLimit = ftPMaxLimit;
    }

    public float getFtTMinLimit()
    {
        return ftTMinLimit;
    }

    public void setFtTMinLimit(float ftTMinLimit)
    {
        this.ftTMinLimit = ftTMinLimit;
    }

    public float getFtTMaxLimit()
    {
        return ftTMaxLimit;
    }

    public void setFtTMaxLimit(float ftTMaxLimit)
    {
        this.ftTMaxLimit = ftTMaxLimit;
    }

    public float getFtHTMinLimit()
    {
        return ftHTMinLimit;
    }

    public void setFtHTMinLimit(float ftHTMinLimit)
    {
        this.ftHTMinLimit = ftHTMinLimit;
    }

    public float getFtHTMaxLimit()
    {
        return ftHTMaxLimit;
    }

    public void setFtHTMaxLimit(float ftHTMaxLimit)
    {
        this.ftHTMaxLimit = ftHTMaxLimit;
    }

    public float getFtCMinLimit()
    {
        return ftCMinLimit;
    }

    public void setFtCMinLimit(float ftCMinLimit)
    {
        this.ftCMinLimit = ftCMinLimit;
    }

    public float getFtCMaxLimit()
    {
        return ftCMaxLimit;
    }

    public void setFtCMaxLimit(float ftCMaxLimit)
    {
        this.ftCMaxLimit = ftCMaxLimit;
    }

    /**
     * From here the ft M pairs use the same plain get/set pattern; each min and max is still read
     * and written separately, so a caller changing a range must set both.
     */
    public float getFtMSMinLimit()
    {
        return ftMSMinLimit;
    }

    public void setFtMSMinLimit(float ftMSMinLimit)
    {
        this.ftMSMinLimit = ftMSMinLimit;
    }

    public float getFtMSMaxLimit()
    {
        return ftMSMaxLimit;
    }

    public void setFtMSMaxLimit(float ftMSMaxLimit)
    {
        this.ftMSMaxLimit = ftMSMaxLimit;
    }

    public float getFtMHPMinLimit()
    {
        return ftMHPMinLimit;
    }

    public void setFtMHPMinLimit(float ftMHPMinLimit)
    {
        this.ftMHPMinLimit = ftMHPMinLimit;
    }

    public float getFtMHPMaxLimit()
    {
        return ftMHPMaxLimit;
    }

    public void setFtMHPMaxLimit(float ftMHPMaxLimit)
    {
        this.ftMHPMaxLimit = ftMHPMaxLimit;
    }

    public float getFtMPMinLimit()
    {
        return ftMPMinLimit;
    }

    public void setFtMPMinLimit(float ftMPMinLimit)
    {
        this.ftMPMinLimit = ftMPMinLimit;
    }

    public float getFtMPMaxLimit()
    {
        return ftMPMaxLimit;
    }

    public void setFtMPMaxLimit(float ftMPMaxLimit)
    {
        this.ftMPMaxLimit = ftMPMaxLimit;
    }

    public float getFtMTMinLimit()
    {
        return ftMTMinLimit;
    }

    public void setFtMTMinLimit(float ftMTMinLimit)
    {
        this.ftMTMinLimit = ftMTMinLimit;
    }

    public float getFtMTMaxLimit()
    {
        return ftMTMaxLimit;
    }

    public void setFtMTMaxLimit(float ftMTMaxLimit)
    {
        this.ftMTMaxLimit = ftMTMaxLimit;
    }

    public float getFtMHTMinLimit()
    {
        return ftMHTMinLimit;
    }

    public void setFtMHTMinLimit(float ftMHTMinLimit)
    {
        this.ftMHTMinLimit = ftMHTMinLimit;
    }

    public float getFtMHTMaxLimit()
    {
        return ftMHTMaxLimit;
    }

    public void setFtMHTMaxLimit(float ftMHTMaxLimit)
    {
        this.ftMHTMaxLimit = ftMHTMaxLimit;
    }

    public float getFtMCMinLimit()
    {
        return ftMCMinLimit;
    }

    public void setFtMCMinLimit(float ftMCMinLimit)
    {
        this.ftMCMinLimit = ftMCMinLimit;
    }

    public float getFtMCMaxLimit()
    {
        return ftMCMaxLimit;
    }

    public void setFtMCMaxLimit(float ftMCMaxLimit)
    {
        this.ftMCMaxLimit = ftMCMaxLimit;
    }

    /**
     * MF is the pair with no plain counterpart, yet its getter and setter work exactly like the
     * rest.
     */
    public float getFtMFMinLimit()
    {
        return ftMFMinLimit;
    }

    public void setFtMFMinLimit(float ftMFMinLimit)
    {
        this.ftMFMinLimit = ftMFMinLimit;
    }

    public float getFtMFMaxLimit()
    {
        return ftMFMaxLimit;
    }

    public void setFtMFMaxLimit(float ftMFMaxLimit)
    {
        this.ftMFMaxLimit = ftMFMaxLimit;
    }

    /**
     * The bk accessors mirror the ft ones name for name, so swapping the ft prefix for bk in a
     * getter name reaches the matching field.
     */
    public float getBkRMinLimit()
    {
        return bkRMinLimit;
    }

    public void setBkRMinLimit(float bkRMinLimit)
    {
        this.bkRMinLimit = bkRMinLimit;
    }

    public float getBkRMaxLimit()
    {
        return bkRMaxLimit;
    }

    public void setBkRMaxLimit(float bkRMaxLimit)
    {
        this.bkRMaxLimit = bkRMaxLimit;
    }

    public float getBkSMinLimit()
    {
        return bkSMinLimit;
    }

    public void setBkSMinLimit(float bkSMinLimit)
    {
        this.bkSMinLimit = bkSMinLimit;
    }

    public float getBkSMaxLimit()
    {
        return bkSMaxLimit;
    }

    public void setBkSMaxLimit(float bkSMaxLimit)
    {
        this.bkSMaxLimit = bkSMaxLimit;
    }

    public float getBkHPMinLimit()
    {
        return bkHPMinLimit;
    }

    public void setBkHPMinLimit(float bkHPMinLimit)
    {
        this.bkHPMinLimit = bkHPMinLimit;
    }

    public float getBkHPMaxLimit()
    {
        return bkHPMaxLimit;
    }

    public void setBkHPMaxLimit(float bkHPMaxLimit)
    {
        this.bkHPMaxLimit = bkHPMaxLimit;
    }

    public float getBkPMinLimit()
    {
        return bkPMinLimit;
    }

    public void setBkPMinLimit(float bkPMinLimit)
    {
        this.bkPMinLimit = bkPMinLimit;
    }

    public float getBkPMaxLimit()
    {
        return bkPMaxLimit;
    }

    public void setBkPMaxLimit(float bkPMaxLimit)
    {
        this.bkPMaxLimit = bkPMaxLimit;
    }

    public float getBkTMinLimit()
    {
        return bkTMinLimit;
    }

    public void setBkTMinLimit(float bkTMinLimit)
    {
        this.bkTMinLimit = bkTMinLimit;
    }

    public float getBkTMaxLimit()
    {
        return bkTMaxLimit;
    }

    public void setBkTMaxLimit(float bkTMaxLimit)
    {
        this.bkTMaxLimit = bkTMaxLimit;
    }

    public float getBkHTMinLimit()
    {
        return bkHTMinLimit;
    }

    public void setBkHTMinLimit(float bkHTMinLimit)
    {
        this.bkHTMinLimit = bkHTMinLimit;
    }

    public float getBkHTMaxLimit()
    {
        return bkHTMaxLimit;
    }

    public void setBkHTMaxLimit(float bkHTMaxLimit)
    {
        this.bkHTMaxLimit = bkHTMaxLimit;
    }

    public float getBkCMinLimit()
    {
        return bkCMinLimit;
    }

    public void setBkCMinLimit(float bkCMinLimit)
    {
        this.bkCMinLimit = bkCMinLimit;
    }

    public float getBkCMaxLimit()
    {
        return bkCMaxLimit;
    }

    public void setBkCMaxLimit(float bkCMaxLimit)
    {
        this.bkCMaxLimit = bkCMaxLimit;
    }

    public float getBkMSMinLimit()
    {
        return bkMSMinLimit;
    }

    public void setBkMSMinLimit(float bkMSMinLimit)
    {
        this.bkMSMinLimit = bkMSMinLimit;
    }

    public float getBkMSMaxLimit()
    {
        return bkMSMaxLimit;
    }

    public void setBkMSMaxLimit(float bkMSMaxLimit)
    {
        this.bkMSMaxLimit = bkMSMaxLimit;
    }

    public float getBkMHPMinLimit()
    {
        return bkMHPMinLimit;
    }

    public void setBkMHPMinLimit(float bkMHPMinLimit)
    {
        this.bkMHPMinLimit = bkMHPMinLimit;
    }

    public float getBkMHPMaxLimit()
    {
        return bkMHPMaxLimit;
    }

    public void setBkMHPMaxLimit(float bkMHPMaxLimit)
    {
        this.bkMHPMaxLimit = bkMHPMaxLimit;
    }

    public float getBkMPMinLimit()
    {
        return bkMPMinLimit;
    }

    public void setBkMPMinLimit(float bkMPMinLimit)
    {
        this.bkMPMinLimit = bkMPMinLimit;
    }

    public float getBkMPMaxLimit()
    {
        return bkMPMaxLimit;
    }

    public void setBkMPMaxLimit(float bkMPMaxLimit)
    {
        this.bkMPMaxLimit = bkMPMaxLimit;
    }

    public float getBkMTMinLimit()
    {
        return bkMTMinLimit;
    }

    public void setBkMTMinLimit(float bkMTMinLimit)
    {
        this.bkMTMinLimit = bkMTMinLimit;
    }

    public float getBkMTMaxLimit()
    {
        return bkMTMaxLimit;
    }

    public void setBkMTMaxLimit(float bkMTMaxLimit)
    {
        this.bkMTMaxLimit = bkMTMaxLimit;
    }

    public float getBkMHTMinLimit()
    {
        return bkMHTMinLimit;
    }

    public void setBkMHTMinLimit(float bkMHTMinLimit)
    {
        this.bkMHTMinLimit = bkMHTMinLimit;
    }

    public float getBkMHTMaxLimit()
    {
        return bkMHTMaxLimit;
    }

    public void setBkMHTMaxLimit(float bkMHTMaxLimit)
    {
        this.bkMHTMaxLimit = bkMHTMaxLimit;
    }

    public float getBkMCMinLimit()
    {
        return bkMCMinLimit;
    }

    public void setBkMCMinLimit(float bkMCMinLimit)
    {
        this.bkMCMinLimit = bkMCMinLimit;
    }

    public float getBkMCMaxLimit()
    {
        return bkMCMaxLimit;
    }

    public void setBkMCMaxLimit(float bkMCMaxLimit)
    {
        this.bkMCMaxLimit = bkMCMaxLimit;
    }

    public float getBkMFMinLimit()
    {
        return bkMFMinLimit;
    }

    public void setBkMFMinLimit(float bkMFMinLimit)
    {
        this.bkMFMinLimit = bkMFMinLimit;
    }

    /**
     * Last bk Min/Max accessor; like the rest it returns the float field, widened to double
     * wherever a caller compares it with a double.
     */
    public float getBkMFMaxLimit()
    {
        return bkMFMaxLimit;
    }

    public void setBkMFMaxLimit(float bkMFMaxLimit)
    {
        this.bkMFMaxLimit = bkMFMaxLimit;
    }

    /**
     * getFtWHOneTwo maps to property ftWHOneTwo, and getFtWMaxMin to ftWMaxMin, so a mapper keyed
     * on these names sees the same spelling as the declarations.
     */
    public float getFtWHOneTwo()
    {
        return ftWHOneTwo;
    }

    public void setFtWHOneTwo(float ftWHOneTwo)
    {
        this.ftWHOneTwo = ftWHOneTwo;
    }

    public float getFtWHMaxMin()
    {
        return ftWHMaxMin;
    }

    public void setFtWHMaxMin(float ftWHMaxMin)
    {
        this.ftWHMaxMin = ftWHMaxMin;
    }

    public float getFtWHRQ()
    {
        return ftWHRQ;
    }

    public void setFtWHRQ(float ftWHRQ)
    {
        this.ftWHRQ = ftWHRQ;
    }

    public float getFtWHBD()
    {
        return ftWHBD;
    }

    public void setFtWHBD(float ftWHBD)
    {
        this.ftWHBD = ftWHBD;
    }

    /**
     * Returns 0.0f when never set, the same as an explicit zero, since the field is a primitive
     * float.
     */
    public float getFtWOneTwo()
    {
        return ftWOneTwo;
    }

    public void setFtWOneTwo(float ftWOneTwo)
    {
        this.ftWOneTwo = ftWOneTwo;
    }

    public float getFtWMaxMin()
    {
        return ftWMaxMin;
    }

    public void setFtWMaxMin(float ftWMaxMin)
    {
        this.ftWMaxMin = ftWMaxMin;
    }

    public float getBkWHOneTwo()
    {
        return bkWHOneTwo;
    }

    public void setBkWHOneTwo(float bkWHOneTwo)
    {
        this.bkWHOneTwo = bkWHOneTwo;
    }

    public float getBkWHMaxMin()
    {
        return bkWHMaxMin;
    }

    public void setBkWHMaxMin(float bkWHMaxMin)
    {
        this.bkWHMaxMin = bkWHMaxMin;
    }

    public float getBkWHRQ()
    {
        return bkWHRQ;
    }

    public void setBkWHRQ(float bkWHRQ)
    {
        this.bkWHRQ = bkWHRQ;
    }

    public float getBkWHBD()
    {
        return bkWHBD;
    }

    public void setBkWHBD(float bkWHBD)
    {
        this.bkWHBD = bkWHBD;
    }

    public float getBkWOneTwo()
    {
        return bkWOneTwo;
    }

    public void setBkWOneTwo(float bkWOneTwo)
    {
        this.bkWOneTwo = bkWOneTwo;
    }

    public float getBkWMaxMin()
    {
        return bkWMaxMin;
    }

    public void setBkWMaxMin(float bkWMaxMin)
    {
        this.bkWMaxMin = bkWMaxMin;
    }

    /**
     * The ft WM accessors come after the bk W ones; each still returns only its own field, with no
     * fallback to the WH or W values.
     */
    public float getFtWMRQ()
    {
        return ftWMRQ;
    }

    public void setFtWMRQ(float ftWMRQ)
    {
        this.ftWMRQ = ftWMRQ;
    }

    public float getFtWMDS()
    {
        return ftWMDS;
    }

    public void setFtWMDS(float ftWMDS)
    {
        this.ftWMDS = ftWMDS;
    }

    public float getFtWMBD()
    {
        return ftWMBD;
    }

    public void setFtWMBD(float ftWMBD)
    {
        this.ftWMBD = ftWMBD;
    }

    public float getFtWMZRQ()
    {
        return ftWMZRQ;
    }

    public void setFtWMZRQ(float ftWMZRQ)
    {
        this.ftWMZRQ = ftWMZRQ;
    }

    public float getFtWMBQC()
    {
        return ftWMBQC;
    }

    public void setFtWMBQC(float ftWMBQC)
    {
        this.ftWMBQC = ftWMBQC;
    }

    public float getFtWMZH()
    {
        return ftWMZH;
    }

    public void setFtWMZH(float ftWMZH)
    {
        this.ftWMZH = ftWMZH;
    }

    public float getFtWMGJ()
    {
        return ftWMGJ;
    }

    public void setFtWMGJ(float ftWMGJ)
    {
        this.ftWMGJ = ftWMGJ;
    }

    /**
     * bk WM accessors follow, one per ft WM field with the prefix swapped, each returning only its
     * own field.
     */
    public float getBkWMRQ()
    {
        return bkWMRQ;
    }

    public void setBkWMRQ(float bkWMRQ)
    {
        this.bkWMRQ = bkWMRQ;
    }

    public float getBkWMDS()
    {
        return bkWMDS;
    }

    public void setBkWMDS(float bkWMDS)
    {
        this.bkWMDS = bkWMDS;
    }

    public float getBkWMBD()
    {
        return bkWMBD;
    }

    public void setBkWMBD(float bkWMBD)
    {
        this.bkWMBD = bkWMBD;
    }

    public float getBkWMZRQ()
    {
        return bkWMZRQ;
    }

    public void setBkWMZRQ(float bkWMZRQ)
    {
        this.bkWMZRQ = bkWMZRQ;
    }

    public float getBkWMBQC()
    {
        return bkWMBQC;
    }

    public void setBkWMBQC(float bkWMBQC)
    {
        this.bkWMBQC = bkWMBQC;
    }

    public float getBkWMZH()
    {
        return bkWMZH;
    }

    public void setBkWMZH(float bkWMZH)
    {
        this.bkWMZH = bkWMZH;
    }

    /**
     * Returns the float as stored; 1.9f, for example, reads back as 1.899999976158142 when
     * widened, so any rounding to cents happens only where callers do it.
     */
    public float getBkWMGJ()
    {
        return bkWMGJ;
    }

    public void setBkWMGJ(float bkWMGJ)
    {
        this.bkWMGJ = bkWMGJ;
    }

    /**
     * Returns the primitive int, so a never-set count reads 0 and cannot be told apart from an
     * explicit 0.
     */
    public int getChuanMinNumber()
    {
        return chuanMinNumber;
    }

    public void setChuanMinNumber(int chuanMinNumber)
    {
        this.chuanMinNumber = chuanMinNumber;
    }

    /**
     * Returns the upper chuan bound as stored; only a comparison with getChuanMinNumber() reveals
     * an inverted range, since no setter checks it.
     */
    public int getChuanMaxNumber()
    {
        return chuanMaxNumber;
    }

    /**
     * Accepts any int, negative or below chuanMinNumber included; the value is stored as given.
     */
    public void setChuanMaxNumber(int chuanMaxNumber)
    {
        this.chuanMaxNumber = chuanMaxNumber;
    }
}
