/*
 * Pairs each ticket category with a one-letter code and an int value; the values skip 9, so
 * PICKING has ordinal 9 but value 10, and ordinal() cannot stand in for getValue().
 */
package com.velviro.task.bean;

public enum TicketCategories {
    TEMPORARY("A", 0),
    REPAIR("B", 1),
    COMPLAINT("C", 2),
    ASSIGNMENT("D", 3),
    EMPLOYEECOMLAINT("E", 4),
    PHENOMENON("F", 5),
    DISPATCHCENTER("G", 6),
    TRANSPORTATION("H", 7),
    DUTY("I", 8),
    PICKING("J",10),
    ;


    /**
     * getName returns this letter: REPAIR.getName() is "B", while the built-in REPAIR.name() is
     * "REPAIR".
     */
    private String name;
    private int value;

    private TicketCategories(String name, int value) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
