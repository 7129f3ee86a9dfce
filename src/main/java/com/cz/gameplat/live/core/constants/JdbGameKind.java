/*
 * Pairs each game kind name with a numeric type code held as a string, and converts between the
 * two in either direction.
 */
package com.cz.gameplat.live.core.constants;

import java.util.Arrays;

public enum JdbGameKind {
    LHJ("JDB_LHJ", "0"),
    BYJ("JDB_BYJ", "7"),
    JJ("JDB_JJ", "9"),
    QT("JDB_QT", "18"),
    CP("JDB_CP", "12");

    private String name;
    private String type;

    JdbGameKind(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Takes the first constant whose type equals the argument. Optional.get throws
     * NoSuchElementException when nothing matches, so an unknown or null type fails instead of
     * returning null. Example: "7" gives "JDB_BYJ".
     */
    public static String getNameByType(String type) {
        return Arrays.stream(JdbGameKind.values())
                .filter(e -> e.getType().equals(type))
                .findFirst().get().getName();
    }

    /**
     * Same pattern in reverse: "JDB_CP" gives "12", and an unmatched or null name throws
     * NoSuchElementException.
     */
    public static String getTypeByName(String name) {
        return Arrays.stream(JdbGameKind.values())
                .filter(e -> e.getName().equals(name))
                .findFirst().get().getType();
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }
}
